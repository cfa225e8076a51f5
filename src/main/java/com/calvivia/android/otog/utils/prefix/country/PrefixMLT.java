/*
 * Registers key "MLT" with the one-digit prefixes "7" and "9" and stores it in the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMLT {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MLT";
        info.isMobile = true;
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("7");
        info.prefixSet.add("9");

        // The map key is read from nationalUniqueId, so that field must be set before this put.
        listResult.put(info.nationalUniqueId, info);
    }
}
