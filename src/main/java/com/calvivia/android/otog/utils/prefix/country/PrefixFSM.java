/*
 * Builds the FSM PrefixInfo and adds it to the caller's map. Its prefixes are the three-digit
 * codes 971 to 979 plus the four-digit codes 9701 to 9709.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixFSM {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo fsmPrefixInfo = new PrefixInfo();

		fsmPrefixInfo.nationalUniqueId = "FSM";
		fsmPrefixInfo.isMobile = true;
		// 4 is the length of the 970x entries, the longest here.
		fsmPrefixInfo.maxPrefixIdLength = 4;

		fsmPrefixInfo.prefixSet.add("977");
		fsmPrefixInfo.prefixSet.add("976");
		fsmPrefixInfo.prefixSet.add("979");
		fsmPrefixInfo.prefixSet.add("978");
		fsmPrefixInfo.prefixSet.add("971");
		fsmPrefixInfo.prefixSet.add("973");
		fsmPrefixInfo.prefixSet.add("972");
		fsmPrefixInfo.prefixSet.add("975");
		// 970 itself is not in the set; only its nine four-digit extensions, 9701 to 9709, are
		// added.
		fsmPrefixInfo.prefixSet.add("9701");
		fsmPrefixInfo.prefixSet.add("974");
		fsmPrefixInfo.prefixSet.add("9704");
		fsmPrefixInfo.prefixSet.add("9705");
		fsmPrefixInfo.prefixSet.add("9702");
		fsmPrefixInfo.prefixSet.add("9703");
		fsmPrefixInfo.prefixSet.add("9708");
		fsmPrefixInfo.prefixSet.add("9709");
		fsmPrefixInfo.prefixSet.add("9706");
		fsmPrefixInfo.prefixSet.add("9707");

		prefixMap.put("FSM", fsmPrefixInfo);
	}
}
