/*
 * Builds one PrefixInfo flagged as mobile, adds four digit-string prefixes, and stores it in the
 * caller's map under the key "BTN".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBTN {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "BTN";
		prefixInfo.isMobile = true;
		// Equals the length of the longest entries, "77", "17" and "16"; "9" is the only one-digit
		// entry.
		prefixInfo.maxPrefixIdLength = 2;	
		
		prefixInfo.prefixSet.add("77");
		prefixInfo.prefixSet.add("17");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("16");
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
