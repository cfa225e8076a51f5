/*
 * Base for dialogs that slide in from the right. It builds a title-less window with a transparent
 * background, full height and anchored to the right edge, that uses the
 * dialog_anim_right_slide_view window animation and closes on an outside touch.
 */
package com.calvivia.android.otog.dialog.right;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calvivia.android.otog.R;

public class BaseRightSlideDialog extends Dialog{
	


	/**
	 * Context this dialog was created with.
	 */
	protected Context mContext = null;

	
	public BaseRightSlideDialog(Context context , int layoutID) {
		super(context);
		// Requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutID);
		
		mContext = context;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		setCanceledOnTouchOutside(true);
		
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		wl.windowAnimations = R.style.dialog_anim_right_slide_view;
		getWindow().setAttributes(wl);
		
		getWindow().setGravity(Gravity.RIGHT);
		
	}
	
}
