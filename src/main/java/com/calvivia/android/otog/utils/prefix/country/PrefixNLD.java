/*
 * Puts one mobile PrefixInfo for the Netherlands into the caller's map, replacing any entry
 * already stored under "NLD".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixNLD {

	// Netherlands: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "NLD";
		info.isMobile = true;
		// 2 matches the length of every prefix in the set: 61 to 65, and 68.
		info.maxPrefixIdLength = 2;

		info.prefixSet.add("61");
		info.prefixSet.add("62");
		info.prefixSet.add("63");
		info.prefixSet.add("64");
		info.prefixSet.add("65");
		info.prefixSet.add("68");

		map.put(info.nationalUniqueId, info);
	}
}
