/*
 * Registers under "CHL" a mobile PrefixInfo whose three prefixes mix one-digit and three-digit
 * strings.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCHL {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CHL";
		prefixInfo.isMobile = true;
		// Set to 3 because "700" is the longest entry; "9" and "8" are single digits.
		prefixInfo.maxPrefixIdLength = 3;	
		
		prefixInfo.prefixSet.add("700");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("8");		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
