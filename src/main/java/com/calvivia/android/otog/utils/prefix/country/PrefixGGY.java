/*
 * Stores a GGY PrefixInfo in the caller's map with three five-digit prefixes and one four-digit
 * prefix.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGGY {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo ggyPrefixInfo = new PrefixInfo();

		ggyPrefixInfo.nationalUniqueId = "GGY";
		ggyPrefixInfo.isMobile = true;
		// 5 matches the 7911x entries; 7781 is one digit shorter.
		ggyPrefixInfo.maxPrefixIdLength = 5;

		ggyPrefixInfo.prefixSet.add("79117");
		ggyPrefixInfo.prefixSet.add("79110");
		ggyPrefixInfo.prefixSet.add("79111");
		ggyPrefixInfo.prefixSet.add("7781");

		prefixMap.put("GGY", ggyPrefixInfo);
	}
}
