/*
 * Adds to the caller's map, under the key "BWA", a PrefixInfo flagged as mobile whose only prefix
 * entry is "7". Its length limit of 1 matches that entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBWA {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "BWA";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 1;	
		
		prefixInfo.prefixSet.add("7");
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
