/*
 * Registers under "LBY" a mobile record with the sole prefix "9" and maxPrefixIdLength 1,
 * replacing any earlier "LBY" entry in the given map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLBY {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LBY"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 1; 
 
		info.prefixSet.add("9"); 

		map.put("LBY", info);
	}	
	
}
