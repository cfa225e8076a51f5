/*
 * Puts one mobile PrefixInfo for Nauru into the caller's map under the key "NRU".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNRU {

	// Nauru: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NRU";
		info.isMobile = true;
		// 3 matches "777", the longest of its one-, two- and three-digit prefixes.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("55");
		info.prefixSet.add("777");
		info.prefixSet.add("8");

		map.put(info.nationalUniqueId, info);
	}
}
