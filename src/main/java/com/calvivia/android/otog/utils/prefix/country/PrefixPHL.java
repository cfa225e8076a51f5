/*
 * Adds the Philippines' mobile prefixes, which are one to three digits long, to the caller's map
 * under PHL.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPHL {

	// Philippines: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "PHL";
		info.isMobile = true;
		// Three is the length of the longest entries, such as 813; the one-digit 9 sits in the
		// same set.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("813");
		info.prefixSet.add("817");
		info.prefixSet.add("895");
		info.prefixSet.add("896");
		info.prefixSet.add("897");
		info.prefixSet.add("898");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
