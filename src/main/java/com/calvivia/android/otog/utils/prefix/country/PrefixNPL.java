/*
 * Puts one mobile PrefixInfo for Nepal into the caller's map under the key "NPL".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNPL {

	// Nepal: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NPL";
		info.isMobile = true;
		// 2 matches the length of each prefix, 96 to 98.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("96");
		info.prefixSet.add("97");
		info.prefixSet.add("98");

		map.put(info.nationalUniqueId, info);
	}
}
