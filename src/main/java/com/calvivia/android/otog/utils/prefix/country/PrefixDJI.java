/*
 * Builds the mobile PrefixInfo for "DJI" with four one-digit prefixes and stores it in the
 * caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDJI {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "DJI";
		prefixInfo.isMobile = true;
		// 1 matches every entry below, since each is a single digit.
		prefixInfo.maxPrefixIdLength = 1;	
		
		
		
		
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("6");
		prefixInfo.prefixSet.add("5");
		prefixInfo.prefixSet.add("8");
		
		
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
