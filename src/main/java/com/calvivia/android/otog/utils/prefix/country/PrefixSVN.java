/*
 * Adds Slovenia's mobile prefixes, mostly two digits with three three-digit ones, to the caller's
 * map under SVN.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSVN {

	// Slovenia: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "SVN";
		info.isMobile = true;
		// Three is the length of 651, 657 and 658; the other eleven prefixes are two digits.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("30");
		info.prefixSet.add("31");
		info.prefixSet.add("40");
		info.prefixSet.add("41");
		info.prefixSet.add("43");
		info.prefixSet.add("51");
		info.prefixSet.add("64");
		info.prefixSet.add("651");
		info.prefixSet.add("657");
		info.prefixSet.add("658");
		info.prefixSet.add("68");
		info.prefixSet.add("69");
		info.prefixSet.add("70");
		info.prefixSet.add("71");

		// Replaces any entry already stored under SVN.
		map.put(info.nationalUniqueId, info);
	}
}
