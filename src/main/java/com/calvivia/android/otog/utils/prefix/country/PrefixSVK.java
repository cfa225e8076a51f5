/*
 * Adds Slovakia's four two-digit mobile prefixes to the caller's map under SVK.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSVK {

	// Slovakia: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "SVK";
		info.isMobile = true;
		// Matches the two-digit length that every prefix added below has.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("90");
		info.prefixSet.add("91");
		info.prefixSet.add("94");
		info.prefixSet.add("95");

		map.put(info.nationalUniqueId, info);
	}
}
