/*
 * Stores a PrefixInfo for ISL in the caller's map, built from thirty two-digit prefixes added in
 * no numeric order. A single put at the end replaces any ISL entry already present.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixISL {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "ISL";
        prefixInfo.isMobile = true;
        // Every entry has exactly two digits, so two is both the shortest and the longest length
        // in this list.
        prefixInfo.maxPrefixIdLength = 2;

        // Together the entries form the full runs 30 to 39 and 60 to 69, the run 82 to 89, and the
        // single values 75 and 77.
        prefixInfo.prefixSet.add("77");
        prefixInfo.prefixSet.add("35");
        prefixInfo.prefixSet.add("36");
        prefixInfo.prefixSet.add("33");
        prefixInfo.prefixSet.add("34");
        prefixInfo.prefixSet.add("39");
        prefixInfo.prefixSet.add("37");
        prefixInfo.prefixSet.add("38");
        prefixInfo.prefixSet.add("82");
        prefixInfo.prefixSet.add("64");
        prefixInfo.prefixSet.add("65");
        prefixInfo.prefixSet.add("83");
        prefixInfo.prefixSet.add("62");
        prefixInfo.prefixSet.add("63");
        prefixInfo.prefixSet.add("60");
        prefixInfo.prefixSet.add("86");
        prefixInfo.prefixSet.add("61");
        prefixInfo.prefixSet.add("87");
        prefixInfo.prefixSet.add("84");
        prefixInfo.prefixSet.add("85");
        prefixInfo.prefixSet.add("67");
        prefixInfo.prefixSet.add("66");
        prefixInfo.prefixSet.add("69");
        prefixInfo.prefixSet.add("68");
        prefixInfo.prefixSet.add("30");
        prefixInfo.prefixSet.add("32");
        prefixInfo.prefixSet.add("31");
        prefixInfo.prefixSet.add("75");
        prefixInfo.prefixSet.add("88");
        prefixInfo.prefixSet.add("89");

        mapPrefixList.put("ISL", prefixInfo);
    }
}
