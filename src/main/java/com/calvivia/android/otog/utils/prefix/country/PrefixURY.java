/*
 * Creates a mobile PrefixInfo for "URY" holding the one-digit strings "2" and "9", and puts it
 * into the caller's map under "URY".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixURY {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "URY";
        info.isMobile = true;
        // Length 1, equal to both entries.
        info.maxPrefixIdLength = "9".length();
        info.prefixSet.add("2");
        info.prefixSet.add("9");
        prefixList.put("URY", info);
    }
}
