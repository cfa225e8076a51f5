/*
 * Registers under "KEN" a mobile record whose only prefix is "7", with maxPrefixIdLength 1 to
 * match, replacing any earlier "KEN" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKEN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KEN"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 1; 
 
		info.prefixSet.add("7");

		map.put("KEN", info);
	}	
	
}
