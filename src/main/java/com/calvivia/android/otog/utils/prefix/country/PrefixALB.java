/*
 * Builds the mobile prefix table keyed "ALB" and places it into the caller's map, replacing any
 * prior "ALB" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixALB {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "ALB";
        prefixInfo.isMobile = true;
        // The four entries, "66" to "69", are all two digits long.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(67+"");
        prefixInfo.prefixSet.add(66+"");
        prefixInfo.prefixSet.add(69+"");
        prefixInfo.prefixSet.add(68+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
