/*
 * Builds the BIH PrefixInfo record from eight digit strings and puts it into the caller's map
 * under BIH once every field is set.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBIH {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BIH";	
		prefixInfo.isMobile = true;
		// Four comes from 6031, the only four-digit entry; no entry is 60, so none leads it.
		prefixInfo.maxPrefixIdLength = 4;
		
		prefixInfo.prefixSet.add("67");
		prefixInfo.prefixSet.add("66");
		prefixInfo.prefixSet.add("6031");
		prefixInfo.prefixSet.add("64");
		prefixInfo.prefixSet.add("65");
		prefixInfo.prefixSet.add("62");
		prefixInfo.prefixSet.add("63");
		prefixInfo.prefixSet.add("61");

		prefixInfos.put("BIH", prefixInfo);

	}

  
}
