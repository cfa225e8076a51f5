/*
 * Builds the mobile prefix table keyed "ATG" and adds it to the caller's map under that key. Any
 * table already stored there is replaced. Adding the same number twice would leave a single
 * string, because prefixSet is a set.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixATG {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "ATG";
        prefixInfo.isMobile = true;
        // 3 matches the eighteen three-digit entries; only "77" and "72" are shorter.
        prefixInfo.maxPrefixIdLength = 3;
        prefixInfo.prefixSet.add(781+"");
        prefixInfo.prefixSet.add(782+"");
        prefixInfo.prefixSet.add(764+"");
        prefixInfo.prefixSet.add(783+"");
        prefixInfo.prefixSet.add(784+"");
        // "77" is one of two two-digit entries. No three-digit entry here begins with 77 or 72.
        prefixInfo.prefixSet.add(77+"");
        prefixInfo.prefixSet.add(785+"");
        prefixInfo.prefixSet.add(786+"");
        prefixInfo.prefixSet.add(788+"");
        prefixInfo.prefixSet.add(789+"");
        prefixInfo.prefixSet.add(717+"");
        prefixInfo.prefixSet.add(716+"");
        prefixInfo.prefixSet.add(734+"");
        prefixInfo.prefixSet.add(464+"");
        prefixInfo.prefixSet.add(719+"");
        prefixInfo.prefixSet.add(718+"");
        prefixInfo.prefixSet.add(736+"");
        prefixInfo.prefixSet.add(72+"");
        prefixInfo.prefixSet.add(780+"");
        prefixInfo.prefixSet.add(732+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
