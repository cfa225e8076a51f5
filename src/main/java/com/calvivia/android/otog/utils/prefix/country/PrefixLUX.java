/*
 * Fills a fresh PrefixInfo for key "LUX" with seven prefixes, six of three digits and one of four.
 * It then puts the entry into the caller's map, replacing any entry already under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixLUX {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "LUX";
        info.isMobile = true;
        // Matches the four digits of "6021", the longest entry.
        info.maxPrefixIdLength = 4;
        info.prefixSet.add("668");
        info.prefixSet.add("698");
        info.prefixSet.add("621");
        info.prefixSet.add("661");
        info.prefixSet.add("691");
        info.prefixSet.add("6021");
        info.prefixSet.add("628");

        listResult.put(info.nationalUniqueId, info);
    }
}
