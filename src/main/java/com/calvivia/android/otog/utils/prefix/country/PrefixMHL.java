/*
 * Builds the "MHL" entry from eight prefixes and puts it in the caller's map. One is the
 * three-digit "455"; the other seven are four-digit values in the 235x and 625x groups.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMHL {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MHL";
        info.isMobile = true;
        // Four, the length of "6250" and the other four-digit entries.
        info.maxPrefixIdLength = 4;
        info.prefixSet.add("6250");
        info.prefixSet.add("455");
        info.prefixSet.add("2354");
        info.prefixSet.add("2350");
        info.prefixSet.add("2351");
        info.prefixSet.add("2352");
        info.prefixSet.add("2353");
        info.prefixSet.add("6251");

        listResult.put(info.nationalUniqueId, info);
    }
}
