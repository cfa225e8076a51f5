// Stand-in for the maker's ad library, which can't be had here: the ad configuration handed to OTOAd.init.
package com.calvivia.android.ad;

public class ADConfig {

	public ADConfig(String appCode, String deviceId, String userId, String subCountry, String locCountry, String appVersion,
			String osVersion, String language, String deviceModel, String cachePath, long a, long b, long c) {
	}
}
