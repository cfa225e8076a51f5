/*
 * Adds the "MWI" entry to the caller's map with the prefixes "2", "99" and "88", of one and two
 * digits.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMWI {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MWI";
        info.isMobile = true;
        // Two, set by "99" and "88".
        info.maxPrefixIdLength = 2;
        info.prefixSet.add("2");
        info.prefixSet.add("99");
        info.prefixSet.add("88");

        listResult.put(info.nationalUniqueId, info);
    }
}
