/*
 * Adds Poland's thirteen two-digit mobile prefixes to the caller's map as one PrefixInfo keyed
 * POL.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPOL {

	// Poland: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "POL";
		info.isMobile = true;
		// Equals the length of every prefix below, since all of them are two digits.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("45");
		info.prefixSet.add("50");
		info.prefixSet.add("51");
		info.prefixSet.add("53");
		info.prefixSet.add("57");
		info.prefixSet.add("60");
		info.prefixSet.add("66");
		info.prefixSet.add("69");
		info.prefixSet.add("72");
		info.prefixSet.add("73");
		info.prefixSet.add("78");
		info.prefixSet.add("79");
		info.prefixSet.add("88");

		// Putting under POL again replaces the earlier entry.
		map.put(info.nationalUniqueId, info);
	}
}
