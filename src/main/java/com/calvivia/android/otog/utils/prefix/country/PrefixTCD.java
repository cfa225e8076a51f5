/*
 * Adds Chad's mobile prefixes, a mix of one- and two-digit entries, to the caller's map under TCD.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTCD {

	// Chad: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TCD";
		info.isMobile = true;
		// Two is the length of the longest entries, such as 30 and 77; 6 and 9 are one digit.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("30");
		info.prefixSet.add("31");
		info.prefixSet.add("6");
		info.prefixSet.add("77");
		info.prefixSet.add("85");
		info.prefixSet.add("86");
		info.prefixSet.add("87");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
