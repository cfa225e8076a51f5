/*
 * Builds the "ECU" PrefixInfo with its id, mobile flag, maximum prefix length and leading-digit
 * strings. It then stores the object in the caller's map under that key, replacing any earlier
 * entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixECU {

    public static void getPrefixInfo(HashMap<String, PrefixInfo> countryPrefixInfo) {

        PrefixInfo phoneNumInfo = new PrefixInfo();

        phoneNumInfo.nationalUniqueId = "ECU";
        phoneNumInfo.isMobile = true;
        // Entries mix the single digits "9" and "8" with three-digit ones such as "790", so 3 is
        // the longest length present.
        phoneNumInfo.maxPrefixIdLength = 3;

        phoneNumInfo.prefixSet.add("790");
        phoneNumInfo.prefixSet.add("791");
        phoneNumInfo.prefixSet.add("9");
        phoneNumInfo.prefixSet.add("8");
        phoneNumInfo.prefixSet.add("793");
        phoneNumInfo.prefixSet.add("792");
        phoneNumInfo.prefixSet.add("690");

        countryPrefixInfo.put("ECU", phoneNumInfo);

    }

}
