/*
 * Registers under "KNA" a mobile record of three-digit prefixes and puts it into the given map,
 * replacing any earlier "KNA" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixKNA {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "KNA"; 
		info.isMobile = true; 
		// All 21 entries are three digits long, falling in 212, 556 to 567, 660 to 669 and 760 to
		// 765. So 3 is both the shortest and the longest length here.
		info.maxPrefixIdLength = 3; 
 
		info.prefixSet.add("763");
		info.prefixSet.add("668");
		info.prefixSet.add("764");
		info.prefixSet.add("669");
		info.prefixSet.add("212");
		info.prefixSet.add("765");
		info.prefixSet.add("760");
		info.prefixSet.add("762");
		info.prefixSet.add("660");
		info.prefixSet.add("661");
		info.prefixSet.add("662");
		info.prefixSet.add("663");
		info.prefixSet.add("664");
		info.prefixSet.add("665");
		info.prefixSet.add("667");
		info.prefixSet.add("558");
		info.prefixSet.add("556");
		info.prefixSet.add("565");
		info.prefixSet.add("557");
		info.prefixSet.add("566");
		info.prefixSet.add("567");

		map.put("KNA", info);
	}	
	
}
