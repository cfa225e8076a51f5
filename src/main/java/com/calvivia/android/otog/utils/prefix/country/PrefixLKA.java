/*
 * Registers under "LKA" a mobile record whose only prefix is "7", with maxPrefixIdLength 1, and
 * puts it into the given map, replacing any earlier entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLKA {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LKA"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 1; 
 
		info.prefixSet.add("7"); 

		map.put("LKA", info);
	}	
	
}
