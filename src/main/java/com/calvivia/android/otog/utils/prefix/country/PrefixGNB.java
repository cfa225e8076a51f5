/*
 * Adds a GNB PrefixInfo to the given map with the single-digit prefixes 7, 6 and 5.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGNB {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo gnbPrefixInfo = new PrefixInfo();

		gnbPrefixInfo.nationalUniqueId = "GNB";
		gnbPrefixInfo.isMobile = true;
		// 1 equals the length of each entry.
		gnbPrefixInfo.maxPrefixIdLength = 1;

		gnbPrefixInfo.prefixSet.add("7");
		gnbPrefixInfo.prefixSet.add("6");
		gnbPrefixInfo.prefixSet.add("5");

		prefixMap.put("GNB", gnbPrefixInfo);
	}
}
