/*
 * Fills one PrefixInfo, flagged as mobile, with five two-digit prefixes and stores it in the
 * caller's map under "CAF".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCAF {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CAF";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		prefixInfo.prefixSet.add("77");
		prefixInfo.prefixSet.add("70");
		prefixInfo.prefixSet.add("72");
		prefixInfo.prefixSet.add("73");
		prefixInfo.prefixSet.add("75");
		
		
		// HashMap.put replaces any object already stored under "CAF", so calling this method twice
		// leaves only the newer PrefixInfo in the map.
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
