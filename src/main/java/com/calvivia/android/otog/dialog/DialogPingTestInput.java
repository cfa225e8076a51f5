/*
 * Asks for a line of text plus a RatingBar score and reports both through
 * OnPingTestInputResultListener. The Confirm button starts greyed and unclickable, and the
 * TextWatcher enables it only while the trimmed text is non-empty. Cancel reports onCancel, and
 * both buttons close the dialog with cancel().
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

public class DialogPingTestInput extends BaseFillDialog {

	private Context mContext = null;
	private TextView tvEditTextInputLength = null;
	private DrawLengthEditText etEditTextInput = null;
	private TextView tvEditTextInputSub = null;
	private Button btnConfirm = null;
	private Button btnCancel = null;
	private RatingBar rb=null;

	private OnPingTestInputResultListener resultListener = null;

	public interface OnPingTestInputResultListener {
		/**
		 * buildNumber receives the rating truncated to an int.
		 */
		public void onInputResult(String inputValue, int buildNumber);

		public void onCancel();
	}

	public DialogPingTestInput(Context context,
			OnPingTestInputResultListener resultListener, String dilalogTitle,
			String inputValue, String alertMsg, String inputHintMsg,
			int inputTextLenght) {
		super(context, R.layout.dialog_ping_test_input);
		this.mContext = context;
		this.resultListener = resultListener;
		rb=(RatingBar)findViewById(R.id.ratingBar1);
		tvEditTextInputLength = (TextView) findViewById(R.id.tv_edittext_dialog_length);
		etEditTextInput = (DrawLengthEditText) findViewById(R.id.et_edittext_dialog);
		tvEditTextInputSub = (TextView) findViewById(R.id.tv_edittext_dialog_sub);

		btnConfirm = (Button) findViewById(R.id.btn_common_bottom_right);
		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);

		// Prefill and hint are applied only when non-empty, leaving the layout defaults otherwise.
		if (!TextUtils.isEmpty(inputValue)) {
			etEditTextInput.setText(inputValue);
		}

		if (!TextUtils.isEmpty(inputHintMsg)) {
			etEditTextInput.setHint(inputHintMsg);
		}
		// Shows the current length against the inputTextLenght limit in the counter view,
		// separated by "/".
		etEditTextInput.setDrawTextView(tvEditTextInputLength, inputTextLenght, "/",
				context.getResources().getColor(R.color.color_023));

		tvEditTextInputSub.setVisibility(View.GONE);

		btnConfirm.setText(context.getString(R.string.cm_ok_btn));
		btnCancel.setText(context.getString(R.string.cm_cancel_btn));
		btnConfirm.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);

		etEditTextInput.addTextChangedListener(textWatch);

		btnConfirm.setTextColor(mContext.getResources().getColor(R.color.text_0000));
		// Must follow setOnClickListener, which makes the button clickable. Because setText ran
		// before the watcher was added, a prefilled value still leaves Confirm disabled until the
		// text changes.
		btnConfirm.setClickable(false);
	}

	public void setEditTextPassWordMode() {
		PasswordTransformationMethod passMethod = new PasswordTransformationMethod();
		etEditTextInput.setTransformationMethod(passMethod);
	}

	private TextWatcher textWatch = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field rather than s and trims it, so input of only spaces keeps Confirm
			// disabled.
			String editTextVal = etEditTextInput.getText().toString().trim();
			if(TextUtils.isEmpty(editTextVal)){
				btnConfirm.setTextColor(mContext.getResources().getColor(R.color.color_027));
				btnConfirm.setClickable(false);
			}else {
				btnConfirm.setTextColor(mContext.getResources().getColor(R.color.color_023));
				btnConfirm.setClickable(true);
			}
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_common_bottom_left:
				// cancel btn
				if (resultListener != null) {
					resultListener.onCancel();
				}
				// cancel() also fires any OnCancelListener before dismissing.
				cancel();
				break;

			case R.id.btn_common_bottom_right:
				// ok
				if (resultListener != null) {
					
					// The text is sent untrimmed, and the rating is cast, so 3.5 stars is reported
					// as 3.
					resultListener.onInputResult(etEditTextInput.getText()
							.toString(),(int)rb.getRating());
					cancel();
				}
				break;
			}
		}
	};
}
