package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText that shows "length{divider}max" in a TextView and accepts no more than max characters.
 */
public class DrawLengthEditText extends EditText {

	private TextView tvLength = null;
	private int maxLength = 0;
	private String divider = "/";

	public DrawLengthEditText(Context context) {
		this(context, null);
	}

	public DrawLengthEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public DrawLengthEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				drawLength();
			}
		});
	}

	/**
	 * tv shows the count, max limits the text (0 = no limit), divider goes between the two numbers
	 * and color is the count's text colour.
	 */
	public void setDrawTextView(TextView tv, int max, String divider, int color) {
		this.tvLength = tv;
		this.maxLength = max;
		this.divider = divider == null ? "/" : divider;
		if (max > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		}
		if (tv != null) tv.setTextColor(color);
		drawLength();
	}

	private void drawLength() {
		if (tvLength == null) return;
		int len = getText() == null ? 0 : getText().length();
		tvLength.setText(maxLength > 0 ? len + divider + maxLength : String.valueOf(len));
	}
}
