/*
 * Puts one mobile PrefixInfo for Norfolk Island into the caller's map under the key "NFK".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNFK {

	// Norfolk Island: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NFK";
		info.isMobile = true;
		// 2 matches the length of each of the three prefixes.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("14");
		info.prefixSet.add("35");
		info.prefixSet.add("38");

		map.put(info.nationalUniqueId, info);
	}
}
