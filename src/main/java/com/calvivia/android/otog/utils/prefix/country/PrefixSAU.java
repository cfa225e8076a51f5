/*
 * Builds the "SAU" entry with the prefixes "135", "5", "9" and "8" and places it in the supplied
 * map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSAU {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SAU";
		prefixInfo.isMobile = true;
		// 3 matches "135", the one entry longer than a single digit.
		prefixInfo.maxPrefixIdLength = 3;

		prefixInfo.prefixSet.add("135");
		prefixInfo.prefixSet.add("5");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("8");

		map.put("SAU", prefixInfo);
	}
}
