package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Chat input field. The Back key pressed while the soft keyboard is up goes to
 * OnExEditBackListener first; isKeyshow is kept by the chat room when it shows or hides the
 * keyboard.
 */
public class ExEditText extends EditText {

	public interface OnExEditBackListener {
		/** Returns true when the Back key was consumed. */
		boolean onBack();
	}

	private OnExEditBackListener onExEditBackListener = null;
	private boolean isKeyshow = false;

	public ExEditText(Context context) {
		this(context, null);
	}

	public ExEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ExEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnExEditBackListener(OnExEditBackListener listener) {
		this.onExEditBackListener = listener;
	}

	public boolean getIsKeyshow() {
		return isKeyshow;
	}

	public void setIsKeyshow(boolean isKeyshow) {
		this.isKeyshow = isKeyshow;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onExEditBackListener != null) {
			if (onExEditBackListener.onBack()) return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
