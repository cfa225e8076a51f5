/*
 * Fills a mobile PrefixInfo keyed "DEU" with three two-digit prefixes, "17", "15" and "16", and
 * puts it into the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDEU {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "DEU";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		
		prefixInfo.prefixSet.add("17");
		prefixInfo.prefixSet.add("15");
		prefixInfo.prefixSet.add("16");
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
