/*
 * Registers key "MDV" in the map passed by the caller, with three one-digit prefixes, "7", "9" and
 * "8".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMDV {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MDV";
        info.isMobile = true;
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("7");
        info.prefixSet.add("9");
        info.prefixSet.add("8");

        // put overwrites any earlier value under "MDV" rather than merging prefix sets.
        listResult.put(info.nationalUniqueId, info);
    }
}
