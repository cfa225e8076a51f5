/*
 * Registers a mobile PrefixInfo keyed "VCT" whose prefixSet receives twenty-five three-digit
 * strings; the map entry is written last, so the map only receives the finished object.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixVCT {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "VCT";
        info.isMobile = true;
        // "999".length() is 3, the length of every entry; only the literal's length matters, not
        // its digits.
        info.maxPrefixIdLength = "999".length();
        info.prefixSet.add("435");
        info.prefixSet.add("531");
        info.prefixSet.add("454");
        info.prefixSet.add("530");
        info.prefixSet.add("433");
        info.prefixSet.add("434");
        info.prefixSet.add("431");
        info.prefixSet.add("432");
        info.prefixSet.add("455");
        info.prefixSet.add("533");
        info.prefixSet.add("430");
        info.prefixSet.add("532");
        info.prefixSet.add("496");
        info.prefixSet.add("495");
        info.prefixSet.add("498");
        info.prefixSet.add("497");
        info.prefixSet.add("491");
        info.prefixSet.add("492");
        info.prefixSet.add("493");
        info.prefixSet.add("494");
        info.prefixSet.add("529");
        info.prefixSet.add("526");
        info.prefixSet.add("528");
        info.prefixSet.add("593");
        info.prefixSet.add("527");
        // HashMap.put overwrites any entry already stored under "VCT".
        prefixList.put("VCT", info);
    }
}
