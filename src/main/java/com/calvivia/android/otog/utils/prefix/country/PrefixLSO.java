/*
 * Builds one PrefixInfo entry keyed "LSO", holding four prefixes of one or two digits, and stores
 * it in the map the caller passes in.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLSO {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "LSO";
        info.isMobile = true;
        // Equals the length of the longest entries below, "27" and "28".
        info.maxPrefixIdLength = 2;
        info.prefixSet.add("6");
        info.prefixSet.add("5");
        info.prefixSet.add("27");
        info.prefixSet.add("28");

        listResult.put(info.nationalUniqueId, info);
    }
}
