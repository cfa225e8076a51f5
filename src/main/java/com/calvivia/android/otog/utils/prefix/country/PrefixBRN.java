/*
 * Builds the BRN PrefixInfo record from five strings and puts it into the caller's map under BRN
 * once filled.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBRN {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BRN";	
		prefixInfo.isMobile = true;
		// Three comes from 227 and 228; the one-digit entries 7, 8 and 9 do not lead them, as both
		// begin with 2.
		prefixInfo.maxPrefixIdLength = 3;
		
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("227");
		prefixInfo.prefixSet.add("228");
		prefixInfo.prefixSet.add("9");
		prefixInfo.prefixSet.add("8");

		prefixInfos.put("BRN", prefixInfo);

	}

  
}
