/*
 * Registers under "COM" a mobile PrefixInfo holding the prefixes "3" and "76"; its limit of 2
 * matches the longer one.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCOM {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "COM";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;	
		
		prefixInfo.prefixSet.add("3");
		prefixInfo.prefixSet.add("76");
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
