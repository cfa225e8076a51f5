/*
 * Builds one PrefixInfo for the key GTM and stores it in a map that the caller supplies. The
 * method sets the identifier, the isMobile flag and the longest prefix length, then adds a list of
 * leading-digit strings. Only when the object is complete does it put it into the map, so the map
 * never holds a half-filled entry from this method.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixGTM {
    /**
     * Nothing is returned. The only effect is the put on the caller's map, which replaces any
     * PrefixInfo already stored under GTM. If the map is null, the call fails at that put, after
     * the object has been built.
     */
    public static void getPrefixInfo(HashMap<String, PrefixInfo> mapPrefixList) {
        PrefixInfo prefixInfo = new PrefixInfo();

        prefixInfo.nationalUniqueId = "GTM";
        prefixInfo.isMobile = true;
        // Five is the length of the longest strings added below, such as 66232.
        prefixInfo.maxPrefixIdLength = 5;

        // Entries range from one to five digits, and some begin others: 2 is the first digit of
        // 2377, and 66230 to 66233 sit under 6623, which is not listed on its own.
        prefixInfo.prefixSet.add("2377");
        prefixInfo.prefixSet.add("6638");
        prefixInfo.prefixSet.add("66232");
        prefixInfo.prefixSet.add("66231");
        prefixInfo.prefixSet.add("6620");
        prefixInfo.prefixSet.add("6659");
        prefixInfo.prefixSet.add("66233");
        prefixInfo.prefixSet.add("6621");
        prefixInfo.prefixSet.add("7968");
        prefixInfo.prefixSet.add("7969");
        prefixInfo.prefixSet.add("6679");
        prefixInfo.prefixSet.add("7920");
        prefixInfo.prefixSet.add("7822");
        prefixInfo.prefixSet.add("7728");
        prefixInfo.prefixSet.add("7821");
        prefixInfo.prefixSet.add("6660");
        prefixInfo.prefixSet.add("7744");
        prefixInfo.prefixSet.add("66230");
        prefixInfo.prefixSet.add("7823");
        prefixInfo.prefixSet.add("7929");
        prefixInfo.prefixSet.add("7828");
        prefixInfo.prefixSet.add("7723");
        prefixInfo.prefixSet.add("6626");
        prefixInfo.prefixSet.add("6627");
        prefixInfo.prefixSet.add("6628");
        prefixInfo.prefixSet.add("6648");
        prefixInfo.prefixSet.add("7741");
        prefixInfo.prefixSet.add("7859");
        prefixInfo.prefixSet.add("7820");
        prefixInfo.prefixSet.add("6649");
        prefixInfo.prefixSet.add("7740");
        prefixInfo.prefixSet.add("6624");
        prefixInfo.prefixSet.add("7743");
        prefixInfo.prefixSet.add("6625");
        prefixInfo.prefixSet.add("7742");
        prefixInfo.prefixSet.add("7959");
        prefixInfo.prefixSet.add("7979");
        prefixInfo.prefixSet.add("7879");
        prefixInfo.prefixSet.add("7759");
        prefixInfo.prefixSet.add("2");
        prefixInfo.prefixSet.add("66771");
        prefixInfo.prefixSet.add("66770");
        prefixInfo.prefixSet.add("7779");
        prefixInfo.prefixSet.add("30");
        prefixInfo.prefixSet.add("5");
        prefixInfo.prefixSet.add("4");

        mapPrefixList.put("GTM", prefixInfo);
    }
}
