// Stand-in for the maker's ad library, which can't be had here: the last called country (kept in preferences) and the USIM ad page.
package com.calvivia.android.ad.define;

import android.content.Context;

public final class DefineADInfo {

	private static final String PREFERENCES = "OTO_AD";
	private static final String LAST_CALLED_COUNTRY = "LAST_CALLED_COUNTRY";

	private DefineADInfo() {
	}

	public static String getLastCalledCountry(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(LAST_CALLED_COUNTRY, "");
	}

	public static void setLastCalledCountry(Context context, String country) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(LAST_CALLED_COUNTRY, country).commit();
	}

	// There is no ad server here, so there is no USIM page to link to.
	public static String getUsimURL(Context context, String country) {
		return "about:blank";
	}
}
