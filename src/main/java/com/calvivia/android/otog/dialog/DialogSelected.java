/*
 * A two-choice dialog that reports which of its two rows was tapped, together with the caller's
 * key and the current pkt value. The constructor wires both rows to one shared click listener and
 * fills their icons and labels. The listener dismisses first and then calls onSelect1 or
 * onSelect2.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogSelected extends BaseFillDialog {

	public static interface OnSelected {
		public void onSelect1(Object key, int mode);

		public void onSelect2(Object key, int mode);
	}

	private OnSelected onSelect = null;
	private Object key = null;

	/**
	 * Public and read at click time, so a caller may change it after construction and the new
	 * value reaches the callback as mode.
	 */
	public int pkt = 0;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rl_select_1:
				dismiss();

				if (onSelect != null) {
					onSelect.onSelect1(key, pkt);
				}
				break;

			case R.id.rl_select_2:
				dismiss();

				if (onSelect != null) {
					onSelect.onSelect2(key, pkt);
				}
				break;
			}
		}
	};

	public DialogSelected(Context context, Object key, OnSelected onSelect,
			int imgSel1Resource, int imgSel2Resource, String txtSel1,
			String txtSel2) {
		super(context, R.layout.dialog_selected);
		this.onSelect = onSelect;
		this.key = key;

		findViewById(R.id.rl_select_1).setOnClickListener(onClickListener);
		findViewById(R.id.rl_select_2).setOnClickListener(onClickListener);

		// A negative resource id hides the icon instead of setting it; zero or above goes to
		// setImageResource as given.
		if (imgSel1Resource < 0) {
			((ImageView) findViewById(R.id.iv_select_1)).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.iv_select_1))
					.setImageResource(imgSel1Resource);
		}

		if (imgSel2Resource < 0) {
			((ImageView) findViewById(R.id.iv_select_2)).setVisibility(View.GONE);
		} else {
			((ImageView) findViewById(R.id.iv_select_2))
					.setImageResource(imgSel2Resource);
		}

		// Null text leaves whatever label the layout defines.
		if (txtSel1 != null) {
			((TextView) findViewById(R.id.tv_select_1)).setText(txtSel1);
		}

		if (txtSel2 != null) {
			((TextView) findViewById(R.id.tv_select_2)).setText(txtSel2);
		}
	}// DialogSelected
}
