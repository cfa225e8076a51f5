/*
 * Registers under "LCA" a mobile record whose prefixes are all three digits long. getPrefixInfo
 * builds the record, fills its set and puts it into the caller's map, changing that map in place.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLCA {

	// Saint Lucia|===================================================================>
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "LCA"; 
		info.isMobile = true; 
		// Every one of the 36 entries below has three digits, so 3 is their common length. A
		// longer entry would need this raised to match.
		info.maxPrefixIdLength = 3; 
 
		// Entries are not in numeric order. They fall in groups such as 284 to 287, 460 to 461,
		// 481 to 489 and 712 to 725, so checking whether a number is present means scanning the
		// whole list.
		info.prefixSet.add("784"); 
		info.prefixSet.add("785"); 
		info.prefixSet.add("487"); 
		info.prefixSet.add("486"); 
		info.prefixSet.add("384"); 
		info.prefixSet.add("485"); 
		info.prefixSet.add("484"); 
		info.prefixSet.add("285"); 
		info.prefixSet.add("284"); 
		info.prefixSet.add("489"); 
		info.prefixSet.add("488"); 
		info.prefixSet.add("286"); 
		info.prefixSet.add("287"); 
		info.prefixSet.add("482"); 
		info.prefixSet.add("725"); 
		info.prefixSet.add("724"); 
		info.prefixSet.add("723"); 
		info.prefixSet.add("481"); 
		info.prefixSet.add("722"); 
		info.prefixSet.add("721"); 
		info.prefixSet.add("720"); 
		info.prefixSet.add("519"); 
		info.prefixSet.add("518"); 
		info.prefixSet.add("638"); 
		info.prefixSet.add("461"); 
		info.prefixSet.add("460"); 
		info.prefixSet.add("717"); 
		info.prefixSet.add("716"); 
		info.prefixSet.add("719"); 
		info.prefixSet.add("718"); 
		info.prefixSet.add("713"); 
		info.prefixSet.add("712"); 
		info.prefixSet.add("520"); 
		info.prefixSet.add("715"); 
		info.prefixSet.add("714"); 
		info.prefixSet.add("584"); 

		// Keyed "LCA" like nationalUniqueId. The put replaces any earlier entry under that key.
		map.put("LCA", info);
	}	
	
}
