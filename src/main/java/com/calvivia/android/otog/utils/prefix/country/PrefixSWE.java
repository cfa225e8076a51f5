/*
 * Adds Sweden's five two-digit mobile prefixes to the caller's map under SWE.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSWE {

	// Sweden: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "SWE";
		info.isMobile = true;
		// Matches the two-digit length of all five prefixes below.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("70");
		info.prefixSet.add("72");
		info.prefixSet.add("73");
		info.prefixSet.add("76");
		info.prefixSet.add("79");

		// A later put under SWE replaces this entry.
		map.put(info.nationalUniqueId, info);
	}
}
