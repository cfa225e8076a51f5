/*
 * Stores a GLP PrefixInfo in the caller's map holding only the prefix 690, with a maximum prefix
 * length of 3 to match it.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGLP {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo glpPrefixInfo = new PrefixInfo();

		glpPrefixInfo.nationalUniqueId = "GLP";
		glpPrefixInfo.isMobile = true;
		glpPrefixInfo.maxPrefixIdLength = 3;

		glpPrefixInfo.prefixSet.add("690");

		prefixMap.put("GLP", glpPrefixInfo);
	}
}
