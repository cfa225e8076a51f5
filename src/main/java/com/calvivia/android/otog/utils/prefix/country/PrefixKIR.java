/*
 * Registers under "KIR" a mobile record with one one-digit prefix and three two-digit prefixes,
 * replacing any earlier "KIR" entry in the map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKIR {

	// Kiribati|===================================================================>
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KIR"; 
		info.isMobile = true; 
		// Two matches the longest entries: "30", "89" and "50".
		info.maxPrefixIdLength = 2; 
 
		info.prefixSet.add("30");
		info.prefixSet.add("9");
		info.prefixSet.add("89");
		info.prefixSet.add("50");

		map.put("KIR", info);
	}	
	
}
