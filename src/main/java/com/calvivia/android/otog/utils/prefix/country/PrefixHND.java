/*
 * Stores a PrefixInfo for HND in the caller's map. It mixes the one-digit prefixes 3, 8 and 9 with
 * the two-digit 72 and 74.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixHND {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "HND";
        prefixInfo.isMobile = true;
        // Two is the length of the longest entries, 72 and 74.
        prefixInfo.maxPrefixIdLength = 2;

        prefixInfo.prefixSet.add("3");
        prefixInfo.prefixSet.add("9");
        prefixInfo.prefixSet.add("72");
        prefixInfo.prefixSet.add("8");
        prefixInfo.prefixSet.add("74");

        mapPrefixList.put("HND", prefixInfo);
    }
}
