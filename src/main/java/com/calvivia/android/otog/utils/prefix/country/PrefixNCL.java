/*
 * Puts one mobile PrefixInfo for New Caledonia into the caller's map, replacing any entry already
 * stored under "NCL".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNCL {

	// New Caledonia: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NCL";
		info.isMobile = true;
		// 2 matches the longest prefix; the set mixes the one-digit prefixes 5, 7 and 9 with
		// two-digit prefixes in the eighties.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("5");
		info.prefixSet.add("7");
		info.prefixSet.add("80");
		info.prefixSet.add("81");
		info.prefixSet.add("82");
		info.prefixSet.add("83");
		info.prefixSet.add("84");
		info.prefixSet.add("85");
		info.prefixSet.add("86");
		info.prefixSet.add("87");
		info.prefixSet.add("89");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
