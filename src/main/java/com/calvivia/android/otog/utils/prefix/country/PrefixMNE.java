/*
 * Builds the "MNE" entry with four two-digit prefixes, "67", "69", "68" and "63", and stores it in
 * the caller's map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMNE {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MNE";
        info.isMobile = true;
        // Two, matching every entry below.
        info.maxPrefixIdLength = 2;
        info.prefixSet.add("67");
        info.prefixSet.add("69");
        info.prefixSet.add("68");
        info.prefixSet.add("63");

        listResult.put(info.nationalUniqueId, info);
    }
}
