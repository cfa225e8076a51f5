/*
 * Stores a GNQ PrefixInfo in the caller's map with the prefixes 222, 55 and 333.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGNQ {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo gnqPrefixInfo = new PrefixInfo();

		gnqPrefixInfo.nationalUniqueId = "GNQ";
		gnqPrefixInfo.isMobile = true;
		// 3 covers 222 and 333; the two-digit 55 is shorter.
		gnqPrefixInfo.maxPrefixIdLength = 3;

		gnqPrefixInfo.prefixSet.add("222");
		gnqPrefixInfo.prefixSet.add("55");
		gnqPrefixInfo.prefixSet.add("333");


		prefixMap.put("GNQ", gnqPrefixInfo);
	}
}
