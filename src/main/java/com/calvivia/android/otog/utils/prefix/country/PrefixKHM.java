/*
 * Registers under "KHM" a mobile record mixing one-, two- and four-digit prefixes, and puts it in
 * the map, replacing any earlier "KHM" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKHM {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KHM"; 
		info.isMobile = true; 
		// Four comes from the lone four-digit entry "2336". Every other entry has one or two
		// digits, and no three-digit prefix appears, so the lengths jump from 2 to 4.
		info.maxPrefixIdLength = 4; 
 
		info.prefixSet.add("67");
		info.prefixSet.add("69");
		info.prefixSet.add("78");
		info.prefixSet.add("68");
		info.prefixSet.add("77");
		info.prefixSet.add("2336");
		info.prefixSet.add("1");
		info.prefixSet.add("82");
		info.prefixSet.add("83");
		info.prefixSet.add("70");
		info.prefixSet.add("9");
		info.prefixSet.add("80");
		info.prefixSet.add("81");
		info.prefixSet.add("86");
		info.prefixSet.add("84");
		info.prefixSet.add("89");
		info.prefixSet.add("85");
		info.prefixSet.add("76");

		map.put("KHM", info);
	}	
	
}
