/*
 * Adds the "MKD" entry to the caller's map with two prefixes of different lengths, "7" and "51".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMKD {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MKD";
        info.isMobile = true;
        // Two, taken from "51"; the one-digit "7" stays within it.
        info.maxPrefixIdLength = 2;
        info.prefixSet.add("7");
        info.prefixSet.add("51");

        listResult.put(info.nationalUniqueId, info);
    }
}
