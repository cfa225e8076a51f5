/*
 * Shows a full-screen, transparent guide for the profile phone number, with its top area sized
 * from a height the caller passes in. Tapping the body or the close text dismisses it. The
 * not-show-again text first stores IS_PROFILE_NUMBER_GUIDE_SHOW as false in the "TALK"
 * preferences.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvivia.android.otog.R;

public class DialogGuideProfileNumber extends Dialog {

	private Context mContext = null;

	public DialogGuideProfileNumber(Context context, int height) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(R.layout.dialog_profile_phone_number_guide);

		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(params);

		// Runs after setContentView, since init looks up views in that layout.
		init(height);
	}

	private void init(int height) {
		LinearLayout llBody = (LinearLayout) findViewById(R.id.ll_profile_phone_number_guide_top);

		findViewById(R.id.ll_profile_phone_number_guide_body)
				.setOnClickListener(clickListener);
		findViewById(R.id.tv_profile_phone_number_guide_close)
				.setOnClickListener(clickListener);
		findViewById(R.id.tv_profile_phone_number_guide_not_show_again)
				.setOnClickListener(clickListener);

		// Adds a fixed common_20 dimension to the caller's height; for example, 300 px plus a 40
		// px dimension gives a 340 px top area.
		height += mContext.getResources().getDimensionPixelSize(
				R.dimen.common_20);

		// The cast assumes the top area sits inside a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBody
				.getLayoutParams();

		params.height = height;

		llBody.setLayoutParams(params);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_profile_phone_number_guide_not_show_again:
				SharedPreferences spf = mContext.getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);

				// No break follows: after saving, control falls through to the dismiss case below.
				spf.edit()
						.putBoolean(
								"IS_PROFILE_NUMBER_GUIDE_SHOW",
								false).commit();
			case R.id.tv_profile_phone_number_guide_close:
			case R.id.ll_profile_phone_number_guide_body:
				dismiss();
				break;
			}
		}
	};
}
