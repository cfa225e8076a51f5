/*
 * Stores a PrefixInfo for HUN in the caller's map with three two-digit prefixes, 20, 30 and 70, so
 * the maximum length is two. The string 30 also appears in the GTM list.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixHUN {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "HUN";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 2;

        prefixInfo.prefixSet.add("20");
        prefixInfo.prefixSet.add("30");
        prefixInfo.prefixSet.add("70");

        mapPrefixList.put("HUN", prefixInfo);
    }
}
