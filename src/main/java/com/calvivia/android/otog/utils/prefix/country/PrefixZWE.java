/*
 * Stores a mobile PrefixInfo under key "ZWE" in the caller's map; the maximum prefix length is 3
 * because of "953", and the other prefixes have two digits.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixZWE {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo p = new PrefixInfo();
		p.nationalUniqueId = "ZWE";
		p.isMobile = true;
		p.maxPrefixIdLength = 3;
		p.prefixSet.add("77");
		p.prefixSet.add("23");
		p.prefixSet.add("953");
		p.prefixSet.add("71");
		p.prefixSet.add("73");
		
		prefixMap.put("ZWE", p);
	}
}
