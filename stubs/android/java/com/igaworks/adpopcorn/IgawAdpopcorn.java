// Stand-in for the IGAWorks adPOPcorn offer-wall SDK, which can't be had here: the offer wall shows nothing and reports itself closed.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public final class IgawAdpopcorn {

	private static IAdPOPcornEventListener eventListener;

	private IgawAdpopcorn() {
	}

	public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
		eventListener = listener;
	}

	public static void openOfferWall(Context context) {
		final IAdPOPcornEventListener listener = eventListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.OnClosedOfferWallPage();
			}
		});
	}
}
