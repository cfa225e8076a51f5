/*
 * Registers under "SMR" a PrefixInfo with the sole two-digit prefix "66", and maxPrefixIdLength 2
 * matches that length.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSMR {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SMR";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("66");

		map.put("SMR", prefixInfo);
	}
}
