/*
 * Stores a mobile PrefixInfo under "WSM" in the caller's map, holding the prefixes "7" and "84".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixWSM {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "WSM";
        info.isMobile = true;
        // 2, the length of "84", the longer entry.
        info.maxPrefixIdLength = "99".length();
        info.prefixSet.add("7");
        info.prefixSet.add("84");
        prefixList.put("WSM", info);
    }
}
