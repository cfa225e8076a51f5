/*
 * Registers under "LAO" a mobile record with the single prefix "20". maxPrefixIdLength of 2 equals
 * its length, and any earlier "LAO" entry is replaced.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLAO {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LAO"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 2; 
 
		info.prefixSet.add("20"); 

		map.put("LAO", info);
	}	
	
}
