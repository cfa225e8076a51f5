/*
 * Stores a PrefixInfo keyed "MDG" in the caller's map with four two-digit prefixes, "30", "32",
 * "33" and "34".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMDG {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MDG";
        info.isMobile = true;
        // Two, the common length of every entry below; "31" is not among them.
        info.maxPrefixIdLength = 2;
        info.prefixSet.add("30");
        info.prefixSet.add("32");
        info.prefixSet.add("33");
        info.prefixSet.add("34");

        listResult.put(info.nationalUniqueId, info);
    }
}
