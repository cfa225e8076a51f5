/*
 * Puts a GRL PrefixInfo into the caller's map with the single-digit prefixes 2, 5 and 4.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGRL {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo grlPrefixInfo = new PrefixInfo();

		grlPrefixInfo.nationalUniqueId = "GRL";
		grlPrefixInfo.isMobile = true;
		// 1 matches the length of each entry.
		grlPrefixInfo.maxPrefixIdLength = 1;

		grlPrefixInfo.prefixSet.add("2");
		grlPrefixInfo.prefixSet.add("5");
		grlPrefixInfo.prefixSet.add("4");

		prefixMap.put("GRL", grlPrefixInfo);
	}
}
