/*
 * Fills a GEO PrefixInfo with 28 prefixes of two and three digits and puts it in the caller's map
 * under GEO.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGEO {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo geoPrefixInfo = new PrefixInfo();

		geoPrefixInfo.nationalUniqueId = "GEO";
		geoPrefixInfo.isMobile = true;
		// 3 is the length of the 59x entries and 568, the longest here.
		geoPrefixInfo.maxPrefixIdLength = 3;

		geoPrefixInfo.prefixSet.add("78");
		geoPrefixInfo.prefixSet.add("58");
		geoPrefixInfo.prefixSet.add("57");
		geoPrefixInfo.prefixSet.add("55");
		geoPrefixInfo.prefixSet.add("14");
		geoPrefixInfo.prefixSet.add("99");
		geoPrefixInfo.prefixSet.add("98");
		// The three-digit 59x codes have no two-digit 59 entry above them; 591 to 593 and 595 to
		// 599 are listed, and 594 is not.
		geoPrefixInfo.prefixSet.add("595");
		geoPrefixInfo.prefixSet.add("97");
		geoPrefixInfo.prefixSet.add("597");
		geoPrefixInfo.prefixSet.add("96");
		geoPrefixInfo.prefixSet.add("596");
		geoPrefixInfo.prefixSet.add("95");
		geoPrefixInfo.prefixSet.add("68");
		geoPrefixInfo.prefixSet.add("599");
		geoPrefixInfo.prefixSet.add("598");
		geoPrefixInfo.prefixSet.add("93");
		geoPrefixInfo.prefixSet.add("92");
		geoPrefixInfo.prefixSet.add("91");
		geoPrefixInfo.prefixSet.add("90");
		geoPrefixInfo.prefixSet.add("51");
		geoPrefixInfo.prefixSet.add("70");
		geoPrefixInfo.prefixSet.add("71");
		// 568 is the only three-digit entry outside the 59x group, and 56 itself is absent.
		geoPrefixInfo.prefixSet.add("568");
		geoPrefixInfo.prefixSet.add("74");
		geoPrefixInfo.prefixSet.add("591");
		geoPrefixInfo.prefixSet.add("592");
		geoPrefixInfo.prefixSet.add("593");

		prefixMap.put("GEO", geoPrefixInfo);
	}
}
