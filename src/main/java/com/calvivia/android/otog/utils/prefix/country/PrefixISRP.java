/*
 * Stores a PrefixInfo under the key ISRP with the prefixes 56 and 59, which also appear in the HKG
 * list. Each call builds its own object.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixISRP {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "ISRP";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 2;

        prefixInfo.prefixSet.add("59");
        prefixInfo.prefixSet.add("56");

        mapPrefixList.put("ISRP", prefixInfo);
    }
}
