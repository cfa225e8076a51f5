/*
 * Builds the mobile prefix table keyed "AND" and stores it into the given map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAND {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AND";
        prefixInfo.isMobile = true;
        // The four prefixes are the single digits "3" through "6", so the longest length is 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(3+"");
        prefixInfo.prefixSet.add(6+"");
        prefixInfo.prefixSet.add(5+"");
        prefixInfo.prefixSet.add(4+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
