/*
 * Builds the "SLB" entry from eight two-digit prefixes, covering 74 to 76 and 84 to 88, and puts
 * it in the caller's map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSLB {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SLB";
		prefixInfo.isMobile = true;
		// 2 equals the common length of all eight strings.
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("86");
		prefixInfo.prefixSet.add("87");
		prefixInfo.prefixSet.add("74");
		prefixInfo.prefixSet.add("88");
		prefixInfo.prefixSet.add("84");
		prefixInfo.prefixSet.add("75");
		prefixInfo.prefixSet.add("85");
		prefixInfo.prefixSet.add("76");

		map.put("SLB", prefixInfo);
	}
}
