/*
 * Adds Tajikistan's mobile prefixes, one- and two-digit entries including 0 and 1, to the caller's
 * map under TJK.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTJK {

	// Tajikistan: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TJK";
		info.isMobile = true;
		// Two is the length of the longest entries, such as 20 and 66; five one-digit entries
		// share the set.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("0");
		info.prefixSet.add("1");
		info.prefixSet.add("20");
		info.prefixSet.add("21");
		info.prefixSet.add("22");
		info.prefixSet.add("27");
		info.prefixSet.add("50");
		info.prefixSet.add("55");
		info.prefixSet.add("66");
		info.prefixSet.add("7");
		info.prefixSet.add("8");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
