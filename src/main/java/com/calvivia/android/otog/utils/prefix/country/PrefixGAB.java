/*
 * Stores a GAB PrefixInfo in the caller's map with six two-digit prefixes, all starting with 0.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGAB {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo gabPrefixInfo = new PrefixInfo();

		gabPrefixInfo.nationalUniqueId = "GAB";
		gabPrefixInfo.isMobile = true;
		gabPrefixInfo.maxPrefixIdLength = 2;

		// Kept as a string so the leading 0 survives; a numeric form would shorten 09 to 9.
		gabPrefixInfo.prefixSet.add("09");
		gabPrefixInfo.prefixSet.add("04");
		gabPrefixInfo.prefixSet.add("05");
		gabPrefixInfo.prefixSet.add("06");
		gabPrefixInfo.prefixSet.add("07");
		gabPrefixInfo.prefixSet.add("03");

		prefixMap.put("GAB", gabPrefixInfo);
	}
}
