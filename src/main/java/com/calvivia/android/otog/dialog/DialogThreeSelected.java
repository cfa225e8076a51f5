/*
 * Three-choice form of the same pattern: tapping one of three rows dismisses the dialog and then
 * reports the choice as onSelect1, onSelect2 or onSelect3, passing the caller's key and the pkt
 * value. The constructor attaches one shared click listener to all three rows and fills each icon
 * and label from its arguments.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogThreeSelected extends BaseFillDialog
{

	public static interface OnThreeSelected
	{
		public void onSelect1(Object key, int mode);

		public void onSelect2(Object key, int mode);

		public void onSelect3(Object key, int mode);
	}

	private OnThreeSelected onSelect = null;
	private Object key = null;

	/**
	 * Read when a row is clicked, not when the dialog is built, so later assignments reach the
	 * callback as mode.
	 */
	public int pkt = 0;

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.rl_select_1:
				// Each branch dismisses first, then calls back only if a listener was given; a
				// null listener just closes the dialog.
				dismiss();

				if (onSelect != null)
				{
					onSelect.onSelect1(key, pkt);
				}
				break;

			case R.id.rl_select_2:
				dismiss();

				if (onSelect != null)
				{
					onSelect.onSelect2(key, pkt);
				}
				break;

			case R.id.rl_select_3:
				dismiss();

				if (onSelect != null)
				{
					onSelect.onSelect3(key, pkt);
				}
			}
		}
	};

	public DialogThreeSelected(Context context, Object key, OnThreeSelected onSelect, int imgSel1Resource, int imgSel2Resource, int imgSel3Resource, String txtSel1, String txtSel2, String txtSel3)
	{
		super(context, R.layout.dialog_three_selected);
		this.onSelect = onSelect;
		this.key = key;

		findViewById(R.id.rl_select_1).setOnClickListener(onClickListener);
		findViewById(R.id.rl_select_2).setOnClickListener(onClickListener);
		findViewById(R.id.rl_select_3).setOnClickListener(onClickListener);

		// Each image is hidden when its resource id is negative, so callers pass any negative
		// value for a text-only row.
		if (imgSel1Resource < 0)
		{
			((ImageView) findViewById(R.id.iv_select_1)).setVisibility(View.GONE);
		}
		else
		{
			((ImageView) findViewById(R.id.iv_select_1)).setImageResource(imgSel1Resource);
		}

		if (imgSel2Resource < 0)
		{
			((ImageView) findViewById(R.id.iv_select_2)).setVisibility(View.GONE);
		}
		else
		{
			((ImageView) findViewById(R.id.iv_select_2)).setImageResource(imgSel2Resource);
		}

		if (imgSel3Resource < 0)
		{
			((ImageView) findViewById(R.id.iv_select_3)).setVisibility(View.GONE);
		}
		else
		{
			((ImageView) findViewById(R.id.iv_select_3)).setImageResource(imgSel3Resource);
		}

		// Null labels keep the layout's own text.
		if (txtSel1 != null)
		{
			((TextView) findViewById(R.id.tv_select_1)).setText(txtSel1);
		}

		if (txtSel2 != null)
		{
			((TextView) findViewById(R.id.tv_select_2)).setText(txtSel2);
		}

		if (txtSel3 != null)
		{
			((TextView) findViewById(R.id.tv_select_3)).setText(txtSel3);
		}
	}// DialogThreeSelected
}
