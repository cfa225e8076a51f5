/*
 * Adds a GIB PrefixInfo to the caller's map with the single-digit prefixes 6 and 5.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGIB {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo gibPrefixInfo = new PrefixInfo();

		gibPrefixInfo.nationalUniqueId = "GIB";
		gibPrefixInfo.isMobile = true;
		gibPrefixInfo.maxPrefixIdLength = 1;

		gibPrefixInfo.prefixSet.add("6");
		gibPrefixInfo.prefixSet.add("5");

		// Any earlier GIB entry in the map is replaced.
		prefixMap.put("GIB", gibPrefixInfo);
	}
}
