/*
 * Puts into the map, keyed "SRB", a PrefixInfo with the single prefix "6" and a maxPrefixIdLength
 * of 1.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSRB {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SRB";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 1;

		prefixInfo.prefixSet.add("6");

		map.put("SRB", prefixInfo);
	}
}
