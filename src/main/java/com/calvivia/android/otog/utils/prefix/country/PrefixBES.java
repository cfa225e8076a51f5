/*
 * Builds the mobile prefix table keyed "BES" and puts it into the caller's map, overwriting any
 * earlier "BES" entry. The table holds 32 prefix strings: ten of four digits, seventeen of three
 * and five of two.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixBES {
    public static void getPrefixInfo(HashMap<String, PrefixInfo> prefixInfoHashMap) {
        PrefixInfo prefixInfo = null;

        prefixInfo = new PrefixInfo();
        prefixInfo.nationalUniqueId = "BES";
        prefixInfo.isMobile = true;
        // 4 is the length of the longest entries, such as "9530", "3181" and "4168".
        prefixInfo.maxPrefixIdLength = 4;
        // "9530" is the only entry starting with 953. "954", "956", "951" and "952" are separate
        // three-digit entries.
        prefixInfo.prefixSet.add(9530+"");
        prefixInfo.prefixSet.add(79+"");
        prefixInfo.prefixSet.add(78+"");
        prefixInfo.prefixSet.add(55+"");
        prefixInfo.prefixSet.add(510+"");
        prefixInfo.prefixSet.add(96+"");
        prefixInfo.prefixSet.add(580+"");
        prefixInfo.prefixSet.add(954+"");
        prefixInfo.prefixSet.add(581+"");
        prefixInfo.prefixSet.add(956+"");
        prefixInfo.prefixSet.add(951+"");
        prefixInfo.prefixSet.add(952+"");
        // The 318x and 416x entries are all four digits long. No shorter entry here starts with
        // 318 or 416.
        prefixInfo.prefixSet.add(3186+"");
        prefixInfo.prefixSet.add(522+"");
        prefixInfo.prefixSet.add(521+"");
        prefixInfo.prefixSet.add(524+"");
        prefixInfo.prefixSet.add(523+"");
        prefixInfo.prefixSet.add(520+"");
        prefixInfo.prefixSet.add(3184+"");
        prefixInfo.prefixSet.add(3185+"");
        prefixInfo.prefixSet.add(4161+"");
        prefixInfo.prefixSet.add(70+"");
        prefixInfo.prefixSet.add(586+"");
        prefixInfo.prefixSet.add(3181+"");
        prefixInfo.prefixSet.add(4165+"");
        prefixInfo.prefixSet.add(526+"");
        prefixInfo.prefixSet.add(587+"");
        prefixInfo.prefixSet.add(4166+"");
        prefixInfo.prefixSet.add(588+"");
        prefixInfo.prefixSet.add(4167+"");
        prefixInfo.prefixSet.add(4168+"");
        prefixInfo.prefixSet.add(527+"");

        prefixInfoHashMap.put(prefixInfo.nationalUniqueId, prefixInfo);
    }
}
