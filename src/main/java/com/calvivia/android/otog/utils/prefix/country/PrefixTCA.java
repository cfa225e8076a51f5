/*
 * Adds the Turks and Caicos Islands' mobile exchange prefixes, of one to three digits, to the
 * caller's map under TCA.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTCA {

	// Turks and Caicos Islands: mobile exchanges of the 7-digit number after the code 1649
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TCA";
		info.isMobile = true;
		// Three is the length of the longest entries, such as 231, while 24 and 3 are shorter
		// entries in the same set.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("231");
		info.prefixSet.add("232");
		info.prefixSet.add("239");
		info.prefixSet.add("24");
		info.prefixSet.add("3");
		info.prefixSet.add("431");
		info.prefixSet.add("432");
		info.prefixSet.add("433");
		info.prefixSet.add("441");
		info.prefixSet.add("442");
		info.prefixSet.add("443");

		map.put(info.nationalUniqueId, info);
	}
}
