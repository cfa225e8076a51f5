/*
 * Registers the prefix table for the "DOMC" entry. The single static method builds one PrefixInfo
 * and fills in its id, mobile flag, longest prefix length and accepted leading-digit strings. It
 * then stores that object in the map the caller passes in. The class keeps no state and returns
 * nothing, so the caller owns the map and each call inserts a freshly built object.
 */
package com.calvivia.android.otog.utils.prefix.country;

import com.calvivia.android.otog.utils.prefix.PrefixInfo;

import java.util.HashMap;

public class PrefixDOMC {

    /**
     * Fills the caller's map instead of returning a value. A null map fails with a
     * NullPointerException only at the final put, after the whole object has been built.
     */
    public static void getPrefixInfo(HashMap<String, PrefixInfo> countryPrefixInfo) {

        PrefixInfo phoneNumInfo = new PrefixInfo();

        phoneNumInfo.nationalUniqueId = "DOMC";
        phoneNumInfo.isMobile = true;
        // Matches the longest entries added below: 86 of the prefixes have three digits, such as
        // "806", while "85" and "45" have only two, so 3 is the largest length any entry reaches.
        phoneNumInfo.maxPrefixIdLength = 3;

        // The 88 prefixes are plain digit strings of varying length, added in no numeric order. A
        // new prefix needs only one more add call here, but a prefix longer than three digits
        // would no longer match the length set above.
        phoneNumInfo.prefixSet.add("806");
        phoneNumInfo.prefixSet.add("804");
        phoneNumInfo.prefixSet.add("802");
        phoneNumInfo.prefixSet.add("785");
        phoneNumInfo.prefixSet.add("803");
        phoneNumInfo.prefixSet.add("642");
        phoneNumInfo.prefixSet.add("330");
        phoneNumInfo.prefixSet.add("848");
        phoneNumInfo.prefixSet.add("847");
        phoneNumInfo.prefixSet.add("846");
        phoneNumInfo.prefixSet.add("845");
        phoneNumInfo.prefixSet.add("889");
        phoneNumInfo.prefixSet.add("884");
        phoneNumInfo.prefixSet.add("885");
        phoneNumInfo.prefixSet.add("886");
        phoneNumInfo.prefixSet.add("607");
        phoneNumInfo.prefixSet.add("880");
        phoneNumInfo.prefixSet.add("707");
        phoneNumInfo.prefixSet.add("881");
        phoneNumInfo.prefixSet.add("882");
        phoneNumInfo.prefixSet.add("883");
        phoneNumInfo.prefixSet.add("85");
        phoneNumInfo.prefixSet.add("203");
        phoneNumInfo.prefixSet.add("205");
        phoneNumInfo.prefixSet.add("201");
        phoneNumInfo.prefixSet.add("341");
        phoneNumInfo.prefixSet.add("342");
        phoneNumInfo.prefixSet.add("343");
        phoneNumInfo.prefixSet.add("344");
        phoneNumInfo.prefixSet.add("206");
        phoneNumInfo.prefixSet.add("207");
        phoneNumInfo.prefixSet.add("208");
        phoneNumInfo.prefixSet.add("209");
        phoneNumInfo.prefixSet.add("409");
        phoneNumInfo.prefixSet.add("408");
        phoneNumInfo.prefixSet.add("879");
        phoneNumInfo.prefixSet.add("405");
        phoneNumInfo.prefixSet.add("404");
        phoneNumInfo.prefixSet.add("340");
        phoneNumInfo.prefixSet.add("407");
        phoneNumInfo.prefixSet.add("878");
        phoneNumInfo.prefixSet.add("406");
        phoneNumInfo.prefixSet.add("875");
        phoneNumInfo.prefixSet.add("401");
        phoneNumInfo.prefixSet.add("876");
        phoneNumInfo.prefixSet.add("873");
        phoneNumInfo.prefixSet.add("403");
        phoneNumInfo.prefixSet.add("402");
        phoneNumInfo.prefixSet.add("861");
        phoneNumInfo.prefixSet.add("763");
        phoneNumInfo.prefixSet.add("860");
        phoneNumInfo.prefixSet.add("212");
        phoneNumInfo.prefixSet.add("210");
        phoneNumInfo.prefixSet.add("865");
        phoneNumInfo.prefixSet.add("864");
        phoneNumInfo.prefixSet.add("863");
        phoneNumInfo.prefixSet.add("862");
        phoneNumInfo.prefixSet.add("214");
        phoneNumInfo.prefixSet.add("869");
        phoneNumInfo.prefixSet.add("868");
        phoneNumInfo.prefixSet.add("867");
        phoneNumInfo.prefixSet.add("360");
        phoneNumInfo.prefixSet.add("410");
        phoneNumInfo.prefixSet.add("720");
        phoneNumInfo.prefixSet.add("220");
        phoneNumInfo.prefixSet.add("657");
        phoneNumInfo.prefixSet.add("658");
        phoneNumInfo.prefixSet.add("815");
        phoneNumInfo.prefixSet.add("45");
        phoneNumInfo.prefixSet.add("816");
        phoneNumInfo.prefixSet.add("817");
        phoneNumInfo.prefixSet.add("651");
        phoneNumInfo.prefixSet.add("652");
        phoneNumInfo.prefixSet.add("650");
        phoneNumInfo.prefixSet.add("655");
        phoneNumInfo.prefixSet.add("656");
        phoneNumInfo.prefixSet.add("912");
        phoneNumInfo.prefixSet.add("350");
        phoneNumInfo.prefixSet.add("653");
        phoneNumInfo.prefixSet.add("351");
        phoneNumInfo.prefixSet.add("654");
        phoneNumInfo.prefixSet.add("353");
        phoneNumInfo.prefixSet.add("352");
        phoneNumInfo.prefixSet.add("354");
        phoneNumInfo.prefixSet.add("357");
        phoneNumInfo.prefixSet.add("356");
        phoneNumInfo.prefixSet.add("359");
        phoneNumInfo.prefixSet.add("358");

        // The key is the same literal as nationalUniqueId, so the two must change together.
        // HashMap.put replaces any entry already stored under "DOMC", so a repeated call leaves
        // only the newest object.
        countryPrefixInfo.put("DOMC", phoneNumInfo);
    }

}
