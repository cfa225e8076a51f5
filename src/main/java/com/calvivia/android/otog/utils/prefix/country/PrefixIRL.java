/*
 * Stores a PrefixInfo under IRL holding the same single prefix 8 as IDN, but as a separate object
 * under its own key, with a maximum length of one.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixIRL {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "IRL";
        prefixInfo.isMobile = true;
        prefixInfo.maxPrefixIdLength = 1;

        prefixInfo.prefixSet.add("8");

        mapPrefixList.put("IRL", prefixInfo);
    }
}
