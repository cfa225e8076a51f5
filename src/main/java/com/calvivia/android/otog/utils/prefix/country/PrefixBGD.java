/*
 * Builds the mobile prefix table keyed "BGD" and puts it into the supplied map under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBGD {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BGD";
        prefixInfo.isMobile = true;
        // The only prefix, "1", is one digit long, so the maximum is 1.
        prefixInfo.maxPrefixIdLength = 1;
        prefixInfo.prefixSet.add(1+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
