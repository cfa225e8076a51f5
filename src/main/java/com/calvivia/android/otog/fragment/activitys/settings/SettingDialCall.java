/*
 * Dial and call settings section. init loads the "GLOBAL" preferences, inflates the layout and
 * routes three rows to onClick. The rows open the voice quality screen, a rate comparison for the
 * stored currency, or call mode help for the last country. init must run before any click, since
 * the handlers use baseActivity and spf.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.CallModeHelpActivity;
import com.calvivia.android.otog.fragment.activitys.RateCountrySelect;
import com.calvivia.android.otog.fragment.activitys.VoiceQuality;
import com.calvivia.android.otog.info.Exchange;

public class SettingDialCall extends LinearLayout implements View.OnClickListener {

	private BaseFragmentActivity baseActivity = null;
	private SharedPreferences spf;

	public SettingDialCall(Context context) {
		super(context);
	}

	public SettingDialCall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingDialCall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called once before any click, because spf and baseActivity are set only here.
	 */
	public void init(BaseFragmentActivity baseActivity) {
		this.baseActivity = baseActivity;
		spf = baseActivity.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);

		LayoutInflater inflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.setting_dial_call, this, true);

		findViewById(R.id.ll_setting_dial_quality).setOnClickListener(this);
		findViewById(R.id.ll_setting_dial_compare).setOnClickListener(this);
		findViewById(R.id.ll_setting_dial_usage).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting_dial_quality:
			baseActivity.startActivity(new Intent(baseActivity, VoiceQuality.class));
			break;
		case R.id.ll_setting_dial_compare:
			startRate();
			break;
		case R.id.ll_setting_dial_usage:
			startUsage();
			break;
		}
	}

	public void startUsage() {
		// Sends an empty id when no last country has been stored.
		String nationUniqueId = spf.getString("LAST_COUNTRY", "");
		String voiceCallType = "";

		Intent callMode = new Intent(baseActivity, CallModeHelpActivity.class);
		callMode.putExtra("UNIQUE_ID", nationUniqueId);
		if (!TextUtils.isEmpty(voiceCallType)) {
			callMode.putExtra("VOICE_MODE_GONE", voiceCallType);
		} else {
			callMode.putExtra("VOICE_MODE_GONE", "");
		}

		baseActivity.startActivity(callMode);
	}

	/**
	 * Looks up the stored currency id, defaulting to "USD". If globalSql finds no matching item,
	 * nothing opens.
	 */
	public void startRate() {
		Exchange exchange = baseActivity.globalSql.getExchangeItem(spf.getString(
				"CURRENT_EXCHANGE_ID", "USD"));
		if (exchange != null) {
			Intent compare = new Intent(baseActivity, RateCountrySelect.class);
			compare.putExtra("INTENT_CURRENCY", exchange.exchangeId);
			baseActivity.startActivity(compare);
		}
	}
}
