/*
 * Builds the mobile prefix record for the key "JAM" and stores it in a map the caller passes in.
 * getPrefixInfo fills one new PrefixInfo with the id, the mobile flag, a maximum prefix length and
 * a set of one- to three-digit prefixes. It then puts the record into the map under the same key
 * as its id. Nothing is kept between calls, so each call registers a fresh record and replaces any
 * entry already held under "JAM".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixJAM {

	/**
	 * Fills and registers the record, changing the map in place and returning nothing. A null map
	 * fails with NullPointerException only at the final put, after the record is built.
	 */
	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {
		
		PrefixInfo info = new PrefixInfo();

		info.nationalUniqueId = "JAM"; 
		info.isMobile = true; 
		// Three matches the longest entries below, such as "806". If a longer prefix is added,
		// raise this value to keep the two in step.
		info.maxPrefixIdLength = 3; 
 
		// Entries mix lengths, and some share leading digits: "79" sits beside "790" through
		// "799", and "78" beside "781" through "789". The set therefore holds both a short form
		// and longer forms that start with it.
		info.prefixSet.add("806"); 
		info.prefixSet.add("807"); 
		info.prefixSet.add("804"); 
		info.prefixSet.add("805"); 
		info.prefixSet.add("43");
		info.prefixSet.add("42");
		info.prefixSet.add("40");
		info.prefixSet.add("24");
		info.prefixSet.add("25");
		info.prefixSet.add("26");
		info.prefixSet.add("28");
		info.prefixSet.add("29");
		info.prefixSet.add("275");
		info.prefixSet.add("3");
		info.prefixSet.add("276");
		info.prefixSet.add("277");
		info.prefixSet.add("278");
		info.prefixSet.add("279");
		info.prefixSet.add("210");
		info.prefixSet.add("418");
		info.prefixSet.add("417");
		info.prefixSet.add("416");
		info.prefixSet.add("919");
		info.prefixSet.add("621");
		info.prefixSet.add("419");
		info.prefixSet.add("410");
		info.prefixSet.add("819");
		info.prefixSet.add("414");
		info.prefixSet.add("413");
		info.prefixSet.add("412");
		info.prefixSet.add("812");
		info.prefixSet.add("813");
		info.prefixSet.add("814");
		info.prefixSet.add("815");
		info.prefixSet.add("816");
		info.prefixSet.add("817");
		info.prefixSet.add("818");
		info.prefixSet.add("799");
		info.prefixSet.add("798");
		info.prefixSet.add("797");
		info.prefixSet.add("796");
		info.prefixSet.add("793");
		info.prefixSet.add("810");
		info.prefixSet.add("792");
		info.prefixSet.add("522");
		info.prefixSet.add("790");
		info.prefixSet.add("997");
		info.prefixSet.add("521");
		info.prefixSet.add("791");
		info.prefixSet.add("524");
		info.prefixSet.add("995");
		info.prefixSet.add("990");
		info.prefixSet.add("520");
		info.prefixSet.add("909");
		info.prefixSet.add("809");
		info.prefixSet.add("808");
		info.prefixSet.add("529");
		info.prefixSet.add("526");
		info.prefixSet.add("618");
		info.prefixSet.add("88");
		info.prefixSet.add("528");
		info.prefixSet.add("999");
		info.prefixSet.add("89");
		info.prefixSet.add("527");
		info.prefixSet.add("619");
		info.prefixSet.add("781");
		info.prefixSet.add("79");
		info.prefixSet.add("782");
		info.prefixSet.add("78");
		info.prefixSet.add("783");
		info.prefixSet.add("77");
		info.prefixSet.add("784");
		info.prefixSet.add("648");
		info.prefixSet.add("787");
		info.prefixSet.add("649");
		info.prefixSet.add("788");
		info.prefixSet.add("789");
		info.prefixSet.add("700");
		info.prefixSet.add("82");
		info.prefixSet.add("83");
		info.prefixSet.add("86");
		info.prefixSet.add("707");
		info.prefixSet.add("87");
		info.prefixSet.add("84");
		info.prefixSet.add("85");
		info.prefixSet.add("505");
		info.prefixSet.add("506");
		info.prefixSet.add("503");
		info.prefixSet.add("504");
		info.prefixSet.add("509");
		info.prefixSet.add("507");
		info.prefixSet.add("508");
		info.prefixSet.add("668");
		info.prefixSet.add("669");
		info.prefixSet.add("59");
		info.prefixSet.add("58");
		info.prefixSet.add("57");
		info.prefixSet.add("56");
		info.prefixSet.add("665");
		info.prefixSet.add("667");
		info.prefixSet.add("558");
		info.prefixSet.add("559");
		info.prefixSet.add("556");
		info.prefixSet.add("557");
		info.prefixSet.add("554");
		info.prefixSet.add("552");
		info.prefixSet.add("553");
		info.prefixSet.add("550");
		info.prefixSet.add("551");
		info.prefixSet.add("49");
		info.prefixSet.add("48");
		info.prefixSet.add("45");
		info.prefixSet.add("44");
		info.prefixSet.add("47");
		info.prefixSet.add("46");
		info.prefixSet.add("53");
		info.prefixSet.add("54");

		// The key repeats nationalUniqueId. Changing one without the other would file the record
		// under a name different from the one it carries.
		map.put("JAM", info);
	}	
	
}
