/*
 * Stores an ETH PrefixInfo in the caller's map with the single prefix 9 and a maximum prefix
 * length of 1.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixETH {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo ethPrefixInfo = new PrefixInfo();

		ethPrefixInfo.nationalUniqueId = "ETH";
		ethPrefixInfo.isMobile = true;
		ethPrefixInfo.maxPrefixIdLength = 1;

		ethPrefixInfo.prefixSet.add("9");

		prefixMap.put("ETH", ethPrefixInfo);
	}
}
