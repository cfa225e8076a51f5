/*
 * Registers New Zealand's mobile prefixes as one PrefixInfo entry in the caller's map, keyed by
 * its code.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNZL {

	// New Zealand: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NZL";
		info.isMobile = true;
		// Equals the length of the longest prefix below; all seven here are two digits.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("20");
		info.prefixSet.add("21");
		info.prefixSet.add("22");
		info.prefixSet.add("26");
		info.prefixSet.add("27");
		info.prefixSet.add("28");
		info.prefixSet.add("29");

		map.put(info.nationalUniqueId, info);
	}
}
