/*
 * Puts a PrefixInfo keyed "MYS" into the caller's map with the single one-digit prefix "1".
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMYS {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MYS";
        info.isMobile = true;
        info.maxPrefixIdLength = 1;
        // The prefix "1" is also used by the "MEX" class. The two are stored under different keys,
        // so putting both into one map keeps both.
        info.prefixSet.add("1");

        listResult.put(info.nationalUniqueId, info);
    }
}
