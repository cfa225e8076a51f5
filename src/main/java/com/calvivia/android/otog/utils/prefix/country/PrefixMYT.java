/*
 * Registers key "MYT" in the caller's map with the single three-digit prefix "639".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMYT {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MYT";
        info.isMobile = true;
        // Three, the length of "639".
        info.maxPrefixIdLength = 3;
        info.prefixSet.add("639");

        listResult.put(info.nationalUniqueId, info);
    }
}
