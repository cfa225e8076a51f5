/*
 * Builds the mobile prefix table keyed "BDI" and puts it into the caller's map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBDI {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BDI";
        prefixInfo.isMobile = true;
        // The only prefix is the single digit "7", so the maximum is 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(7+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
