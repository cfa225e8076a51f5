/*
 * Registers a PrefixInfo under ERI in the caller's map, with prefixes of one and three digits.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixERI {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo eriPrefixInfo = new PrefixInfo();

		eriPrefixInfo.nationalUniqueId = "ERI";
		eriPrefixInfo.isMobile = true;
		eriPrefixInfo.maxPrefixIdLength = 3;

		eriPrefixInfo.prefixSet.add("171");
		// The single digit 7 shares the set with three-digit codes that start with 17.
		eriPrefixInfo.prefixSet.add("7");
		eriPrefixInfo.prefixSet.add("172");
		eriPrefixInfo.prefixSet.add("173");

		prefixMap.put("ERI", eriPrefixInfo);
	}
}
