/*
 * Stores a mobile PrefixInfo under key "ZMB" in the caller's map, with three two-digit prefixes,
 * so the maximum prefix length is 2.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixZMB {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo p = new PrefixInfo();
		p.nationalUniqueId = "ZMB";
		p.isMobile = true;
		p.maxPrefixIdLength = 2;
		p.prefixSet.add("97");
		p.prefixSet.add("96");
		p.prefixSet.add("95");
		prefixMap.put("ZMB", p);
	}
}
