/*
 * Builds the mobile PrefixInfo for "COD" from ten prefixes of one or three digits and puts it into
 * the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCOD {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "COD";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 3;	
		
		
		prefixInfo.prefixSet.add("2");
		prefixInfo.prefixSet.add("770");
		prefixInfo.prefixSet.add("127");
		// Both "7" and "770" are present, so a digit string such as "7701" begins with two
		// different entries.
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("6");		
		prefixInfo.prefixSet.add("123");
		prefixInfo.prefixSet.add("5");		
		prefixInfo.prefixSet.add("4");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("8");
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
