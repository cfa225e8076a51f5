/*
 * Fills a "SEN" PrefixInfo with nine prefixes of two to seven digits and stores it in the given
 * map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSEN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SEN";
		prefixInfo.isMobile = true;
		// 7 is the length of "7667569", the longest entry.
		prefixInfo.maxPrefixIdLength = 7;

		prefixInfo.prefixSet.add("78");
		prefixInfo.prefixSet.add("7667569");
		prefixInfo.prefixSet.add("77");
		prefixInfo.prefixSet.add("30");
		prefixInfo.prefixSet.add("70");
		prefixInfo.prefixSet.add("39");
		// "76553" and "7667569" both begin with "76", which is also in the set as a two-digit
		// entry.
		prefixInfo.prefixSet.add("76553");
		prefixInfo.prefixSet.add("76");
		prefixInfo.prefixSet.add("38");

		map.put("SEN", prefixInfo);
	}
}
