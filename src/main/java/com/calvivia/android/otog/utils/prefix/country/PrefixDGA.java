/*
 * Registers under "DGA" a mobile PrefixInfo whose only prefix is "38"; the length limit of 2
 * matches it.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDGA {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "DGA";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		
		prefixInfo.prefixSet.add("38");
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
