/*
 * Adds an ESP entry to the given map whose prefixes are the single digits 7 and 6.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixESP {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo espPrefixInfo = new PrefixInfo();

		espPrefixInfo.nationalUniqueId = "ESP";
		espPrefixInfo.isMobile = true;
		// 1 matches the length of both prefixes.
		espPrefixInfo.maxPrefixIdLength = 1;

		espPrefixInfo.prefixSet.add("7");
		espPrefixInfo.prefixSet.add("6");

		prefixMap.put("ESP", espPrefixInfo);
	}
}
