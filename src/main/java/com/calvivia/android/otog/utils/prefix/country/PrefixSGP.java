/*
 * Stores under "SGP" a PrefixInfo with the one-digit prefixes "9" and "8", so its
 * maxPrefixIdLength is 1.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSGP {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SGP";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 1;

		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("8");

		map.put("SGP", prefixInfo);
	}
}
