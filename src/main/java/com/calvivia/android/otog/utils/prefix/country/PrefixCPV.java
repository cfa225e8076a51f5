/*
 * Builds the mobile PrefixInfo for "CPV" from nineteen prefixes and stores it in the caller's map.
 * Fourteen are two-digit strings; the other five are the three-digit strings "330" to "334".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCPV {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CPV";
		prefixInfo.isMobile = true;
		// 3 comes from the "33x" entries; every other entry is two digits.
		prefixInfo.maxPrefixIdLength = 3;	
		
		
		prefixInfo.prefixSet.add("98");
		prefixInfo.prefixSet.add("97");
		prefixInfo.prefixSet.add("96");
		prefixInfo.prefixSet.add("59");
		prefixInfo.prefixSet.add("95");	
		prefixInfo.prefixSet.add("58");
		prefixInfo.prefixSet.add("94");
		prefixInfo.prefixSet.add("93");
		prefixInfo.prefixSet.add("92");
		prefixInfo.prefixSet.add("91");
		prefixInfo.prefixSet.add("332");
		prefixInfo.prefixSet.add("90");
		prefixInfo.prefixSet.add("333");
		prefixInfo.prefixSet.add("18");
		prefixInfo.prefixSet.add("330");	
		prefixInfo.prefixSet.add("331");
		prefixInfo.prefixSet.add("334");
		prefixInfo.prefixSet.add("51");	
		
		// Added after the others but held in the same prefixSet, so its position has no effect on
		// the result.
		prefixInfo.prefixSet.add("99");
		
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
