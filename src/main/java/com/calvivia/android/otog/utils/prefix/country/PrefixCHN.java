/*
 * Builds the PrefixInfo stored under "CHN", flagged as mobile, with seventeen prefixes. Sixteen
 * are three-digit strings and one is a two-digit string. The finished object goes into the
 * caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCHN {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CHN";
		prefixInfo.isMobile = true;
		// 3 is the length of every entry except "13".
		prefixInfo.maxPrefixIdLength = 3;	
		
		prefixInfo.prefixSet.add("145");
		prefixInfo.prefixSet.add("147");
		prefixInfo.prefixSet.add("188");
		prefixInfo.prefixSet.add("187");
		prefixInfo.prefixSet.add("159");	
		prefixInfo.prefixSet.add("189");
		prefixInfo.prefixSet.add("158");
		// The only two-digit entry; none of the three-digit entries begin with "13", so it
		// overlaps no other entry.
		prefixInfo.prefixSet.add("13");		
		prefixInfo.prefixSet.add("157");
		prefixInfo.prefixSet.add("156");		
		prefixInfo.prefixSet.add("155");
		prefixInfo.prefixSet.add("152");
		prefixInfo.prefixSet.add("180");	
		prefixInfo.prefixSet.add("153");
		prefixInfo.prefixSet.add("150");
		prefixInfo.prefixSet.add("151");		
		prefixInfo.prefixSet.add("186");	
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
