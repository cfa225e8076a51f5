/*
 * Registers key "MTQ" in the caller's map with the single three-digit prefix "696".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMTQ {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MTQ";
        info.isMobile = true;
        // Three, the length of "696".
        info.maxPrefixIdLength = 3;
        info.prefixSet.add("696");

        listResult.put(info.nationalUniqueId, info);
    }
}
