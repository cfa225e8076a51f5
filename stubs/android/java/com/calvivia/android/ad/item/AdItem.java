// Stand-in for the maker's ad library, which can't be had here: an ad item (none is ever loaded).
package com.calvivia.android.ad.item;

public class AdItem {
}
