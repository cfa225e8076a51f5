/*
 * Creates a PrefixInfo for key "MAR" and places it in the caller's map. It holds ten prefixes: the
 * one-digit "6" plus nine three-digit values starting with 5.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMAR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MAR";
        info.isMobile = true;
        // Set to three because the longest entries, such as "540", have three digits.
        info.maxPrefixIdLength = 3;
        info.prefixSet.add("540");
        info.prefixSet.add("534");
        info.prefixSet.add("6");
        info.prefixSet.add("546");
        info.prefixSet.add("533");
        info.prefixSet.add("547");
        info.prefixSet.add("526");
        info.prefixSet.add("553");
        info.prefixSet.add("550");
        info.prefixSet.add("527");

        listResult.put(info.nationalUniqueId, info);
    }
}
