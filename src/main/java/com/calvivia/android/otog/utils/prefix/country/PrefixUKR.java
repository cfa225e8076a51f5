/*
 * Builds one PrefixInfo for "UKR", marks it mobile, fills its prefixSet with fifteen two-digit
 * strings and stores it in the caller's map under the same key as its nationalUniqueId.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixUKR {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixList) {
        PrefixInfo info;
        info = new PrefixInfo();
        info.nationalUniqueId = "UKR";
        info.isMobile = true;
        // The literal's length gives 2, matching every entry below, so adding a longer entry would
        // need a longer literal.
        info.maxPrefixIdLength = "99".length();
        info.prefixSet.add("98");
        info.prefixSet.add("67");
        info.prefixSet.add("97");
        info.prefixSet.add("66");
        info.prefixSet.add("96");
        info.prefixSet.add("68");
        info.prefixSet.add("95");
        info.prefixSet.add("94");
        info.prefixSet.add("93");
        info.prefixSet.add("92");
        info.prefixSet.add("91");
        info.prefixSet.add("39");
        info.prefixSet.add("63");
        info.prefixSet.add("99");
        info.prefixSet.add("50");
        prefixList.put("UKR", info);
    }
}
