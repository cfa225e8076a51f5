/*
 * Adds Turkey's mobile prefixes, four two-digit ones and 561, to the caller's map under TUR.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTUR {

	// Turkey: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TUR";
		info.isMobile = true;
		// Three only because of 561; the other four prefixes are two digits.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("50");
		info.prefixSet.add("53");
		info.prefixSet.add("54");
		info.prefixSet.add("55");
		info.prefixSet.add("561");

		map.put(info.nationalUniqueId, info);
	}
}
