/*
 * Full-screen, bottom-aligned dialog shown after a call that hosts an OTOADView advert and a close
 * button. show displays the window first, then asks OTOAd to load an advert into the view and
 * registers a listener that dismisses on a failed load. Dismissing notifies the optional
 * OnDialogDismiss callback and then pauses and destroys the advert view, so the view is torn down
 * on every dismissal.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvivia.android.ad.OTOAd;
import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.cache.ImageLoader;

public class DialogAfterCallingAdvertise extends Dialog implements View.OnClickListener {

	private OnDialogDismiss onDialogDismiss = null;
	
	private ImageLoader imageLoader = null;
	private OTOAd otoAd;
	private OTOADView adView;

	public interface OnDialogDismiss {
		public void onDismiss();
	}

	public void setOnDialogDismissListener(OnDialogDismiss onDialogDismiss) {
		this.onDialogDismiss = onDialogDismiss;
	}

	public DialogAfterCallingAdvertise(Context context,
			OnDialogDismiss onDialogDismiss, OTOAd otoAd) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.dialog_after_call_advertise);
		Window window = getWindow();
		setCanceledOnTouchOutside(true);
		// The layout params are widened to fill the screen in both directions, and the window is
		// pinned to the bottom edge.
		WindowManager.LayoutParams mParams = window.getAttributes();
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(mParams);
		window.setGravity(Gravity.BOTTOM);

		// These later calls override the earlier setCanceledOnTouchOutside(true), so back and
		// outside touches cannot close the dialog. It closes only through the close button, a
		// failed load or a direct dismiss call.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.onDialogDismiss = onDialogDismiss;
		this.otoAd = otoAd;
		init();
	}
	
	private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {

		// A failed advert load closes the dialog, which also fires the dismiss callback.
		@Override
		public void onLoadFail(OTOADView otoadView) {
			dismiss();
		}

		@Override
		public void onLoadComplete(OTOADView otoadView, AdItem item) {}

		@Override
		public void onInstalledTarget(OTOADView otoadView, AdItem item) {}
	};

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	private void init() {
		adView = (OTOADView) findViewById(R.id.ll_after_call_advertise);
		findViewById(R.id.btn_after_call_close).setOnClickListener(this);
	}
	
	@Override
	public void show() {
		super.show();

		otoAd.loadAdvertise(adView, 10002, getClass().getName());
		adView.setOnAdvertiseListener(onAdvertiseListener);
	}

	@Override
	public void cancel() {
		super.cancel();
		adView.onPause();
		adView.onDestory();
	}

	/**
	 * The callback runs after super.dismiss, so by then the window is already gone.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (onDialogDismiss != null) {
			onDialogDismiss.onDismiss();
		}
		adView.onPause();
		adView.onDestory();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_after_call_close:
			adView.onPause();
			adView.onDestory();
			dismiss();
			break;
		default:
			break;
		}
	}
	
}
