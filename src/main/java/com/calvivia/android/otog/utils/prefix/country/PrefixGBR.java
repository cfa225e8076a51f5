/*
 * Registers a GBR PrefixInfo in the caller's map whose prefixes run from one to four digits.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGBR {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo gbrPrefixInfo = new PrefixInfo();

		gbrPrefixInfo.nationalUniqueId = "GBR";
		gbrPrefixInfo.isMobile = true;
		// 4 matches 8368, the only four-digit entry.
		gbrPrefixInfo.maxPrefixIdLength = 4;

		gbrPrefixInfo.prefixSet.add("843");
		// The single digit 7 sits alongside the three-digit 84x and 87x codes.
		gbrPrefixInfo.prefixSet.add("7");
		gbrPrefixInfo.prefixSet.add("873");
		gbrPrefixInfo.prefixSet.add("8368");
		gbrPrefixInfo.prefixSet.add("871");
		gbrPrefixInfo.prefixSet.add("872");
		gbrPrefixInfo.prefixSet.add("845");
		gbrPrefixInfo.prefixSet.add("870");
		gbrPrefixInfo.prefixSet.add("844");

		prefixMap.put("GBR", gbrPrefixInfo);
	}
}
