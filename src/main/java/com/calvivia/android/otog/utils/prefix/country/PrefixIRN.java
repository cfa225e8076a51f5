/*
 * Stores a PrefixInfo under IRN with the single one-digit prefix 9 and a maximum length of one,
 * overwriting any earlier IRN entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixIRN {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "IRN";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 1;

        prefixInfo.prefixSet.add("9");

        mapPrefixList.put("IRN", prefixInfo);
    }
}
