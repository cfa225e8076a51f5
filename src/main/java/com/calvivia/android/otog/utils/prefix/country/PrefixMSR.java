/*
 * Creates the "MSR" entry and puts it in the caller's map. It holds five three-digit prefixes:
 * "349" and four values in the 49x range.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMSR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MSR";
        info.isMobile = true;
        // Three, matching every entry below.
        info.maxPrefixIdLength = 3;
        info.prefixSet.add("349");
        info.prefixSet.add("492");
        info.prefixSet.add("493");
        info.prefixSet.add("496");
        info.prefixSet.add("495");

        listResult.put(info.nationalUniqueId, info);
    }
}
