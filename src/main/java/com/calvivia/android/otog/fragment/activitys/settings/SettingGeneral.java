/*
 * A settings panel for the display language and the lock passcode, both read from the COMMON
 * prefs. init must run first: it stores the activity, opens the prefs, inflates the layout and
 * binds the two clickable views. updateUI then shows the current language and whether a passcode
 * is set.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.LanguageSelectActivity;
import com.calvivia.android.otog.fragment.activitys.LockInputActivity;
import com.calvivia.android.otog.utils.StringUtil;

public class SettingGeneral extends LinearLayout implements View.OnClickListener {

	// common
	private BaseFragmentActivity baseActivity = null;
	private SharedPreferences spf;

	// views
	private TextView tvSelectedLanguage = null;
	private ImageView ivIsLock = null;

	// constructor
	public SettingGeneral(Context context) {
		super(context);
	}

	public SettingGeneral(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingGeneral(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// functional method
	public void init(BaseFragmentActivity activity) {
		this.baseActivity = activity;
		this.spf = baseActivity.getSharedPreferences("COMMON",
				Context.MODE_PRIVATE);

		((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.setting_general, this, true);

		findViewById(R.id.ll_setting_general_language).setOnClickListener(this);
		tvSelectedLanguage = (TextView) findViewById(R.id.tv_setting_general_language);

		ivIsLock = (ImageView) findViewById(R.id.iv_setting_general_passcode);
		ivIsLock.setOnClickListener(this);
	}

	/**
	 * Requires init first, because spf and both views are null until then.
	 */
	public void updateUI() {
		// LT0001 is the language code used when none has been stored.
		String language = spf.getString("LANGUAGE", "LT0001");
		tvSelectedLanguage.setText(StringUtil.getLanguageString(baseActivity,
				language));

		String LOCK_PASSWORD = spf.getString("LOCK_PASSWORD", "");
		// An empty or missing password shows the switch as off.
		if (TextUtils.isEmpty(LOCK_PASSWORD))
			ivIsLock.setImageResource(R.drawable.cm_btn_switch_off);
		else
			ivIsLock.setImageResource(R.drawable.cm_btn_switch_on);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.ll_setting_general_language:
			intent = new Intent(baseActivity, LanguageSelectActivity.class);
			// Started for a result with request code 22001, unlike the lock screen below, which is
			// started without a result.
			baseActivity.startActivityForResult(intent, 22001);
			break;
		case R.id.iv_setting_general_passcode:
			intent = new Intent(baseActivity, LockInputActivity.class);

			String LOCK_PASSWORD = spf.getString("LOCK_PASSWORD", "");
			// With no password stored it passes EXTRA_IS_EDIT, and with one stored it passes
			// EXTRA_IS_OFF instead, so exactly one of the two flags is sent.
			if (TextUtils.isEmpty(LOCK_PASSWORD)) {
				intent.putExtra("EXTRA_IS_EDIT", true);
			} else {
				intent.putExtra("EXTRA_IS_OFF", true);
			}

			baseActivity.startActivity(intent);
			break;
		}
	}
}
