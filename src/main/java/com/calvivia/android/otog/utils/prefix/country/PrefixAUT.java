/*
 * Builds the mobile prefix table keyed "AUT" and puts it into the caller's map, replacing any
 * earlier entry for "AUT". Every prefix begins with 6, but the strings differ in length.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAUT {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AUT";
        prefixInfo.isMobile = true;
        // 3 equals the length of the longest entries, such as "668" and "644".
        prefixInfo.maxPrefixIdLength = 3;
        prefixInfo.prefixSet.add(668+"");
        // "67", "68" and "69" are the only two-digit entries. The other seventeen entries are
        // three digits, and none of them starts with 67, 68 or 69.
        prefixInfo.prefixSet.add(67+"");
        prefixInfo.prefixSet.add(659+"");
        prefixInfo.prefixSet.add(669+"");
        prefixInfo.prefixSet.add(69+"");
        prefixInfo.prefixSet.add(657+"");
        prefixInfo.prefixSet.add(68+"");
        prefixInfo.prefixSet.add(651+"");
        prefixInfo.prefixSet.add(660+"");
        prefixInfo.prefixSet.add(661+"");
        prefixInfo.prefixSet.add(652+"");
        prefixInfo.prefixSet.add(644+"");
        prefixInfo.prefixSet.add(663+"");
        prefixInfo.prefixSet.add(650+"");
        prefixInfo.prefixSet.add(664+"");
        prefixInfo.prefixSet.add(655+"");
        prefixInfo.prefixSet.add(665+"");
        prefixInfo.prefixSet.add(666+"");
        prefixInfo.prefixSet.add(653+"");
        prefixInfo.prefixSet.add(667+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
