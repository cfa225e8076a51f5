package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.calvivia.android.otog.R;

/**
 * Progress dialog shown while chats are backed up or restored: a title, a message and a spinner.
 * It cannot be cancelled; the task dismisses it when done.
 */
public class DialogBackUpProgress extends Dialog {

	public DialogBackUpProgress(Context context, String title, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.dialog_back_up_progress);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_back_up_progress_title)).setText(title);
		((TextView) findViewById(R.id.tv_back_up_progress_msg)).setText(msg);
	}
}
