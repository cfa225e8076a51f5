/*
 * Registers key "MOZ" in the caller's map with the single one-digit prefix "8".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMOZ {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MOZ";
        info.isMobile = true;
        // One, the length of "8".
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("8");

        listResult.put(info.nationalUniqueId, info);
    }
}
