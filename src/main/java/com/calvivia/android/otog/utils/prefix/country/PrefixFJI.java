/*
 * Adds a FJI PrefixInfo to the caller's map with the single-digit prefixes 7, 9 and 8.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixFJI {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo fjiPrefixInfo = new PrefixInfo();

		fjiPrefixInfo.nationalUniqueId = "FJI";
		fjiPrefixInfo.isMobile = true;
		// 1 equals the length of each prefix added below.
		fjiPrefixInfo.maxPrefixIdLength = 1;

		fjiPrefixInfo.prefixSet.add("7");
		fjiPrefixInfo.prefixSet.add("9");
		fjiPrefixInfo.prefixSet.add("8");

		prefixMap.put("FJI", fjiPrefixInfo);
	}
}
