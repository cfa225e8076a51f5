/*
 * Builds the "DZA" PrefixInfo, fills its id, mobile flag, maximum prefix length and leading-digit
 * strings, and stores it in the caller's map under the same key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDZA {

    public static void getPrefixInfo(HashMap<String, PrefixInfo> countryPrefixInfo) {

        PrefixInfo phoneNumInfo = new PrefixInfo();

        phoneNumInfo.nationalUniqueId = "DZA";
        phoneNumInfo.isMobile = true;
        // Entries range from the one-digit "5" through two-digit ones like "79" to three-digit
        // ones like "699", so 3 is the longest length present.
        phoneNumInfo.maxPrefixIdLength = 3;

        phoneNumInfo.prefixSet.add("79");
        phoneNumInfo.prefixSet.add("66");
        phoneNumInfo.prefixSet.add("96");
        phoneNumInfo.prefixSet.add("78");
        phoneNumInfo.prefixSet.add("77");
        phoneNumInfo.prefixSet.add("699");
        phoneNumInfo.prefixSet.add("698");
        phoneNumInfo.prefixSet.add("5");
        phoneNumInfo.prefixSet.add("697");

        countryPrefixInfo.put("DZA", phoneNumInfo);
    }

}
