/*
 * Stores an FLK PrefixInfo in the caller's map whose prefixes are the single digits 6 and 5.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixFLK {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo flkPrefixInfo = new PrefixInfo();

		flkPrefixInfo.nationalUniqueId = "FLK";
		flkPrefixInfo.isMobile = true;
		flkPrefixInfo.maxPrefixIdLength = 1;

		flkPrefixInfo.prefixSet.add("6");
		flkPrefixInfo.prefixSet.add("5");

		// put replaces any entry already under FLK.
		prefixMap.put("FLK", flkPrefixInfo);
	}
}
