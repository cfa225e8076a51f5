/*
 * Adds Tunisia's mobile prefixes, four one-digit entries plus a run of three-digit ones, to the
 * caller's map under TUN.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTUN {

	// Tunisia: mobile prefixes of the national number
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TUN";
		info.isMobile = true;
		// Three is the length of 360 to 364 and 391; 2, 4, 5 and 9 are single digits.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("2");
		info.prefixSet.add("360");
		info.prefixSet.add("361");
		info.prefixSet.add("362");
		info.prefixSet.add("363");
		info.prefixSet.add("364");
		info.prefixSet.add("391");
		info.prefixSet.add("4");
		info.prefixSet.add("5");
		info.prefixSet.add("9");

		map.put(info.nationalUniqueId, info);
	}
}
