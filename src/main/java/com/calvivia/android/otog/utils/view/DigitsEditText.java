package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Dial number field. It takes input from the app's own dial pad only: the soft keyboard is never
 * shown unless isShowKeyPad is set. curosrPostion is where the dial fragment puts the cursor after
 * it rewrites the text.
 */
public class DigitsEditText extends EditText {

	public int curosrPostion = 0;
	public boolean isShowKeyPad = false;

	public DigitsEditText(Context context) {
		this(context, null);
	}

	public DigitsEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setShowSoftInputOnFocus(false);
		setCursorVisible(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		// A tap in the text moves the cursor; the next pad key is inserted there. (Only a tap:
		// the fragment's own setText moves the selection to 0 before it restores curosrPostion.)
		curosrPostion = Math.max(0, getSelectionStart());
		if (!isShowKeyPad) hideKeyPad();
		return ret;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return isShowKeyPad;
	}

	private void hideKeyPad() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
