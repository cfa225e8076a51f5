/*
 * Adds Trinidad and Tobago's mobile exchange prefixes, of one to three digits, to the caller's map
 * under TTO.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixTTO {

	// Trinidad and Tobago: mobile exchanges of the 7-digit number after the code 1868
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "TTO";
		info.isMobile = true;
		// Three is the length of 620 and 678; 3 and 7 are one digit and the other eleven entries
		// are two digits.
		info.maxPrefixIdLength = 3;

		info.prefixSet.add("25");
		info.prefixSet.add("26");
		info.prefixSet.add("27");
		info.prefixSet.add("28");
		info.prefixSet.add("29");
		info.prefixSet.add("3");
		info.prefixSet.add("43");
		info.prefixSet.add("46");
		info.prefixSet.add("47");
		info.prefixSet.add("48");
		info.prefixSet.add("49");
		info.prefixSet.add("620");
		info.prefixSet.add("678");
		info.prefixSet.add("68");
		info.prefixSet.add("7");

		map.put(info.nationalUniqueId, info);
	}
}
