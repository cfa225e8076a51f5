/*
 * Builds the mobile prefix table keyed "ARG" and stores it into the supplied map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixARG {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "ARG";
        prefixInfo.isMobile = true;
        // The only prefix, "9", is one digit long, so the maximum is 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(9+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
