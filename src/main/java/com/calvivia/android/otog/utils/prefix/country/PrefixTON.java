/*
 * Adds Tonga's mobile prefixes, which run from one to three digits, to the caller's map under TON.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTON {

	// Tonga: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TON";
		info.isMobile = true;
		// Three is the length of 554, 555, 556, 630 and 632; 7 is the lone one-digit entry and the
		// rest have two digits.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("54");
		info.prefixSet.add("554");
		info.prefixSet.add("555");
		info.prefixSet.add("556");
		info.prefixSet.add("60");
		info.prefixSet.add("630");
		info.prefixSet.add("632");
		info.prefixSet.add("68");
		info.prefixSet.add("69");
		info.prefixSet.add("7");
		info.prefixSet.add("84");
		info.prefixSet.add("86");
		info.prefixSet.add("87");
		info.prefixSet.add("88");
		info.prefixSet.add("89");

		map.put(info.nationalUniqueId, info);
	}
}
