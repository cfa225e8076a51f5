/*
 * Creates the mobile PrefixInfo keyed "CZE" with eleven prefixes of one to three digits and stores
 * it in the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCZE {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CZE";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 3;	
		
		
		// "96" is also the start of the entries "961" to "967" below, so a string such as "9651"
		// begins with both "96" and "965".
		prefixInfo.prefixSet.add("96");
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("967");
		prefixInfo.prefixSet.add("93");
		prefixInfo.prefixSet.add("6");
		prefixInfo.prefixSet.add("966");
		prefixInfo.prefixSet.add("965");
		prefixInfo.prefixSet.add("964");
		prefixInfo.prefixSet.add("963");
		prefixInfo.prefixSet.add("962");
		prefixInfo.prefixSet.add("961");
		
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
