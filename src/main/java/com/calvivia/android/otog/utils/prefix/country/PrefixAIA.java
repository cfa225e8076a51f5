/*
 * Builds the mobile prefix table keyed "AIA" and puts it into the supplied map under that key. Any
 * table already stored for "AIA" is replaced. The set is a HashSet, so it does not keep the order
 * in which the entries are added.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixAIA {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "AIA";
        prefixInfo.isMobile = true;
        // 3 fits every entry here: all fourteen prefixes are three-digit strings, ranging from
        // "235" to "772".
        prefixInfo.maxPrefixIdLength = 3;
        prefixInfo.prefixSet.add(772+"");
        prefixInfo.prefixSet.add(729+"");
        prefixInfo.prefixSet.add(543+"");
        prefixInfo.prefixSet.add(582+"");
        prefixInfo.prefixSet.add(581+"");
        prefixInfo.prefixSet.add(469+"");
        prefixInfo.prefixSet.add(583+"");
        prefixInfo.prefixSet.add(539+"");
        prefixInfo.prefixSet.add(584+"");
        prefixInfo.prefixSet.add(538+"");
        prefixInfo.prefixSet.add(537+"");
        prefixInfo.prefixSet.add(476+"");
        prefixInfo.prefixSet.add(536+"");
        prefixInfo.prefixSet.add(235+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
