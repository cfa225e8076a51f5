/*
 * Builds the BLZ PrefixInfo record from eight strings and puts it into the caller's map under BLZ
 * once filled.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBLZ {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BLZ";	
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 2;
		
		prefixInfo.prefixSet.add("67");
		prefixInfo.prefixSet.add("66");
		// This is the only one-digit entry and also the leading digit of 67, 66 and 65, so a
		// string starting 65 begins with two entries here.
		prefixInfo.prefixSet.add("6");
		prefixInfo.prefixSet.add("65");
		prefixInfo.prefixSet.add("18");
		prefixInfo.prefixSet.add("15");
		prefixInfo.prefixSet.add("16");
		prefixInfo.prefixSet.add("14");


		prefixInfos.put("BLZ", prefixInfo);

	}

  
}
