/*
 * Fills a "SOM" PrefixInfo with seven prefixes and stores it in the map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSOM {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SOM";
		prefixInfo.isMobile = true;
		// 2 is the longest entry length; "7" is the only single-digit entry, and "66" also appears
		// in the "SMR" set.
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("66");
		prefixInfo.prefixSet.add("20");
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("64");
		prefixInfo.prefixSet.add("24");
		prefixInfo.prefixSet.add("63");
		prefixInfo.prefixSet.add("60");

		map.put("SOM", prefixInfo);
	}
}
