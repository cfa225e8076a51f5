/*
 * Stores a PrefixInfo under GUY with the single prefix 6, so its maximum length is one. Any GUY
 * entry already in the map is replaced.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGUY {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "GUY";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 1;

        prefixInfo.prefixSet.add("6");

        mapPrefixList.put("GUY", prefixInfo);
    }
}
