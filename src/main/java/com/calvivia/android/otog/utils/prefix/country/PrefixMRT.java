/*
 * Builds the "MRT" entry from twenty-seven two-digit prefixes. It stores the entry in the caller's
 * map under that key, replacing any earlier entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMRT {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MRT";
        info.isMobile = true;
        // Two, the length of every entry below.
        info.maxPrefixIdLength = 2;
        // The values are listed out of order and cover 20 through 49 except 25, 35 and 45: thirty
        // numbers less three gives the twenty-seven add calls.
        info.prefixSet.add("49");
        info.prefixSet.add("48");
        info.prefixSet.add("44");
        info.prefixSet.add("47");
        info.prefixSet.add("46");
        info.prefixSet.add("22");
        info.prefixSet.add("36");
        info.prefixSet.add("23");
        info.prefixSet.add("33");
        info.prefixSet.add("24");
        info.prefixSet.add("34");
        info.prefixSet.add("39");
        info.prefixSet.add("26");
        info.prefixSet.add("27");
        info.prefixSet.add("37");
        info.prefixSet.add("28");
        info.prefixSet.add("38");
        info.prefixSet.add("29");
        info.prefixSet.add("21");
        info.prefixSet.add("20");
        info.prefixSet.add("43");
        info.prefixSet.add("30");
        info.prefixSet.add("42");
        info.prefixSet.add("41");
        info.prefixSet.add("32");
        info.prefixSet.add("40");
        info.prefixSet.add("31");
        listResult.put(info.nationalUniqueId, info);
    }
}
