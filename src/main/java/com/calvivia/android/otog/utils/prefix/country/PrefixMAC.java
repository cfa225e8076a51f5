/*
 * Registers key "MAC" with the single one-digit prefix "6". The map passed in must not be null,
 * since put is called on it.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixMAC {
    /**
     * Fills the given map rather than returning a result.
     */
    public static void getPrefixInfo(HashMap<String, PrefixInfo> listResult) {
        PrefixInfo info = new PrefixInfo();

        info.nationalUniqueId = "MAC";
        info.isMobile = true;
        info.maxPrefixIdLength = 1;
        info.prefixSet.add("6");

        listResult.put(info.nationalUniqueId, info);
    }
}
