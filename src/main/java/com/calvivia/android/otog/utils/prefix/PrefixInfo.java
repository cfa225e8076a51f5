/*
 * Plain holder for one key's mobile flag, longest prefix length and prefix strings.
 */
package com.calvivia.android.otog.utils.prefix;

import java.util.HashSet;
import java.util.Set;

public class PrefixInfo {
    public boolean isMobile = false;
    public int maxPrefixIdLength = 0;
    public String nationalUniqueId = null;
    public Set<String> prefixSet = new HashSet<>();
}
