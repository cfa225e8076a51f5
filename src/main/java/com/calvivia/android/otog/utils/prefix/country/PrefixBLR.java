/*
 * Builds the BLR PrefixInfo record from four two-digit strings, which is why maxPrefixIdLength is
 * 2, and puts it into the caller's map under BLR once filled.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBLR {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BLR";	
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;

		prefixInfo.prefixSet.add("44");
		prefixInfo.prefixSet.add("33");
		prefixInfo.prefixSet.add("25");
		prefixInfo.prefixSet.add("29");

		prefixInfos.put("BLR", prefixInfo);
		
	}

  
}
