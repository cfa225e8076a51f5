/*
 * Builds the BOL PrefixInfo record from three one-digit strings, matching maxPrefixIdLength 1, and
 * puts it into the caller's map under BOL, replacing any earlier BOL entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBOL {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BOL";	
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 1;
		
		prefixInfo.prefixSet.add("1");
		prefixInfo.prefixSet.add("7");
		prefixInfo.prefixSet.add("6");

		prefixInfos.put("BOL", prefixInfo);

	}

  
}
