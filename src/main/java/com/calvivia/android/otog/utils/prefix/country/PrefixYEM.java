/*
 * Creates a mobile PrefixInfo keyed "YEM" with four two-digit prefixes and puts it in the caller's
 * map, replacing any earlier "YEM" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixYEM {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "YEM";
        info.isMobile = true;
        // Gives 2, every entry's length.
        info.maxPrefixIdLength = "99".length();
        info.prefixSet.add("77");
        info.prefixSet.add("70");
        info.prefixSet.add("71");
        info.prefixSet.add("73");
        prefixList.put("YEM", info);
    }
}
