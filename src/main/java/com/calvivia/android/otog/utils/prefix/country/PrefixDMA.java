/*
 * Builds one PrefixInfo marked mobile, with a fixed list of three-digit prefixes, and stores it in
 * the caller's map under the key "DMA", where HashMap.put replaces any entry already held under
 * that key. Each call creates a fresh object, so entries in separate maps never share state.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDMA {
	public static void getPrefixInfo(HashMap<String, PrefixInfo> o_tempHashMap){
		PrefixInfo o_PrefixInfo = new PrefixInfo();
		o_PrefixInfo.nationalUniqueId = "DMA";
		o_PrefixInfo.isMobile = true;
		// Equals the length of the longest entry added below; every prefix in this list has
		// exactly three digits.
		o_PrefixInfo.maxPrefixIdLength = 3;

		o_PrefixInfo.prefixSet.add("225");
		o_PrefixInfo.prefixSet.add("316");
		o_PrefixInfo.prefixSet.add("317");
		o_PrefixInfo.prefixSet.add("315");
		o_PrefixInfo.prefixSet.add("295");
		o_PrefixInfo.prefixSet.add("285");
		o_PrefixInfo.prefixSet.add("275");
		o_PrefixInfo.prefixSet.add("276");
		o_PrefixInfo.prefixSet.add("277");
		o_PrefixInfo.prefixSet.add("612");
		o_PrefixInfo.prefixSet.add("611");
		o_PrefixInfo.prefixSet.add("614");
		o_PrefixInfo.prefixSet.add("245");
		o_PrefixInfo.prefixSet.add("613");
		o_PrefixInfo.prefixSet.add("616");
		o_PrefixInfo.prefixSet.add("421");
		o_PrefixInfo.prefixSet.add("615");
		o_PrefixInfo.prefixSet.add("420");
		o_PrefixInfo.prefixSet.add("617");
		o_PrefixInfo.prefixSet.add("235");
		o_PrefixInfo.prefixSet.add("266");
		o_PrefixInfo.prefixSet.add("265");

		o_tempHashMap.put("DMA", o_PrefixInfo);
	}

}
