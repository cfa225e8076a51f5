/*
 * Registers under "JOR" a mobile record with the single prefix "7", so maxPrefixIdLength is 1,
 * replacing any earlier "JOR" entry in the map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixJOR {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "JOR"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 1; 
 
		info.prefixSet.add("7");

		map.put("JOR", info);
	}	
	
}
