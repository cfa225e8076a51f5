/*
 * A full-screen dialog for typing group notice text that sends nothing itself. Its submit button's
 * look follows whether the trimmed input is non-empty. On submit the trimmed text goes to the
 * caller's listener, and the dialog closes.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.ViewUtil;

public class DialogGroupNoticeWrite extends BaseFillDialog {

	private EditText etInputNoti = null;
	private Button btnBottom = null;
	private OnGroupNoticeWriteListener onGroupNoticeWriteListener;

	public DialogGroupNoticeWrite(Context mContext,
			OnGroupNoticeWriteListener onGroupNoticeWriteListener) {

		super(mContext, R.layout.dialog_group_notice_write);
		this.onGroupNoticeWriteListener = onGroupNoticeWriteListener;
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		initLayout();

	}

	private void initLayout() {

		findViewById(R.id.iv_group_notice_cancel).setOnClickListener(onclick);
		findViewById(R.id.tv_group_notice_cancel).setOnClickListener(onclick);

		etInputNoti = (EditText) findViewById(R.id.et_group_notice_input);

		btnBottom = (Button) findViewById(R.id.btn_group_notice_bottom);
		// Starts deactivated because the field begins empty.
		ViewUtil.deactivateButtonBackGround(mContext, btnBottom, null);

		etInputNoti.addTextChangedListener(textWatcher);

		btnBottom.setOnClickListener(onclick);

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Trailing and leading spaces are ignored, so an input of only spaces keeps the button
			// deactivated.
			if (etInputNoti.getText().toString().trim().length() > 0) {
				ViewUtil.activateButtonBackGround(mContext, btnBottom, null);
			} else {
				ViewUtil.deactivateButtonBackGround(mContext, btnBottom, null);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_group_notice_cancel:
			case R.id.tv_group_notice_cancel:
				dismiss();
				break;

			case R.id.btn_group_notice_bottom:
				// This path has no emptiness check of its own, so the listener gets whatever the
				// trimmed text is. With no listener the dialog just closes.
				if (onGroupNoticeWriteListener != null) {
					onGroupNoticeWriteListener.onOk(etInputNoti.getText()
							.toString().trim());
				}
				dismiss();
				break;
			}
		}
	};

	/**
	 * The callback the caller supplies; it receives the trimmed notice text when the bottom button
	 * is pressed.
	 */
	public interface OnGroupNoticeWriteListener {
		public void onOk(String notiContent);
	}

}
