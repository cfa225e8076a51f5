/*
 * Fills a mobile PrefixInfo keyed "COL" with seven prefixes, six of three digits and one of two,
 * and puts it into the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCOL {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "COL";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 3;	
		
		
		prefixInfo.prefixSet.add("300");		
		prefixInfo.prefixSet.add("301");
		prefixInfo.prefixSet.add("304");	
		// The only two-digit entry; no three-digit entry here starts with "31".
		prefixInfo.prefixSet.add("31");
		prefixInfo.prefixSet.add("320");	
		prefixInfo.prefixSet.add("350");
		prefixInfo.prefixSet.add("321");
		
		
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
