/*
 * Builds the mobile prefix table keyed "BEL" and adds it to the caller's map, replacing any table
 * already under "BEL". The prefix set mixes strings of two, three and four digits.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBEL {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BEL";
        prefixInfo.isMobile = true;
        // 4 is the length of the six four-digit entries, such as "4681". The other entries are
        // shorter.
        prefixInfo.maxPrefixIdLength = 4;
        // Adding "" to 4681 gives "4681". Any new entry longer than four digits would need this
        // maximum raised to match.
        prefixInfo.prefixSet.add(4681+"");
        prefixInfo.prefixSet.add(49+"");
        prefixInfo.prefixSet.add(4662+"");
        prefixInfo.prefixSet.add(4661+"");
        prefixInfo.prefixSet.add(4660+"");
        prefixInfo.prefixSet.add(45+"");
        prefixInfo.prefixSet.add(4683+"");
        prefixInfo.prefixSet.add(47+"");
        prefixInfo.prefixSet.add(4682+"");

        // This group holds the nine three-digit entries. The entries above are the four-digit and
        // two-digit ones.
        prefixInfo.prefixSet.add(487+"");
        prefixInfo.prefixSet.add(486+"");
        prefixInfo.prefixSet.add(485+"");
        prefixInfo.prefixSet.add(484+"");
        prefixInfo.prefixSet.add(489+"");
        prefixInfo.prefixSet.add(460+"");
        prefixInfo.prefixSet.add(488+"");
        prefixInfo.prefixSet.add(463+"");
        prefixInfo.prefixSet.add(483+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
