/*
 * Puts one mobile PrefixInfo for Niger into the caller's map, replacing any entry already stored
 * under "NER".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNER {

	// Niger: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NER";
		info.isMobile = true;
		// 2 matches the two-digit prefixes; 8 and 9 are only one digit long.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("23");
		info.prefixSet.add("70");
		info.prefixSet.add("74");
		info.prefixSet.add("76");
		info.prefixSet.add("77");
		info.prefixSet.add("8");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
