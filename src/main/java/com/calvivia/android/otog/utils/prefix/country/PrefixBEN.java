/*
 * Builds the mobile prefix table keyed "BEN" and stores it into the given map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBEN {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BEN";
        prefixInfo.isMobile = true;
        // 2 covers the two-digit entries "64" to "68". "9", added last, is the one single-digit
        // prefix.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(67+"");
        prefixInfo.prefixSet.add(66+"");
        prefixInfo.prefixSet.add(68+"");
        prefixInfo.prefixSet.add(64+"");
        prefixInfo.prefixSet.add(65+"");
        prefixInfo.prefixSet.add(9+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
