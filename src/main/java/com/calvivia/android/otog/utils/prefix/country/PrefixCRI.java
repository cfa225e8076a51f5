/*
 * Creates the PrefixInfo keyed "CRI", flags it as mobile, adds five prefixes and stores it in the
 * caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCRI {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CRI";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		prefixInfo.prefixSet.add("70");
		prefixInfo.prefixSet.add("71");
		// The only one-digit entry; the other four are two digits, matching the limit of 2.
		prefixInfo.prefixSet.add("8");
		prefixInfo.prefixSet.add("60");
		prefixInfo.prefixSet.add("61");
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
