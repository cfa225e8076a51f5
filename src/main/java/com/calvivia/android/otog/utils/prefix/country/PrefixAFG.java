/*
 * Builds the mobile prefix table keyed "AFG" from six two-digit strings. It stores the table in
 * the caller's map, overwriting any earlier "AFG" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAFG {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AFG";
        prefixInfo.isMobile = true;
        // Each entry, from "70" to "79", has two digits, so 2 equals the longest length.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(79+"");
        prefixInfo.prefixSet.add(78+"");
        prefixInfo.prefixSet.add(77+"");
        prefixInfo.prefixSet.add(70+"");
        prefixInfo.prefixSet.add(72+"");
        prefixInfo.prefixSet.add(75+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
