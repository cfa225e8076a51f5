/*
 * Registers under "JPN" a mobile record with three two-digit prefixes: "70", "80" and "90".
 * maxPrefixIdLength of 2 equals their length, and any earlier "JPN" entry in the map is replaced.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixJPN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "JPN"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 2; 
 
		info.prefixSet.add("90");
		info.prefixSet.add("70");
		info.prefixSet.add("80");

		map.put("JPN", info);
	}	
	
}
