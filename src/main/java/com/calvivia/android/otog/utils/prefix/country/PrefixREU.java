/*
 * Adds a "REU" entry to the map whose prefixSet holds the two three-digit strings "693" and "692",
 * with maxPrefixIdLength set to that length of 3.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixREU {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "REU";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 3;

		prefixInfo.prefixSet.add("693");
		prefixInfo.prefixSet.add("692");

		map.put("REU", prefixInfo);
	}
}
