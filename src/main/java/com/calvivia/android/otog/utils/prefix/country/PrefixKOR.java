/*
 * Registers under "KOR" a mobile record with one one-digit prefix and several four-digit prefixes,
 * replacing any earlier "KOR" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKOR {

	// Korea|===================================================================>
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KOR"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 4; 
 
		// "1" is the leading digit of every four-digit entry below, so the set holds both that
		// single digit and the longer forms starting with "15". The value 4 matches those longer
		// forms.
		info.prefixSet.add("1"); 
		info.prefixSet.add("1500"); 
		info.prefixSet.add("1566"); 
		info.prefixSet.add("1577"); 
		info.prefixSet.add("1588"); 
		info.prefixSet.add("1544"); 
		info.prefixSet.add("1599"); 

		map.put("KOR", info);
	}	
	
}
