/*
 * Adds Sint Maarten's mobile exchange prefixes, two and three digits long, to the caller's map
 * under SXM.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSXM {

	// Sint Maarten: mobile exchanges of the 7-digit number after the code 1721
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "SXM";
		info.isMobile = true;
		// Three is the length of the longest entries, such as 510; 52 and 55 are the only
		// two-digit ones.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("510");
		info.prefixSet.add("512");
		info.prefixSet.add("52");
		info.prefixSet.add("55");
		info.prefixSet.add("580");
		info.prefixSet.add("581");
		info.prefixSet.add("582");
		info.prefixSet.add("584");
		info.prefixSet.add("585");
		info.prefixSet.add("586");
		info.prefixSet.add("587");
		info.prefixSet.add("588");

		map.put(info.nationalUniqueId, info);
	}
}
