/*
 * Adds Portugal's four two-digit mobile prefixes to the caller's map under PRT.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPRT {

	// Portugal: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "PRT";
		info.isMobile = true;
		// Matches the two-digit length shared by every prefix added below.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("91");
		info.prefixSet.add("92");
		info.prefixSet.add("93");
		info.prefixSet.add("96");

		map.put(info.nationalUniqueId, info);
	}
}
