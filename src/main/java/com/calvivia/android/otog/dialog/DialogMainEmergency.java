/*
 * Shows a notice page in a WebView as a full-width sheet anchored to the bottom of the screen,
 * with a loading spinner until the page finishes. A check box image toggles a do-not-show flag.
 * Closing while the flag is set saves this notice's sequence number under EMERGENCY_VER in the
 * "COMMON" preferences, then dismisses.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class DialogMainEmergency extends Dialog implements View.OnClickListener {

	private Context mContext = null;

	private WebView wbEmergency = null;
	private ProgressBar pbLoading = null;

	private ImageView ivIsShow = null;

	private TextView tvClose = null;

	private String url = "";
	/**
	 * Identifier of the notice shown; persisted only when the user closes with the box checked.
	 */
	private String seqNo = "";
	
	/**
	 * Toggled by the check box image and read only when the close text is tapped.
	 */
	private boolean isDoNotShow = false;

	public DialogMainEmergency(Context cont, String url, String seqNo) {

		super(cont, R.style.fill_dialog);

		setContentView(R.layout.dialog_main_menu_emergency);

		Window window = getWindow();
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams params = window.getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.windowAnimations = R.style.dialog_anim_up_down;
		// No dimming here; FLAG_BLUR_BEHIND is added below instead.
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		window.setGravity(Gravity.BOTTOM);

		mContext = cont;
		
		this.url = url;
		this.seqNo = seqNo;
		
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
				// Returning true for other links stops the WebView from loading them itself, even
				// when no app can open them. The start URL returns false and loads normally.
				boolean isOverrided = false;

				// links other than the start page open in an external viewer
				if (!aUrl.equals(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));

					isOverrided = true;
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no installed app handles this link; leave the notice as it is
					}
				}
				return isOverrided;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_main_emergency_check_box : {
				isDoNotShow = !isDoNotShow;
				
				setCheckBox();
				break;
			}
				
			case R.id.tv_main_emergency_close : {
				if (isDoNotShow) {
					SharedPreferences spf = mContext.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
					// Written with commit, which saves synchronously before the dialog closes.
					spf.edit().putString("EMERGENCY_VER", seqNo).commit();
				}
				dismiss();
				break;
			}
		}
	}

	private void setCheckBox() {
		if (isDoNotShow) {
			ivIsShow.setImageResource(R.drawable.cm_ico_new_check_box_p);
		} else {
			ivIsShow.setImageResource(R.drawable.cm_ico_new_check_box_n);
		}
	}
}
