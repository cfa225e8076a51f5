/*
 * Builds the mobile prefix table keyed "AUS" and stores it into the given map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAUS {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AUS";
        prefixInfo.isMobile = true;
        // Both prefixes, "1" and "4", are single digits, so the longest length is 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(1+"");
        prefixInfo.prefixSet.add(4+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
