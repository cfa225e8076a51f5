/*
 * Registers under "LBR" a mobile record of one-digit prefixes "4" to "7" plus two-digit "88" and
 * "99". maxPrefixIdLength 2 covers the longer ones, and the record replaces any earlier entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLBR {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LBR"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 2; 
 
		info.prefixSet.add("7"); 
		info.prefixSet.add("6"); 
		info.prefixSet.add("5"); 
		info.prefixSet.add("4"); 
		info.prefixSet.add("99"); 
		info.prefixSet.add("88"); 

		map.put("LBR", info);
	}	
	
}
