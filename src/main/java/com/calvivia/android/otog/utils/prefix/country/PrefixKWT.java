/*
 * Registers under "KWT" a mobile record of one-digit prefixes "5", "6", "7" and "9" and two-digit
 * prefixes "40" and "44". maxPrefixIdLength 2 covers the longer pair.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKWT {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KWT"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 2; 
 
		info.prefixSet.add("7"); 
		info.prefixSet.add("44"); 
		info.prefixSet.add("6"); 
		info.prefixSet.add("5"); 
		info.prefixSet.add("40"); 
		info.prefixSet.add("9");

		map.put("KWT", info);
	}	
	
}
