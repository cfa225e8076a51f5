package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Search box used above the lists. The view is the EditText itself; getEtText returns it for
 * callers that set IME options or editor listeners.
 */
public class CommonEditText extends EditText {

	private View.OnFocusChangeListener focusChangedListener = null;

	public CommonEditText(Context context) {
		this(context, null);
	}

	public CommonEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CommonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
		// Focus changes go to the listener set by setFocusChangedListener, if any.
		super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (focusChangedListener != null) focusChangedListener.onFocusChange(v, hasFocus);
			}
		});
	}

	public EditText getEtText() {
		return this;
	}

	public void setFocusChangedListener(View.OnFocusChangeListener listener) {
		this.focusChangedListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		this.focusChangedListener = l;
	}

	/**
	 * Hides the soft keyboard if it is shown for this field and drops the focus.
	 */
	public void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
		clearFocus();
	}
}
