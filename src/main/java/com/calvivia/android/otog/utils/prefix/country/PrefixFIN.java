/*
 * Registers a FIN PrefixInfo in the given map with prefixes from one to four digits long.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixFIN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo finPrefixInfo = new PrefixInfo();

		finPrefixInfo.nationalUniqueId = "FIN";
		finPrefixInfo.isMobile = true;
		finPrefixInfo.maxPrefixIdLength = 4;

		finPrefixInfo.prefixSet.add("4575");
		finPrefixInfo.prefixSet.add("4573");
		finPrefixInfo.prefixSet.add("4570");
		// 4 is also the leading digit of 4575, 4573 and 4570, so the set holds entries that
		// overlap.
		finPrefixInfo.prefixSet.add("4");
		finPrefixInfo.prefixSet.add("71");
		finPrefixInfo.prefixSet.add("50");

		prefixMap.put("FIN", finPrefixInfo);
	}
}
