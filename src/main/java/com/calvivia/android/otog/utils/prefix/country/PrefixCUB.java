/*
 * Fills the PrefixInfo stored under "CUB" with forty-eight distinct prefixes whose lengths run
 * from one to six digits. It marks the object as mobile and puts it into the caller's map. The set
 * is much wider in length than the others in this package, which is why its length limit is high.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCUB {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CUB";
		prefixInfo.isMobile = true;
		// 6 is the length of the longest entries, such as "332668" and "234277"; the shortest
		// entry is "5".
		prefixInfo.maxPrefixIdLength = 6;	
		
		
		// Entries are not in order. Related strings such as "332668" through "332679" appear
		// scattered through the list, and their order has no effect on the result.
		prefixInfo.prefixSet.add("45679");
		prefixInfo.prefixSet.add("4128");		
		prefixInfo.prefixSet.add("31466");
		prefixInfo.prefixSet.add("45249");	
		prefixInfo.prefixSet.add("332668");
		prefixInfo.prefixSet.add("332669");
		prefixInfo.prefixSet.add("45616");	
		prefixInfo.prefixSet.add("728");
		prefixInfo.prefixSet.add("7892");
		prefixInfo.prefixSet.add("332672");
		prefixInfo.prefixSet.add("7890");
		prefixInfo.prefixSet.add("7891");
		prefixInfo.prefixSet.add("234277");
		prefixInfo.prefixSet.add("7270");
		prefixInfo.prefixSet.add("322591");
		prefixInfo.prefixSet.add("24419");
		prefixInfo.prefixSet.add("2461");
		prefixInfo.prefixSet.add("24417");
		prefixInfo.prefixSet.add("332679");
		prefixInfo.prefixSet.add("213556");
		prefixInfo.prefixSet.add("332678");
		prefixInfo.prefixSet.add("332677");
		prefixInfo.prefixSet.add("332676");
		prefixInfo.prefixSet.add("750");
		prefixInfo.prefixSet.add("332675");
		prefixInfo.prefixSet.add("234278");
		prefixInfo.prefixSet.add("751");
		prefixInfo.prefixSet.add("432558");
		prefixInfo.prefixSet.add("332674");
		prefixInfo.prefixSet.add("332673");
		prefixInfo.prefixSet.add("4138");
		prefixInfo.prefixSet.add("775");
		prefixInfo.prefixSet.add("22688");
		prefixInfo.prefixSet.add("82749");
		prefixInfo.prefixSet.add("756");
		prefixInfo.prefixSet.add("46319");
		prefixInfo.prefixSet.add("7268");
		prefixInfo.prefixSet.add("7885");
		prefixInfo.prefixSet.add("7886");
		prefixInfo.prefixSet.add("7880");
		prefixInfo.prefixSet.add("7264");
		// The only one-digit entry; none of the longer entries begin with "5".
		prefixInfo.prefixSet.add("5");
		prefixInfo.prefixSet.add("7263");
		prefixInfo.prefixSet.add("333089");
		prefixInfo.prefixSet.add("333088");
		prefixInfo.prefixSet.add("234281");
		prefixInfo.prefixSet.add("42210");
		prefixInfo.prefixSet.add("234282");
		
		
		
		
		
		// Under HashMap semantics this replaces any PrefixInfo already stored for "CUB".
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
