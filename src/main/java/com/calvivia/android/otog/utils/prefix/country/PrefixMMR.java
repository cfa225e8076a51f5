/*
 * Puts a PrefixInfo keyed "MMR" into the caller's map with the single one-digit prefix "9".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMMR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MMR";
        info.isMobile = true;
        // One digit, the length of "9".
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("9");

        listResult.put(info.nationalUniqueId, info);
    }
}
