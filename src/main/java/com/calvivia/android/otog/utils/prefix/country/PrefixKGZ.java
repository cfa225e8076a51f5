/*
 * Registers under "KGZ" a mobile record that mixes one-, two- and five-digit prefixes, replacing
 * any earlier "KGZ" entry in the map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKGZ {

	// Kyrgyzstan|===================================================================>
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KGZ"; 
		info.isMobile = true; 
		// Five covers the entries that begin "312", such as "31269". The short entries "5", "70"
		// and "77" sit in the same set.
		info.maxPrefixIdLength = 5; 

		info.prefixSet.add("31269"); 
		info.prefixSet.add("77"); 
		info.prefixSet.add("31293"); 
		info.prefixSet.add("31247"); 
		info.prefixSet.add("5"); 
		info.prefixSet.add("70"); 
		info.prefixSet.add("31287"); 
		info.prefixSet.add("31288"); 
		info.prefixSet.add("31289"); 

		map.put("KGZ", info);
	}	
	
}
