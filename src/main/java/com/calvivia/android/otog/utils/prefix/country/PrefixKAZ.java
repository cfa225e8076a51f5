/*
 * Registers under "KAZ" a mobile record of nine three-digit prefixes, each starting with "7".
 * maxPrefixIdLength of 3 equals their shared length, and the put replaces any earlier "KAZ" entry
 * in the given map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKAZ {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KAZ"; 
		info.isMobile = true; 
		info.maxPrefixIdLength = 3; 
 
		info.prefixSet.add("771");
		info.prefixSet.add("777");
		info.prefixSet.add("700");
		info.prefixSet.add("775");
		info.prefixSet.add("778");
		info.prefixSet.add("701");
		info.prefixSet.add("702");
		info.prefixSet.add("707");
		info.prefixSet.add("705");

		map.put("KAZ", info);
	}	
	
}
