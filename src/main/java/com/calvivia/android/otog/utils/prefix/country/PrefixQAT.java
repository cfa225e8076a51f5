/*
 * Fills a new PrefixInfo for "QAT" with six one- or two-digit prefixes and stores it in the map
 * passed in.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixQAT {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "QAT";
		prefixInfo.isMobile = true;
		// 2 equals the length of "77" and "70", the longest strings in the set.
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("3");
		prefixInfo.prefixSet.add("2");
		prefixInfo.prefixSet.add("77");
		prefixInfo.prefixSet.add("6");
		prefixInfo.prefixSet.add("5");
		prefixInfo.prefixSet.add("70");

		map.put("QAT", prefixInfo);
	}
}
