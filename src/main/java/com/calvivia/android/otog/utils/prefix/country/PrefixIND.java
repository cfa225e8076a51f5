/*
 * Puts one mobile PrefixInfo for India into the caller's map under the key "IND".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixIND {

	// India: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "IND";
		info.isMobile = true;
		// 1 matches the length of every prefix in the set, which runs from 6 to 9.
		info.maxPrefixIdLength = 1;

		info.prefixSet.add("6");
		info.prefixSet.add("7");
		info.prefixSet.add("8");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
