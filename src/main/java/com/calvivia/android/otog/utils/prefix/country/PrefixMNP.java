/*
 * Builds the "MNP" entry from seventeen three-digit prefixes. It puts the entry in the caller's
 * map, replacing any entry already under that key.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMNP {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MNP";
        info.isMobile = true;
        // Three, the length of every entry below.
        info.maxPrefixIdLength = 3;
        // The seventeen values form groups: 285 to 287; 483, 484 and 488; 588; 788 and 789; the
        // seven 8x8 values from 838 to 898; and 989.
        info.prefixSet.add("989");
        info.prefixSet.add("788");
        info.prefixSet.add("789");
        info.prefixSet.add("838");
        info.prefixSet.add("868");
        info.prefixSet.add("858");
        info.prefixSet.add("484");
        info.prefixSet.add("848");
        info.prefixSet.add("285");
        info.prefixSet.add("488");
        info.prefixSet.add("286");
        info.prefixSet.add("287");
        info.prefixSet.add("888");
        info.prefixSet.add("483");
        info.prefixSet.add("878");
        info.prefixSet.add("898");
        info.prefixSet.add("588");

        listResult.put(info.nationalUniqueId, info);
    }
}
