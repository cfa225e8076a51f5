/*
 * Registers a single PrefixInfo under key "LTU" in the caller's map, holding the one-digit prefix
 * "6".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLTU {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "LTU";
        info.isMobile = true;
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("6");

        // HashMap.put replaces any earlier entry stored under "LTU", so repeated calls leave one
        // entry.
        listResult.put(info.nationalUniqueId, info);
    }
}
