/*
 * Adds Palau's mobile prefixes, a mix of two- and three-digit entries, to the caller's map under
 * PLW.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPLW {

	// Palau: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "PLW";
		info.isMobile = true;
		// Equals the length of the longest entries, such as 620 and 780, while two-digit ones like
		// 45 share the set.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("45");
		info.prefixSet.add("46");
		info.prefixSet.add("620");
		info.prefixSet.add("630");
		info.prefixSet.add("640");
		info.prefixSet.add("660");
		info.prefixSet.add("680");
		info.prefixSet.add("690");
		info.prefixSet.add("77");
		info.prefixSet.add("780");
		info.prefixSet.add("83");
		info.prefixSet.add("88");

		map.put(info.nationalUniqueId, info);
	}
}
