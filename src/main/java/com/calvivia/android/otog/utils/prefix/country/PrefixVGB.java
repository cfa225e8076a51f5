/*
 * Fills a mobile PrefixInfo for "VGB" with a mix of three- and four-digit prefix strings and
 * stores it in the caller's map under "VGB". The recorded maximum is longer than most entries
 * here.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixVGB {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "VGB";
        info.isMobile = true;
        // Set to 4 because the longest entries, such as "4967" and "4689", have four digits, while
        // the 27 three-digit entries are shorter than this maximum.
        info.maxPrefixIdLength = "9999".length();
        // No entry is the leading digits of another: the 496x entries begin with "496", which is
        // not itself listed, while "499" is.
        info.prefixSet.add("4967");
        info.prefixSet.add("4968");
        info.prefixSet.add("4966");
        info.prefixSet.add("4969");
        info.prefixSet.add("4960");
        info.prefixSet.add("300");
        info.prefixSet.add("4689");
        info.prefixSet.add("393");
        info.prefixSet.add("394");
        info.prefixSet.add("341");
        info.prefixSet.add("342");
        info.prefixSet.add("499");
        info.prefixSet.add("343");
        info.prefixSet.add("344");
        info.prefixSet.add("345");
        info.prefixSet.add("346");
        info.prefixSet.add("347");
        info.prefixSet.add("444");
        info.prefixSet.add("540");
        info.prefixSet.add("445");
        info.prefixSet.add("446");
        info.prefixSet.add("542");
        info.prefixSet.add("541");
        info.prefixSet.add("440");
        info.prefixSet.add("544");
        info.prefixSet.add("441");
        info.prefixSet.add("543");
        info.prefixSet.add("546");
        info.prefixSet.add("340");
        info.prefixSet.add("442");
        info.prefixSet.add("545");
        info.prefixSet.add("443");
        info.prefixSet.add("547");
        prefixList.put("VGB", info);
    }
}
