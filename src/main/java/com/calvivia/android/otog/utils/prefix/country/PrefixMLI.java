/*
 * Registers key "MLI" in the caller's map with two one-digit prefixes, "7" and "6".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMLI {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        // A new PrefixInfo is made on each call, so a second call stores a fresh object in place
        // of the first.
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MLI";
        info.isMobile = true;
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("7");
        info.prefixSet.add("6");

        listResult.put(info.nationalUniqueId, info);
    }
}
