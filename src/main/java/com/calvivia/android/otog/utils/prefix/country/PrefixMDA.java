/*
 * Builds the "MDA" entry from twelve prefixes and stores it in the caller's map under that key.
 * Six are two-digit values ("79", "78", "69", "77", "68", "60") and six are three-digit values
 * starting with 67 or 65.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMDA {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MDA";
        info.isMobile = true;
        // Three, matching the longest entries such as "677".
        info.maxPrefixIdLength = 3;
        info.prefixSet.add("677");
        info.prefixSet.add("79");
        info.prefixSet.add("78");
        info.prefixSet.add("69");
        info.prefixSet.add("77");
        info.prefixSet.add("68");
        info.prefixSet.add("674");
        info.prefixSet.add("673");
        info.prefixSet.add("672");
        info.prefixSet.add("671");
        info.prefixSet.add("650");
        info.prefixSet.add("60");

        listResult.put(info.nationalUniqueId, info);
    }
}
