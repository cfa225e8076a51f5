/*
 * Shares the notice sheet layout and window setup with the emergency notice, but shows an event
 * page. When the page navigates to any URL containing DONE_URL, it opens the login activity and
 * dismisses itself. The check box toggles a do-not-show flag, and closing with the flag set writes
 * a string under I_S_E in the "TALK" preferences.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.MyInfoLogInActivity;

public class DialogMainFreeEventPopUp extends Dialog implements
		View.OnClickListener {

	/**
	 * Matched as a substring anywhere in a navigated URL, not as a full address.
	 */
	private static final String DONE_URL = "3min_result";

	private Context mContext = null;

	private WebView wbEmergency = null;
	private ProgressBar pbLoading = null;

	private ImageView ivIsShow = null;

	private TextView tvClose = null;
	private String url = "";
	/**
	 * Flipped by each tap on the check box image; read only on close.
	 */
	private boolean isDoNotShow = false;

	public DialogMainFreeEventPopUp(Context cont, String url) {

		super(cont, R.style.fill_dialog);

		setContentView(R.layout.dialog_main_menu_emergency);

		Window window = getWindow();
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams params = window.getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.windowAnimations = R.style.dialog_anim_up_down;
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		window.setGravity(Gravity.BOTTOM);

		mContext = cont;

		this.url = url;

		init();
	}

	private void init() {

		wbEmergency = (WebView) findViewById(R.id.wv_main_emergency);
		pbLoading = (ProgressBar) findViewById(R.id.pb_main_emergency_loading);

		ivIsShow = (ImageView) findViewById(R.id.iv_main_emergency_check_box);
		ivIsShow.setOnClickListener(this);

		tvClose = (TextView) findViewById(R.id.tv_main_emergency_close);
		tvClose.setOnClickListener(this);

		wbEmergency.loadUrl(url);
		wbEmergency.setVerticalScrollbarOverlay(true);
		wbEmergency.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page hides the spinner, and nothing shows it again afterwards.
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
				// the event result page leads to the login screen
				if (aUrl.indexOf(DONE_URL) >= 0) {
					mContext.startActivity(new Intent(mContext,
							MyInfoLogInActivity.class));
					dismiss();
				}
				// Returns false for every URL, so the WebView keeps loading links itself,
				// including the result page, even after starting the login screen and dismissing.
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_main_emergency_check_box: {
			isDoNotShow = !isDoNotShow;

			setCheckBox();
			break;
		}

		case R.id.tv_main_emergency_close: {
			// Nothing is written when the box is unchecked, so closing alone changes no
			// preference.
			if (isDoNotShow) {
				SharedPreferences spf = mContext.getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);
				spf.edit()
						.putString(
								"I_S_E", "")
						.commit();
			}
			dismiss();
			break;
		}
		}
	}

	private void setCheckBox() {
		// Swaps between the pressed and normal check box drawables to mirror isDoNotShow.
		if (isDoNotShow) {
			ivIsShow.setImageResource(R.drawable.cm_ico_new_check_box_p);
		} else {
			ivIsShow.setImageResource(R.drawable.cm_ico_new_check_box_n);
		}
	}
}
