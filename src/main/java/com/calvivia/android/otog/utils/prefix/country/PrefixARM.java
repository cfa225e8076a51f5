/*
 * Builds the mobile prefix table keyed "ARM" from mostly two-digit strings. It puts the table into
 * the caller's map, overwriting any earlier "ARM" entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixARM {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "ARM";
        prefixInfo.isMobile = true;
        // 2 is the longest entry length. "9", added below, is the single one-digit entry.
        prefixInfo.maxPrefixIdLength = 2;
        prefixInfo.prefixSet.add(98+"");
        prefixInfo.prefixSet.add(97+"");
        prefixInfo.prefixSet.add(96+"");
        prefixInfo.prefixSet.add(95+"");
        prefixInfo.prefixSet.add(77+"");
        prefixInfo.prefixSet.add(94+"");
        prefixInfo.prefixSet.add(93+"");
        prefixInfo.prefixSet.add(47+"");
        prefixInfo.prefixSet.add(91+"");
        prefixInfo.prefixSet.add(55+"");
        // "9" shares its first digit with several two-digit entries such as "91" and "99". A digit
        // string starting 91 therefore matches entries of two different lengths.
        prefixInfo.prefixSet.add(9+"");
        prefixInfo.prefixSet.add(99+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
