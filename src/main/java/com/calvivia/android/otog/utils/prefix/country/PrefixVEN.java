/*
 * Puts a mobile PrefixInfo for "VEN" into the caller's map with a single one-digit prefix, "4".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixVEN {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "VEN";
        info.isMobile = true;
        // Evaluates to 1, the entry's length.
        info.maxPrefixIdLength = "9".length();
        info.prefixSet.add("4");
        prefixList.put("VEN", info);
    }
}
