// Stand-in for the maker's ad library, which can't be had here: no ad is ever due or loaded; loads end in onLoadFail.
package com.calvivia.android.ad;

import android.content.Context;

import com.calvivia.android.ad.define.DefineADInfo;
import com.calvivia.android.ad.view.OTOADView;

public class OTOAd {

	private Context context;

	public void init(Context context, ADConfig config) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void loadADMetaData() {
	}

	public boolean isShowAD(Context context, String screen) {
		return false;
	}

	public void setShowCountAddAD(Context context, String screen) {
	}

	public void loadAdvertise(OTOADView view, int adType, String screen) {
		if (view != null) {
			view.reportLoadFail();
		}
	}

	public void newLoadAdvertise(OTOADView view, String screen) {
		if (view != null) {
			view.reportLoadFail();
		}
	}

	public void stopAdvertise(OTOADView view) {
		if (view != null) {
			view.cancelLoad();
		}
	}

	public void getCalledAd() {
	}

	public String getLastCalledCountry() {
		return context == null ? "" : DefineADInfo.getLastCalledCountry(context);
	}

	public void setLastCalledCountry(String country) {
		if (context != null) {
			DefineADInfo.setLastCalledCountry(context, country);
		}
	}
}
