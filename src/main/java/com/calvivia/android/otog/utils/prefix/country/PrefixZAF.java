/*
 * Builds one PrefixInfo flagged as mobile, fills its prefixSet with two- and three-digit prefix
 * strings, and stores it in the caller's map under key "ZAF", replacing any earlier entry for that
 * key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixZAF {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo p = new PrefixInfo();
		p.nationalUniqueId = "ZAF";
		p.isMobile = true;
		// Set to 3 because the longest prefix added has three digits (for example "811"); the
		// shorter entries such as "79" have two.
		p.maxPrefixIdLength = 3;
		p.prefixSet.add("811");
		p.prefixSet.add("812");
		p.prefixSet.add("79");
		p.prefixSet.add("813");
		p.prefixSet.add("78");
		p.prefixSet.add("814");
		p.prefixSet.add("815");
		p.prefixSet.add("817");
		p.prefixSet.add("818");
		p.prefixSet.add("810");
		p.prefixSet.add("609");
		p.prefixSet.add("82");
		p.prefixSet.add("608");
		p.prefixSet.add("83");
		p.prefixSet.add("71");
		p.prefixSet.add("607");
		p.prefixSet.add("606");
		p.prefixSet.add("72");
		p.prefixSet.add("73");
		p.prefixSet.add("605");
		p.prefixSet.add("74");
		p.prefixSet.add("604");
		p.prefixSet.add("84");
		p.prefixSet.add("603");
		p.prefixSet.add("76");
		prefixMap.put("ZAF", p);
	}
}
