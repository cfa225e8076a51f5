/*
 * Builds the "MUS" entry from thirty prefixes of one to four digits. It stores the entry in the
 * caller's map under that key, replacing any earlier entry.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMUS {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MUS";
        info.isMobile = true;
        // Four, the length of the longest entries such as "5871" and "5471".
        info.maxPrefixIdLength = 4;
        // Lengths are mixed and unsorted: the one-digit "7", ten two-digit values, fourteen
        // three-digit values and five four-digit ones. No entry begins with another entry; "5871",
        // for example, has neither "587", "58" nor "5" in the list.
        info.prefixSet.add("5871");
        info.prefixSet.add("57");
        info.prefixSet.add("98");
        info.prefixSet.add("49");
        info.prefixSet.add("595");
        info.prefixSet.add("97");
        info.prefixSet.add("594");
        info.prefixSet.add("95");
        info.prefixSet.add("94");
        info.prefixSet.add("93");
        info.prefixSet.add("92");
        info.prefixSet.add("91");
        info.prefixSet.add("25");
        info.prefixSet.add("429");
        info.prefixSet.add("428");
        info.prefixSet.add("7");
        info.prefixSet.add("5471");
        info.prefixSet.add("877");
        info.prefixSet.add("471");
        info.prefixSet.add("875");
        info.prefixSet.add("5875");
        info.prefixSet.add("876");
        info.prefixSet.add("5876");
        info.prefixSet.add("421");
        info.prefixSet.add("5877");
        info.prefixSet.add("423");
        info.prefixSet.add("871");
        info.prefixSet.add("422");
        info.prefixSet.add("525");
        info.prefixSet.add("591");
        listResult.put(info.nationalUniqueId, info);
    }
}
