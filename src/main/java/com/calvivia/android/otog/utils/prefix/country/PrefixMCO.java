/*
 * Puts a PrefixInfo keyed "MCO" into the caller's map with three one-digit prefixes, "7", "6" and
 * "4".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMCO {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MCO";
        info.isMobile = true;
        // One, since no entry below is longer than a single digit.
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("7");
        info.prefixSet.add("6");
        info.prefixSet.add("4");

        listResult.put(info.nationalUniqueId, info);
    }
}
