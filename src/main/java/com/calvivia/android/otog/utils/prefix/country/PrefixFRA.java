/*
 * Puts a FRA PrefixInfo into the given map with the single-digit prefixes 7 and 6.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixFRA {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo fraPrefixInfo = new PrefixInfo();

		fraPrefixInfo.nationalUniqueId = "FRA";
		fraPrefixInfo.isMobile = true;
		// Kept at 1 because no prefix here is longer than one digit.
		fraPrefixInfo.maxPrefixIdLength = 1;

		fraPrefixInfo.prefixSet.add("7");
		fraPrefixInfo.prefixSet.add("6");

		prefixMap.put("FRA", fraPrefixInfo);
	}
}
