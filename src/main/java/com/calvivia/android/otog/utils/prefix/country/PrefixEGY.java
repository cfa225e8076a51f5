/*
 * Fills one PrefixInfo with the EGY prefixes, marks it mobile, and stores it in the caller's map.
 * The method returns nothing, so the updated map is its only output.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixEGY {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo egyPrefixInfo = new PrefixInfo();

		egyPrefixInfo.nationalUniqueId = "EGY";
		egyPrefixInfo.isMobile = true;
		// Equals the length of the longest entries here, such as 152.
		egyPrefixInfo.maxPrefixIdLength = 3;

		egyPrefixInfo.prefixSet.add("152");
		egyPrefixInfo.prefixSet.add("150");
		egyPrefixInfo.prefixSet.add("10");
		egyPrefixInfo.prefixSet.add("151");
		egyPrefixInfo.prefixSet.add("19");
		egyPrefixInfo.prefixSet.add("17");
		egyPrefixInfo.prefixSet.add("18");
		egyPrefixInfo.prefixSet.add("16");
		egyPrefixInfo.prefixSet.add("14");
		egyPrefixInfo.prefixSet.add("11");
		egyPrefixInfo.prefixSet.add("12");

		// put replaces any earlier EGY entry.
		prefixMap.put("EGY", egyPrefixInfo);
	}
}
