/*
 * Registers under "CYP" a mobile PrefixInfo with seven prefixes of one, three or five digits and
 * puts it into the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixCYP {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {
		PrefixInfo prefixInfo = new PrefixInfo();
		
		prefixInfo.nationalUniqueId = "CYP";
		prefixInfo.isMobile = true;
		// Set to 5 by the "12xxx" entries; "700" and "9" are shorter.
		prefixInfo.maxPrefixIdLength = 5;	
		
		
		prefixInfo.prefixSet.add("12397");
		prefixInfo.prefixSet.add("12399");
		prefixInfo.prefixSet.add("700");
		prefixInfo.prefixSet.add("12295");
		prefixInfo.prefixSet.add("12196");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("12396");
		
		
		
		
		
		
		prefixMap.put(prefixInfo.nationalUniqueId,prefixInfo);
	}
}
