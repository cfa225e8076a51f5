/*
 * Creates the mobile PrefixInfo keyed "COG" with ten prefixes and stores it in the caller's map.
 * Some entries carry a leading zero.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCOG {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "COG";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		
		prefixInfo.prefixSet.add("3");
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("5");
		prefixInfo.prefixSet.add("4");
		// "04" and "4" are different strings, so both stay as separate entries; "04" counts as two
		// characters against the limit of 2.
		prefixInfo.prefixSet.add("04");
		prefixInfo.prefixSet.add("05");
		prefixInfo.prefixSet.add("06");
		prefixInfo.prefixSet.add("9");		
		prefixInfo.prefixSet.add("8");
		prefixInfo.prefixSet.add("01");
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
