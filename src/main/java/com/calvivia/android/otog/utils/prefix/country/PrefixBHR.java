/*
 * Builds the mobile prefix table keyed "BHR" and puts it into the given map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBHR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BHR";
        prefixInfo.isMobile = true;
        // 2 is the length of "66" and "13". The remaining prefixes, "3", "7", "8" and "9", are
        // single digits.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(3+"");
        prefixInfo.prefixSet.add(66+"");
        prefixInfo.prefixSet.add(7+"");
        prefixInfo.prefixSet.add(9+"");
        prefixInfo.prefixSet.add(8+"");
        prefixInfo.prefixSet.add(13+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
