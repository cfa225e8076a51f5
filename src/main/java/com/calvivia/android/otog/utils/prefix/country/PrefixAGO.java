/*
 * Builds the mobile prefix table keyed "AGO" and puts it into the caller's map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAGO {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AGO";
        prefixInfo.isMobile = true;
        // The only prefix is the single digit "9", hence length 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(9+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
