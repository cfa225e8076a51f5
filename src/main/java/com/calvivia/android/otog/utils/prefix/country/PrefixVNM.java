/*
 * Registers a mobile PrefixInfo for "VNM" whose five prefixes span one to three digits, keyed in
 * the caller's map by "VNM".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixVNM {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "VNM";
        info.isMobile = true;
        // 3 comes from "199" and "188", while "9" has one digit and "16" and "12" have two.
        info.maxPrefixIdLength = "999".length();
        info.prefixSet.add("199");
        info.prefixSet.add("188");
        info.prefixSet.add("9");
        info.prefixSet.add("16");
        info.prefixSet.add("12");
        prefixList.put("VNM", info);
    }
}
