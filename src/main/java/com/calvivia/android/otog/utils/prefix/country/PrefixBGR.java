/*
 * Builds the mobile prefix table keyed "BGR" and stores it into the caller's map, replacing any
 * prior entry under "BGR".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBGR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BGR";
        prefixInfo.isMobile = true;
        // 3 matches the three-digit entries "430", "437" and "439". The other six entries have two
        // digits.
        prefixInfo.maxPrefixIdLength = 3;
        prefixInfo.prefixSet.add(98+"");
        prefixInfo.prefixSet.add(48+"");
        prefixInfo.prefixSet.add(430+"");
        prefixInfo.prefixSet.add(439+"");
        prefixInfo.prefixSet.add(99+"");
        prefixInfo.prefixSet.add(87+"");
        prefixInfo.prefixSet.add(437+"");
        prefixInfo.prefixSet.add(88+"");
        prefixInfo.prefixSet.add(89+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
