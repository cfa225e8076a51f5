/*
 * Stores a PrefixInfo for HRV in the caller's map, built from six two-digit prefixes and one
 * three-digit prefix.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixHRV {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "HRV";
        prefixInfo.isMobile = true;
        // Three comes from 901, the only entry starting with 90; 90 itself is not listed.
        prefixInfo.maxPrefixIdLength = 3;

        prefixInfo.prefixSet.add("98");
        prefixInfo.prefixSet.add("97");
        prefixInfo.prefixSet.add("95");
        prefixInfo.prefixSet.add("92");
        prefixInfo.prefixSet.add("91");
        prefixInfo.prefixSet.add("99");
        prefixInfo.prefixSet.add("901");

        mapPrefixList.put("HRV", prefixInfo);
    }
}
