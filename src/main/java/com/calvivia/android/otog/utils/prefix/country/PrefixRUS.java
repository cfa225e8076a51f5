/*
 * Puts into the map, keyed "RUS", a PrefixInfo whose only prefix is "9", so its maxPrefixIdLength
 * of 1 equals that entry's length.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixRUS {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> map) {

		PrefixInfo prefixInfo = new PrefixInfo();

		prefixInfo.nationalUniqueId = "RUS";
		prefixInfo.isMobile = true;
		prefixInfo.maxPrefixIdLength = 1;

		prefixInfo.prefixSet.add("9");

		map.put("RUS", prefixInfo);
	}
}
