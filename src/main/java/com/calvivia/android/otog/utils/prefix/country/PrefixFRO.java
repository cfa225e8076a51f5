/*
 * Registers an FRO PrefixInfo in the caller's map with four single-digit prefixes: 2, 7, 5 and 9.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixFRO {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo froPrefixInfo = new PrefixInfo();

		froPrefixInfo.nationalUniqueId = "FRO";
		froPrefixInfo.isMobile = true;
		// 1 matches every prefix added below.
		froPrefixInfo.maxPrefixIdLength = 1;

		froPrefixInfo.prefixSet.add("2");
		froPrefixInfo.prefixSet.add("7");
		froPrefixInfo.prefixSet.add("5");
		froPrefixInfo.prefixSet.add("9");

		// Keyed by the same string as nationalUniqueId.
		prefixMap.put("FRO", froPrefixInfo);
	}
}
