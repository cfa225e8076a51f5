/*
 * Puts one mobile PrefixInfo for Namibia into the caller's map, replacing any entry already stored
 * under "NAM".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNAM {

	// Namibia: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NAM";
		info.isMobile = true;
		// 2 matches the length of every prefix in the set.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("60");
		info.prefixSet.add("81");
		info.prefixSet.add("82");
		info.prefixSet.add("84");
		info.prefixSet.add("85");

		map.put(info.nationalUniqueId, info);
	}
}
