/*
 * Puts a GIN PrefixInfo into the caller's map with thirteen two-digit prefixes, most of them
 * starting with 6.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGIN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo ginPrefixInfo = new PrefixInfo();

		ginPrefixInfo.nationalUniqueId = "GIN";
		ginPrefixInfo.isMobile = true;
		// 2 equals the length of all thirteen entries.
		ginPrefixInfo.maxPrefixIdLength = 2;

		// Every code from 60 to 68 is present, while 69 is not; 24, 55, 72 and 79 sit outside that
		// run.
		ginPrefixInfo.prefixSet.add("67");
		ginPrefixInfo.prefixSet.add("79");
		ginPrefixInfo.prefixSet.add("66");
		ginPrefixInfo.prefixSet.add("68");
		ginPrefixInfo.prefixSet.add("55");
		ginPrefixInfo.prefixSet.add("24");
		ginPrefixInfo.prefixSet.add("64");
		ginPrefixInfo.prefixSet.add("65");
		ginPrefixInfo.prefixSet.add("62");
		ginPrefixInfo.prefixSet.add("63");
		ginPrefixInfo.prefixSet.add("72");
		ginPrefixInfo.prefixSet.add("60");
		ginPrefixInfo.prefixSet.add("61");

		prefixMap.put("GIN", ginPrefixInfo);
	}
}
