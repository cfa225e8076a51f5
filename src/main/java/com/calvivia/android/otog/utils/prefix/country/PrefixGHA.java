/*
 * Registers a GHA PrefixInfo in the caller's map with ten two-digit prefixes in the 20s and 50s.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGHA {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo ghaPrefixInfo = new PrefixInfo();

		ghaPrefixInfo.nationalUniqueId = "GHA";
		ghaPrefixInfo.isMobile = true;
		// 2 equals the length of each of the ten entries.
		ghaPrefixInfo.maxPrefixIdLength = 2;

		// Entries are added in no numeric order; 21, 22 and 25 are not included.
		ghaPrefixInfo.prefixSet.add("20");
		ghaPrefixInfo.prefixSet.add("57");
		ghaPrefixInfo.prefixSet.add("23");
		ghaPrefixInfo.prefixSet.add("24");
		ghaPrefixInfo.prefixSet.add("54");
		ghaPrefixInfo.prefixSet.add("26");
		ghaPrefixInfo.prefixSet.add("27");
		ghaPrefixInfo.prefixSet.add("28");
		ghaPrefixInfo.prefixSet.add("50");
		ghaPrefixInfo.prefixSet.add("29");

		prefixMap.put("GHA", ghaPrefixInfo);
	}
}
