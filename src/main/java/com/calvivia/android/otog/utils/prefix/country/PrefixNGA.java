/*
 * Puts one mobile PrefixInfo for Nigeria into the caller's map, replacing any entry already stored
 * under "NGA".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNGA {

	// Nigeria: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NGA";
		info.isMobile = true;
		// 2 matches the length of every prefix in the set.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("70");
		info.prefixSet.add("71");
		info.prefixSet.add("72");
		info.prefixSet.add("80");
		info.prefixSet.add("81");
		info.prefixSet.add("90");
		info.prefixSet.add("91");

		map.put(info.nationalUniqueId, info);
	}
}
