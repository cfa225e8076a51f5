/*
 * Creates a PrefixInfo for "PYF" with ten prefixes and puts it into the given map under that same
 * key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixPYF {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "PYF";
		prefixInfo.isMobile = true;
		// Set to 3 to match "411", the only three-digit entry; the other nine have one or two
		// digits.
		prefixInfo.maxPrefixIdLength = 3;

		prefixInfo.prefixSet.add("2");
		prefixInfo.prefixSet.add("30");
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("32");
		prefixInfo.prefixSet.add("31");
		prefixInfo.prefixSet.add("35");
		prefixInfo.prefixSet.add("33");
		prefixInfo.prefixSet.add("34");
		prefixInfo.prefixSet.add("39");
		prefixInfo.prefixSet.add("411");

		map.put("PYF", prefixInfo);
	}
}
