/*
 * Stores a PrefixInfo for ISR in the caller's map with the one-digit prefixes 5 and 6 and the
 * three-digit 151 and 153.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixISR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "ISR";
        prefixInfo.isMobile = true;
        // Three matches 151 and 153, whose first digit 1 is not an entry on its own.
        prefixInfo.maxPrefixIdLength = 3;

        prefixInfo.prefixSet.add("153");
        prefixInfo.prefixSet.add("151");
        prefixInfo.prefixSet.add("6");
        prefixInfo.prefixSet.add("5");

        mapPrefixList.put("ISR", prefixInfo);
    }
}
