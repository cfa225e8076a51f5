/*
 * Builds a GRD PrefixInfo holding twenty-seven three-digit prefixes and stores it in the caller's
 * map under GRD.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGRD {

	public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixMap) {

		PrefixInfo grdPrefixInfo = new PrefixInfo();

		grdPrefixInfo.nationalUniqueId = "GRD";
		grdPrefixInfo.isMobile = true;
		// 3 equals the length of every entry, since all twenty-seven are three digits long.
		grdPrefixInfo.maxPrefixIdLength = 3;

		// The codes fall in the 40x, 41x, 42x, 44x, 45x and 53x ranges and are added in no numeric
		// order.
		grdPrefixInfo.prefixSet.add("418");
		grdPrefixInfo.prefixSet.add("417");
		grdPrefixInfo.prefixSet.add("416");
		grdPrefixInfo.prefixSet.add("415");
		grdPrefixInfo.prefixSet.add("457");
		grdPrefixInfo.prefixSet.add("535");
		grdPrefixInfo.prefixSet.add("458");
		grdPrefixInfo.prefixSet.add("534");
		grdPrefixInfo.prefixSet.add("533");
		grdPrefixInfo.prefixSet.add("419");
		grdPrefixInfo.prefixSet.add("456");
		grdPrefixInfo.prefixSet.add("410");
		grdPrefixInfo.prefixSet.add("538");
		grdPrefixInfo.prefixSet.add("537");
		grdPrefixInfo.prefixSet.add("459");
		grdPrefixInfo.prefixSet.add("536");
		grdPrefixInfo.prefixSet.add("414");
		// The 40x group holds 403 to 407 and 409; 408 is absent.
		grdPrefixInfo.prefixSet.add("409");
		grdPrefixInfo.prefixSet.add("405");
		grdPrefixInfo.prefixSet.add("404");
		grdPrefixInfo.prefixSet.add("407");
		grdPrefixInfo.prefixSet.add("406");
		grdPrefixInfo.prefixSet.add("403");
		grdPrefixInfo.prefixSet.add("421");
		grdPrefixInfo.prefixSet.add("420");
		grdPrefixInfo.prefixSet.add("422");
		grdPrefixInfo.prefixSet.add("449");

		// put replaces any earlier GRD entry.
		prefixMap.put("GRD", grdPrefixInfo);
	}
}
