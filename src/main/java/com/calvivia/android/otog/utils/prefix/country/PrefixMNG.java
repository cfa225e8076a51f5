/*
 * Stores the "MNG" entry in the caller's map with five prefixes: the one-digit "9" and "8" and the
 * two-digit "56", "55" and "50".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMNG {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MNG";
        info.isMobile = true;
        // Two, the length of the longest entries; the one-digit values fall within it.
        info.maxPrefixIdLength = 2;
        info.prefixSet.add("56");
        info.prefixSet.add("55");
        info.prefixSet.add("9");
        info.prefixSet.add("8");
        info.prefixSet.add("50");

        listResult.put(info.nationalUniqueId, info);
    }
}
