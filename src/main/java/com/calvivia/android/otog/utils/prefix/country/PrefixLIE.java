/*
 * Registers under "LIE" a mobile record with the one-digit prefixes "6" and "7", with
 * maxPrefixIdLength 1 to match, replacing any earlier "LIE" entry in the map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLIE {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LIE"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 1; 
 
		info.prefixSet.add("7"); 
		info.prefixSet.add("6"); 

		map.put("LIE", info);
	}	
	
}
