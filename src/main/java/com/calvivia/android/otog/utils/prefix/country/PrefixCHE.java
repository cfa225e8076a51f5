/*
 * Creates a PrefixInfo keyed "CHE", flags it as mobile, adds six two-digit prefixes, and puts it
 * into the map the caller supplies.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCHE {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CHE";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		prefixInfo.prefixSet.add("79");
		prefixInfo.prefixSet.add("78");
		prefixInfo.prefixSet.add("77");
		prefixInfo.prefixSet.add("86");
		prefixInfo.prefixSet.add("74");
		prefixInfo.prefixSet.add("76");
		
		
		
		
		// The object is built first, so a null map only fails here, with a NullPointerException.
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
