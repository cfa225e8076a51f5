/*
 * Stores a PrefixInfo under GUF in the caller's map with three prefixes, 694, 60044 and 60054. Its
 * maximum length of five is the length of the two five-digit entries.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGUF {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "GUF";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 5;

        prefixInfo.prefixSet.add("694");
        prefixInfo.prefixSet.add("60044");
        prefixInfo.prefixSet.add("60054");

        mapPrefixList.put("GUF", prefixInfo);
    }
}
