/*
 * Registers under "JEY" a mobile record whose prefixes are four or five digits long.
 * maxPrefixIdLength of 5 matches the longest entries, such as "77003", and the record replaces any
 * earlier "JEY" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixJEY {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "JEY"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 5; 
 
		info.prefixSet.add("77003");
		info.prefixSet.add("77007");
		info.prefixSet.add("7937");
		info.prefixSet.add("77008");
		info.prefixSet.add("7797");
		info.prefixSet.add("7509");

		map.put("JEY", info);
	}
	
}
