/*
 * Builds the BRB PrefixInfo record from eighteen strings of two and three digits and puts it into
 * the caller's map under BRB once filled.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBRB {
  
  	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfos) {

		PrefixInfo prefixInfo;

		prefixInfo = new PrefixInfo();		
		prefixInfo.nationalUniqueId = "BRB";	
		prefixInfo.isMobile = true;
		// Three matches the longest entries. The two-digit entries 23–26, 45, 52 and 82–84 never
		// lead a three-digit one, since those begin with 44 or 53.
		prefixInfo.maxPrefixIdLength = 3;
		
		prefixInfo.prefixSet.add("531");
		prefixInfo.prefixSet.add("530");
		prefixInfo.prefixSet.add("446");
		prefixInfo.prefixSet.add("447");
		prefixInfo.prefixSet.add("45");
		prefixInfo.prefixSet.add("534");
		prefixInfo.prefixSet.add("533");
		prefixInfo.prefixSet.add("532");
		prefixInfo.prefixSet.add("82");
		prefixInfo.prefixSet.add("83");
		prefixInfo.prefixSet.add("52");
		prefixInfo.prefixSet.add("23");
		prefixInfo.prefixSet.add("24");
		prefixInfo.prefixSet.add("25");
		prefixInfo.prefixSet.add("448");
		prefixInfo.prefixSet.add("26");
		prefixInfo.prefixSet.add("449");
		prefixInfo.prefixSet.add("84");

		prefixInfos.put("BRB", prefixInfo);

	}

  
}
