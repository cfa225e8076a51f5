/*
 * Registers under "RWA" a PrefixInfo with four two-digit prefixes, all starting with 7, and stores
 * it in the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixRWA {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "RWA";
		prefixInfo.isMobile = true;
		// 2 is the length of each of the four entries.
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("78");
		prefixInfo.prefixSet.add("72");
		prefixInfo.prefixSet.add("73");
		prefixInfo.prefixSet.add("75");

		map.put("RWA", prefixInfo);
	}
}
