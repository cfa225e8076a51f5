/*
 * Registers under "LBN" a mobile record mixing one-, two- and three-digit prefixes, replacing any
 * earlier "LBN" entry in the given map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLBN {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LBN"; 
		info.isMobile = true; 
		// Three matches the entries from 760 to 769, "788", "789" and "791", while "3", "70" and
		// "71" are shorter. Keep this value at the longest length whenever entries change.
		info.maxPrefixIdLength = 3; 
 
		info.prefixSet.add("763"); 
		info.prefixSet.add("764"); 
		info.prefixSet.add("765"); 
		info.prefixSet.add("766"); 
		info.prefixSet.add("760"); 
		info.prefixSet.add("761"); 
		info.prefixSet.add("788"); 
		info.prefixSet.add("789"); 
		info.prefixSet.add("767"); 
		info.prefixSet.add("768"); 
		info.prefixSet.add("769"); 
		info.prefixSet.add("3"); 
		info.prefixSet.add("791"); 
		info.prefixSet.add("70"); 
		info.prefixSet.add("71"); 

		map.put("LBN", info);
	}	
	
}
