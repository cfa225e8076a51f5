/*
 * Registers a GRC PrefixInfo in the caller's map with the single two-digit prefix 69 and a
 * matching maximum length of 2.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGRC {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo grcPrefixInfo = new PrefixInfo();

		grcPrefixInfo.nationalUniqueId = "GRC";
		grcPrefixInfo.isMobile = true;
		grcPrefixInfo.maxPrefixIdLength = 2;

		grcPrefixInfo.prefixSet.add("69");

		prefixMap.put("GRC", grcPrefixInfo);
	}
}
