/*
 * Builds the prefix table stored under "ABW" and adds it to the map the caller passes in.
 * getPrefixInfo creates a fresh PrefixInfo, marks it mobile and fills its set. It then puts the
 * table into the map, which replaces any entry already under "ABW".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixABW {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "ABW";
        prefixInfo.isMobile = true;
        // 3 is the length of the longest entries, such as "600" or "641". The set also holds
        // two-digit strings like "66".
        prefixInfo.maxPrefixIdLength = 3;
        // Adding "" to an int yields its decimal text, so 600 is stored as "600".
        prefixInfo.prefixSet.add(600+"");
        prefixInfo.prefixSet.add(66+"");
        prefixInfo.prefixSet.add(96+"");
        prefixInfo.prefixSet.add(69+"");
        prefixInfo.prefixSet.add(59+"");
        prefixInfo.prefixSet.add(622+"");
        prefixInfo.prefixSet.add(56+"");
        prefixInfo.prefixSet.add(99+"");
        prefixInfo.prefixSet.add(73+"");
        prefixInfo.prefixSet.add(630+"");
        prefixInfo.prefixSet.add(74+"");
        prefixInfo.prefixSet.add(640+"");
        prefixInfo.prefixSet.add(641+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
