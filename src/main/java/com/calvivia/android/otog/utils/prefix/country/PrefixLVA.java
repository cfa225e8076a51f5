/*
 * Adds a PrefixInfo keyed "LVA" to the caller's map, with two prefixes of unequal length: "2" and
 * "685".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLVA {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "LVA";
        info.isMobile = true;
        // Three is the length of "685", and the shorter "2" falls within the same limit.
        info.maxPrefixIdLength = 3;
        info.prefixSet.add("2");
        info.prefixSet.add("685");

        listResult.put(info.nationalUniqueId, info);
    }
}
