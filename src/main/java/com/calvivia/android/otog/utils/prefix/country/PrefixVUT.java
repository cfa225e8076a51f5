/*
 * Adds a "VUT" PrefixInfo, flagged mobile and holding three one-digit and ten two-digit prefixes,
 * to the caller's map.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixVUT {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "VUT";
        info.isMobile = true;
        // 2 is the longest entry length; the single digits "5", "6" and "7" start none of the
        // two-digit entries, which all begin with 3 or 4.
        info.maxPrefixIdLength = "99".length();
        info.prefixSet.add("49");
        info.prefixSet.add("45");
        info.prefixSet.add("43");
        info.prefixSet.add("30");
        info.prefixSet.add("7");
        info.prefixSet.add("44");
        info.prefixSet.add("42");
        info.prefixSet.add("6");
        info.prefixSet.add("47");
        info.prefixSet.add("41");
        info.prefixSet.add("5");
        info.prefixSet.add("46");
        info.prefixSet.add("40");
        prefixList.put("VUT", info);
    }
}
