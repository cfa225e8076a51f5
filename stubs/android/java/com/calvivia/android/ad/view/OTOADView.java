// Stand-in for the maker's ad library, which can't be had here: an ad banner that stays empty; a load reports onLoadFail.
package com.calvivia.android.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calvivia.android.ad.item.AdItem;

public class OTOADView extends FrameLayout {

	public interface OnAdvertiseListener {
		void onLoadFail(OTOADView view);

		void onLoadComplete(OTOADView view, AdItem item);

		void onInstalledTarget(OTOADView view, AdItem item);
	}

	private OnAdvertiseListener onAdvertiseListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable reportLoadFail = new Runnable() {
		@Override
		public void run() {
			if (onAdvertiseListener != null) {
				onAdvertiseListener.onLoadFail(OTOADView.this);
			}
		}
	};

	public OTOADView(Context context) {
		super(context);
	}

	public OTOADView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OTOADView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnAdvertiseListener(OnAdvertiseListener listener) {
		onAdvertiseListener = listener;
	}

	public void setIsCustomSize(boolean isCustomSize) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestory() {
		handler.removeCallbacks(reportLoadFail);
		onAdvertiseListener = null;
	}

	/** No ad can be had: the listener set by then hears onLoadFail on the main thread. */
	public void reportLoadFail() {
		handler.removeCallbacks(reportLoadFail);
		handler.post(reportLoadFail);
	}

	public void cancelLoad() {
		handler.removeCallbacks(reportLoadFail);
	}
}
