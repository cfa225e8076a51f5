/*
 * Registers under "PSE" a PrefixInfo holding five prefix strings of one to four digits, replacing
 * any earlier "PSE" entry in the map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPSE {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "PSE";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 4;

		prefixInfo.prefixSet.add("6");
		prefixInfo.prefixSet.add("5");
		// "05" keeps its leading zero as a string, so it is a separate entry from "5".
		prefixInfo.prefixSet.add("05");
		prefixInfo.prefixSet.add("1535");
		prefixInfo.prefixSet.add("1515");

		map.put("PSE", prefixInfo);
	}
}
