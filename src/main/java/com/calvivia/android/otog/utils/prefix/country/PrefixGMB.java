/*
 * Registers a GMB PrefixInfo in the caller's map with five single-digit prefixes: 3, 7, 6, 9 and
 * 8.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGMB {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo gmbPrefixInfo = new PrefixInfo();

		gmbPrefixInfo.nationalUniqueId = "GMB";
		gmbPrefixInfo.isMobile = true;
		// 1 matches each of the five entries.
		gmbPrefixInfo.maxPrefixIdLength = 1;

		gmbPrefixInfo.prefixSet.add("3");
		gmbPrefixInfo.prefixSet.add("7");
		gmbPrefixInfo.prefixSet.add("6");
		gmbPrefixInfo.prefixSet.add("9");
		gmbPrefixInfo.prefixSet.add("8");

		// put replaces any earlier GMB entry.
		prefixMap.put("GMB", gmbPrefixInfo);
	}
}
