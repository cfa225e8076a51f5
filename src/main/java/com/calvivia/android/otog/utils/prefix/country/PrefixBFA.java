/*
 * Builds the mobile prefix table keyed "BFA" and stores it into the caller's map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBFA {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BFA";
        prefixInfo.isMobile = true;
        // 2 is the length of the two-digit entries "60" to "68". "7" is the only single-digit
        // prefix.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(66+"");
        prefixInfo.prefixSet.add(68+"");
        prefixInfo.prefixSet.add(7+"");
        prefixInfo.prefixSet.add(64+"");
        prefixInfo.prefixSet.add(65+"");
        prefixInfo.prefixSet.add(60+"");
        prefixInfo.prefixSet.add(61+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
