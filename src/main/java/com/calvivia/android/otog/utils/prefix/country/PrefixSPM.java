/*
 * Stores under "SPM" a PrefixInfo whose only prefix is "55"; its maxPrefixIdLength of 2 equals
 * that string's length.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSPM {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SPM";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("55");

		map.put("SPM", prefixInfo);
	}
}
