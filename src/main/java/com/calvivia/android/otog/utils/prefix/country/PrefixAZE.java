/*
 * Builds the mobile prefix table keyed "AZE" and stores it into the supplied map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAZE {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AZE";
        prefixInfo.isMobile = true;
        // All eight entries are two-digit strings, ranging from "40" to "77", so 2 is the longest
        // length.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(77+"");
        prefixInfo.prefixSet.add(44+"");
        prefixInfo.prefixSet.add(55+"");
        prefixInfo.prefixSet.add(40+"");
        prefixInfo.prefixSet.add(51+"");
        prefixInfo.prefixSet.add(70+"");
        prefixInfo.prefixSet.add(60+"");
        prefixInfo.prefixSet.add(50+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
