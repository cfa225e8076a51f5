/*
 * Builds one PrefixInfo for the key "PRY", sets its fields, fills its prefixSet with five digit
 * strings and stores it in the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPRY {

	/**
	 * The map must not be null, and a second call replaces the "PRY" value with a new PrefixInfo,
	 * because HashMap.put overwrites the value for an existing key.
	 */
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "PRY";
		prefixInfo.isMobile = true;
		// 6 is the length of "951000", the longest string added below.
		prefixInfo.maxPrefixIdLength = 6;

		prefixInfo.prefixSet.add("98");
		prefixInfo.prefixSet.add("97");
		prefixInfo.prefixSet.add("96");
		prefixInfo.prefixSet.add("99");
		prefixInfo.prefixSet.add("951000");

		map.put("PRY", prefixInfo);
	}
}
