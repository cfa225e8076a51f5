/*
 * Fills DialogGuide with the dialog_guide_multi_pin layout; its close button or a tap on its body
 * dismisses it.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;

import com.calvivia.android.otog.R;

public class DialogGuideMultiPin extends DialogGuide {

	public DialogGuideMultiPin(Context context) {
		super(context, R.layout.dialog_guide_multi_pin, R.id.btn_guide_multi_pin_close, R.id.rl_guide_multi_pin_body);
	}
}
