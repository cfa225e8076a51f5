/*
 * Puts an EST PrefixInfo into the caller's map, holding one single-digit prefix and two two-digit
 * prefixes.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixEST {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo estPrefixInfo = new PrefixInfo();

		estPrefixInfo.nationalUniqueId = "EST";
		estPrefixInfo.isMobile = true;
		// 2 is the length of the longest entries, 82 and 81.
		estPrefixInfo.maxPrefixIdLength = 2;

		estPrefixInfo.prefixSet.add("5");
		estPrefixInfo.prefixSet.add("82");
		estPrefixInfo.prefixSet.add("81");

		prefixMap.put("EST", estPrefixInfo);
	}
}
