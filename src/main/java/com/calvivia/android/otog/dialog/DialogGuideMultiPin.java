package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvivia.android.otog.R;

/**
 * Full-screen guide overlay shown once (the caller keeps the shown flag); the button or a tap
 * anywhere closes it.
 */
public class DialogGuideMultiPin extends Dialog {

	public DialogGuideMultiPin(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.dialog_guide_multi_pin);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		findViewById(R.id.btn_guide_multi_pin_close).setOnClickListener(close);
		findViewById(R.id.rl_guide_multi_pin_body).setOnClickListener(close);
	}
}
