/*
 * Registers under "CMR" a mobile PrefixInfo with four prefixes of mixed length and stores it in
 * the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCMR {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CMR";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		
		// Entries of one digit ("7", "9") and two digits ("55", "50") sit together; the limit of 2
		// covers the longer ones.
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("55");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("50");		
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
