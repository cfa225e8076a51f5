/*
 * Stores a PrefixInfo for HTI in the caller's map, with the one-digit prefixes 3 to 9 plus the
 * longer 281 and 29.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixHTI {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "HTI";
        prefixInfo.isMobile = true;
        // Three matches 281. No one-digit 2 is listed, so among numbers starting with 2, only
        // those starting 281 or 29 begin with a listed entry.
        prefixInfo.maxPrefixIdLength = 3;

        prefixInfo.prefixSet.add("3");
        prefixInfo.prefixSet.add("7");
        prefixInfo.prefixSet.add("6");
        prefixInfo.prefixSet.add("5");
        prefixInfo.prefixSet.add("4");
        prefixInfo.prefixSet.add("281");
        prefixInfo.prefixSet.add("9");
        prefixInfo.prefixSet.add("8");
        prefixInfo.prefixSet.add("29");

        mapPrefixList.put("HTI", prefixInfo);
    }
}
