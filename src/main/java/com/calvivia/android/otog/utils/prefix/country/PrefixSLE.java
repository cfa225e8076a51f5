/*
 * Creates a PrefixInfo for "SLE" holding thirteen two-digit prefixes and stores it in the map,
 * replacing any "SLE" entry already there.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSLE {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SLE";
		prefixInfo.isMobile = true;
		// Every entry below has exactly two digits, matching this value.
		prefixInfo.maxPrefixIdLength = 2;
		
		prefixInfo.prefixSet.add("78");
		prefixInfo.prefixSet.add("77");
		prefixInfo.prefixSet.add("30");
		prefixInfo.prefixSet.add("44");
		prefixInfo.prefixSet.add("56");
		prefixInfo.prefixSet.add("55");
		prefixInfo.prefixSet.add("40");
		prefixInfo.prefixSet.add("23");
		prefixInfo.prefixSet.add("33");
		prefixInfo.prefixSet.add("25");
		prefixInfo.prefixSet.add("88");
		prefixInfo.prefixSet.add("76");
		prefixInfo.prefixSet.add("50");

		// The key passed to put is the same string as nationalUniqueId, so change the two
		// together.
		map.put("SLE", prefixInfo);
	}
}
