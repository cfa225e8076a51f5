/*
 * Builds one PrefixInfo marked mobile, with prefixes of two to five digits, and registers it in
 * the caller's map under "DNK", replacing any entry already stored under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDNK {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> o_tempHashMap){
		PrefixInfo o_PrefixInfo = new PrefixInfo();
		o_PrefixInfo.nationalUniqueId = "DNK";
		o_PrefixInfo.isMobile = true;
		// Five equals the widest prefix added, "25988"; entries run from two digits, such as "20",
		// through four, such as "2395".
		o_PrefixInfo.maxPrefixIdLength = 5;


		o_PrefixInfo.prefixSet.add("250");
		o_PrefixInfo.prefixSet.add("2395");
		o_PrefixInfo.prefixSet.add("93");
		o_PrefixInfo.prefixSet.add("92");
		o_PrefixInfo.prefixSet.add("91");
		o_PrefixInfo.prefixSet.add("25988");
		o_PrefixInfo.prefixSet.add("20");
		o_PrefixInfo.prefixSet.add("30");
		o_PrefixInfo.prefixSet.add("42");
		o_PrefixInfo.prefixSet.add("41");
		o_PrefixInfo.prefixSet.add("2596");
		o_PrefixInfo.prefixSet.add("31");
		o_PrefixInfo.prefixSet.add("40");
		o_PrefixInfo.prefixSet.add("3235");
		o_PrefixInfo.prefixSet.add("51");
		o_PrefixInfo.prefixSet.add("52");
		o_PrefixInfo.prefixSet.add("71");
		o_PrefixInfo.prefixSet.add("53");
		o_PrefixInfo.prefixSet.add("81");
		o_PrefixInfo.prefixSet.add("60");
		o_PrefixInfo.prefixSet.add("61");
		o_PrefixInfo.prefixSet.add("50");
		o_tempHashMap.put("DNK", o_PrefixInfo);
	}
}
