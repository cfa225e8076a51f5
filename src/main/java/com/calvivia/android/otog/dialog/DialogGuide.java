package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen guide overlay shown once (the caller keeps the shown flag); the button or a tap
 * anywhere closes it. Subclasses name the layout, its close button and its body.
 */
public class DialogGuide extends Dialog {

	protected DialogGuide(Context context, int layoutId, int closeId, int bodyId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(layoutId);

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
		findViewById(closeId).setOnClickListener(close);
		findViewById(bodyId).setOnClickListener(close);
	}
}
