/*
 * Adds Turkmenistan's mobile prefixes 6, 71 and 72 to the caller's map under TKM.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTKM {

	// Turkmenistan: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TKM";
		info.isMobile = true;
		// Two is the length of 71 and 72, the longest entries below.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("6");
		info.prefixSet.add("71");
		info.prefixSet.add("72");

		map.put(info.nationalUniqueId, info);
	}
}
