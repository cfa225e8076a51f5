/*
 * Creates a PrefixInfo for "SDN" with eight two-digit prefixes, six beginning with 9 and two with
 * 1, and puts it in the map under "SDN".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixSDN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "SDN";
		prefixInfo.isMobile = true;
		// Every entry is two characters long, which is the value set here.
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("96");
		prefixInfo.prefixSet.add("95");
		prefixInfo.prefixSet.add("92");
		prefixInfo.prefixSet.add("91");
		prefixInfo.prefixSet.add("90");
		prefixInfo.prefixSet.add("99");
		prefixInfo.prefixSet.add("11");
		prefixInfo.prefixSet.add("12");

		map.put("SDN", prefixInfo);
	}
}
