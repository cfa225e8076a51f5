/*
 * Stores a PrefixInfo under IDN with the single one-digit prefix 8 and a maximum length of one,
 * replacing any IDN entry already in the map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixIDN {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "IDN";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 1;

        prefixInfo.prefixSet.add("8");

        mapPrefixList.put("IDN", prefixInfo);
    }
}
