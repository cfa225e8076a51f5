/*
 * Builds the mobile prefix table keyed "ARE" and puts it into the caller's map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixARE {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "ARE";
        prefixInfo.isMobile = true;
        // The single entry "5" is one digit, so the longest length is 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(5+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
