/*
 * Reports a finished reward in three text lines, with the amount earned and the converted credit,
 * and closes when OK is pressed.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.Exchange;

public class DialogRewardResult extends Dialog implements View.OnClickListener {

	private Context mContext = null;
	private Button btnOk = null;

	public DialogRewardResult(Context context, String originalPrice, String currencyName, String changedPrice, Exchange changedExchange) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_reward_result);
		// Must follow setContentView, since init looks up views in that layout.
		init(originalPrice, currencyName, changedPrice, changedExchange);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_ok :
			dismiss();
			break;
		}
	}

	private void init(String originalPrice, String currencyName, String changedPrice, Exchange changedExchange){

		TextView content1 = (TextView) findViewById(R.id.tv_content_1);
		TextView content2 = (TextView) findViewById(R.id.tv_content_2);
		TextView content3 = (TextView) findViewById(R.id.tv_content_3);

		// The format string receives price and currency name joined with no space, for example
		// "100" followed by currencyName.
		content1.setText(String.format(mContext.getString(R.string.free_charge_reward_complete_alert), originalPrice+currencyName));
		content2.setText( mContext.getString(R.string.free_charge_reward_charge_point)+"\n" + mContext.getString(R.string.more_free_charge) + " : "+originalPrice+currencyName);
		// Html.fromHtml renders the converted amount and exchangeSymbol in red; changedExchange
		// must be non-null.
		content3.setText(Html.fromHtml(String.format("%s : <font color=\"#ff0000\">%s</font>", mContext.getString(R.string.free_charge_reward_credit_conversion), changedPrice+changedExchange.exchangeSymbol)));

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

}
