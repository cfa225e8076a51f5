/*
 * Adds Syria's two mobile prefixes, of one and two digits, to the caller's map under SYR.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSYR {

	// Syria: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "SYR";
		info.isMobile = true;
		// Two is set by 50, the longer of the two prefixes.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("50");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
