/*
 * Builds the BMU PrefixInfo record from three one-digit strings, matching maxPrefixIdLength 1, and
 * puts it into the caller's map under BMU, replacing any earlier BMU entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBMU {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BMU";	
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 1;
		
		prefixInfo.prefixSet.add("3");
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("5");

		prefixInfos.put("BMU", prefixInfo);

	}

  
}
