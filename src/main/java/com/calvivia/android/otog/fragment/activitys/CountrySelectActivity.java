/*
 * Shows a searchable list of countries and returns the picked country's unique id to the caller
 * through setResult. Flags from the launch intent, or from saved state after recreation, decide
 * whether rates are shown. In rate mode the screen binds a service in onResume and loads two rate
 * tables: one for the pay id and an "ADVANCE" base table. Only then does it build the
 * CountryAdapter, showing a progress dialog and starting a data update while no rates exist. The
 * search box filters the shared country list into the adapter, and the voice/data tabs switch the
 * adapter's call mode.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.BaseFragmentActivity.BindListener;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.CountryAdapter;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.GlobalUpdate.GlobalUpdateListener;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

public class CountrySelectActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Extra keys shared with callers; IS_VOICE and COUNTRY_ID_INTENT_KEY are also put into the
	 * result intent.
	 */
	public static final String INTENT_COUNTRY_IDS = "INTENT_COUNTRY_IDS";
	public static final String IS_RATE = "IS_RATE";
	public static final String IS_INBOUND = "IS_INBOUND";
	public static final String IS_VOICE = "IS_VOICE";
	public static final String IS_OTO = "IS_OTO";
	public static final String IS_SMS = "IS_SMS";
	public static final String PAY_ID = "PAY_ID";
	public static final String COUNTRY_ID_INTENT_KEY = "COUNTRY_ID";
	public static final String INTENT_IS_VOICE_CALL_ENABLE = "INTENT_IS_VOICE_CALL_ENABLE";
	public static final String EXTRA_HOME_VISIBLE = "EXTRA_HOME_VISIBLE";

	private CountryAdapter countryAdapter = null;

	private LinearLayout llCallMode;
	private LinearLayout llCallModeVoice;
	private TextView tvCallModeVoice;
	private LinearLayout llCallModeData;
	private TextView tvCallModeData;

	private LinearLayout llRateExplain;

	private CommonEditText etSearch;
	private TextView tvCurrency;
	private ListView lvList;
	
	private TextView tvWarn;

	private boolean isRate;
	private boolean isInbound = false;
	/**
	 * The true default only holds until getIntentValue runs, which defaults IS_VOICE to false, so
	 * a launch without that extra starts on the data tab.
	 */
	private boolean isVoice = true;
	private boolean isHome = true;
	private boolean isOTO = false;

	/**
	 * Backing list for the adapter, rebuilt by setCountryAdapter; items with iType 0 are section
	 * headers, not countries.
	 */
	private ArrayList<CountryItem> countryIdtems = new ArrayList<CountryItem>();

	private DialogProgress dp = null;

	/**
	 * Rate table for the current pay id; null until the service connects, then loaded once and
	 * reused across rebinds.
	 */
	private Hashtable<String, RateInfo> rateInfo = null;
	// ADVANCE 요금
	private Hashtable<String, RateInfo> baseRateInfo = null;

	private String strVoiceCallType;
	private boolean isVoiceEnable = false;
	private String strPayId;

	/**
	 * The left title button closes the screen; onClick handles the same id too.
	 */
	OnClickListener onTitleClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs after bindTalkService connects in rate mode: sets the currency header, then either
	 * waits for a running update, builds the list from loaded rates, or starts an update.
	 */
	private BindListener bindListener = new BindListener() {

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onServiceConnected() {

			if (globalService != null) {

				globalService.setGlobalUpdateListener(globalUpdateListener);

				if (exchange != null) {
					String currency = exchange.exchangeSymbol;
					// A "$" exchange symbol is shown as "￠", so the header reads "(￠/" followed by
					// the per-minute label.
					if (currency.equals("$")) {
						currency = "￠";
					}
					tvCurrency.setText(String.format("(%s/%s)", currency,
							getString(R.string.charge_mobile_v_min)));
				} else {
					tvCurrency
							.setText(String.format("(%s)",
									getString(R.string.charge_mobile_v_min)));
				}

				// While an update runs, only the dialog is shown; the list is built later by
				// onUpdateFinish, which requires this dialog to be showing.
				if (globalService.isGlobalUpdating()) {
					// onServiceConnected runs again after each resume, so this avoids stacking a
					// second dialog.
					if (dp == null || !dp.isShowing()) {
						dp = new DialogProgress(CountrySelectActivity.this);
						dp.show();
					}
				} else {

					// The "FREE" pay id takes its table from RateInfo.getFreeRate for the location
					// country instead of the database.
					if (rateInfo == null) {
						if(strPayId.equals("FREE")) {
							rateInfo = RateInfo.getFreeRate(DeviceInfoUtil.getLocCtr(CountrySelectActivity.this));
						} else {
							rateInfo = globalSql.getRateInfo(DeviceInfoUtil.getSubCtr(CountrySelectActivity.this),
									DeviceInfoUtil.getLocCtr(CountrySelectActivity.this), strPayId);
						}
						// The base table always uses the "ADVANCE" pay id, whatever strPayId is.
						baseRateInfo = globalSql.getRateInfo(DeviceInfoUtil.getSubCtr(CountrySelectActivity.this),
								DeviceInfoUtil.getLocCtr(CountrySelectActivity.this), "ADVANCE");
					}

					// A missing or empty table starts a global update; the list waits for
					// onUpdateFinish.
					if (rateInfo == null || rateInfo.size() == 0) {
						dp = new DialogProgress(CountrySelectActivity.this);
						dp.show();

						globalService.startGlobalDataUpdate();
					} else {
						checkVoiceMode();
						setCountryAdapter();
						
						// The adapter was just rebuilt with the full list, so any search text left
						// from before the rebind is applied again.
						if(etSearch.getText().length() != 0) {
							searchItem(etSearch.getText().toString());
						}
												
					}

				}
			}
		}
	};

	/**
	 * Acts only if this screen's dialog is showing, meaning the screen was waiting for the update;
	 * it reloads rates that are still empty before building the list.
	 */
	private GlobalUpdateListener globalUpdateListener = new GlobalUpdateListener() {

		@Override
		public void onUpdateFinish() {

			if (dp != null && dp.isShowing()) {
				if (rateInfo == null || rateInfo.size() == 0) {
					if(strPayId.equals("FREE")) {
						rateInfo = RateInfo.getFreeRate(DeviceInfoUtil.getLocCtr(CountrySelectActivity.this));
					} else {
						rateInfo = globalSql.getRateInfo(DeviceInfoUtil.getSubCtr(CountrySelectActivity.this),
								DeviceInfoUtil.getLocCtr(CountrySelectActivity.this), strPayId);
					}
					baseRateInfo = globalSql.getRateInfo(DeviceInfoUtil.getSubCtr(CountrySelectActivity.this),
							DeviceInfoUtil.getLocCtr(CountrySelectActivity.this), "ADVANCE");
				}

				dp.cancel();
				checkVoiceMode();
				setCountryAdapter();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView for the custom title to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_country_select);

		// A fresh start reads the five flags from the intent; a recreation reads the same keys
		// from the saved bundle.
		if (savedInstanceState == null) {
			getIntentValue();
		} else {
			loadSaveInstanceState(savedInstanceState);
		}

		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, isHome, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title,
				getString(R.string.cm_select_country), onTitleClick);

		// init must run before setTab, because setTab styles views that init looks up.
		init();
		setTab(isVoice);
		// A list without rates can be built at once; rate lists wait for the service callback.
		if (!isRate) {
			setCountryAdapter();
		}
	}

	/**
	 * Defaults when an extra is absent: isHome and isRate true, the rest false.
	 */
	private void getIntentValue() {
		isHome = getIntent().getBooleanExtra(EXTRA_HOME_VISIBLE, true);
		isRate = getIntent().getBooleanExtra(IS_RATE, true);
		isInbound = getIntent().getBooleanExtra(IS_INBOUND, false);
		isVoice = getIntent().getBooleanExtra(IS_VOICE, false);
		isOTO = getIntent().getBooleanExtra(IS_OTO, false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_HOME_VISIBLE, isHome);
		outState.putBoolean(IS_RATE, isRate);
		outState.putBoolean(IS_INBOUND, isInbound);
		outState.putBoolean(IS_VOICE, isVoice);
		outState.putBoolean(IS_OTO, isOTO);
	}

	/**
	 * Keys missing from the bundle read as false.
	 */
	private void loadSaveInstanceState(Bundle outState) {
		isHome = outState.getBoolean(EXTRA_HOME_VISIBLE);
		isRate = outState.getBoolean(IS_RATE);
		isInbound = outState.getBoolean(IS_INBOUND);
		isVoice = outState.getBoolean(IS_VOICE);
		isOTO = outState.getBoolean(IS_OTO);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (isRate) {
			// The listener is registered before binding so the connect callback reaches it.
			super.setBindListener(bindListener);
			bindTalkService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (globalService != null) {
			// Unbinding here means each onResume rebinds and runs bindListener again.
			unBindTalkService();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_country_select_voice:
			// Tapping the tab that is already active does nothing; otherwise setTab flips the
			// mode.
			if (!isVoice) {
				setTab(!isVoice ? true : false);
			}
			break;
		case R.id.ll_country_select_data:
			if (isVoice) {
				setTab(!isVoice ? true : false);
			}
			break;
		case R.id.ll_cm_title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Called only once rate data exists, and hides both the call-mode tabs and the rate
	 * explanation either way.
	 */
	private void checkVoiceMode() {
		postRunableVisility(llCallMode, View.GONE);

		postRunableVisility(llRateExplain, View.GONE);
	}

	private void postRunableVisility(final View v, final int state) {
		// View.post queues the change on the view's message queue instead of applying it
		// immediately.
		v.post(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(state);
			}
		});
	}

	/**
	 * Order of rows: an optional recent section, then either the ids in INTENT_COUNTRY_IDS or all
	 * countries from cUtil. The adapter receives the current rate tables, exchange and tab, and is
	 * attached through a posted runnable.
	 */
	private void setCountryAdapter() {
		countryIdtems.clear();

		// The recent section is shown in rate mode, or when the IS_SMS extra is set.
		if (isRate || getIntent().getBooleanExtra(IS_SMS, false)) {
			setRecentlyItems();
		}

		ArrayList<String> arrIds = getIntent().getStringArrayListExtra(
				INTENT_COUNTRY_IDS);

		if (arrIds != null && arrIds.size() != 0) {
			countryIdtems.addAll(cUtil.getSelectedCountryInfo(arrIds, true));
		} else {
			countryIdtems.addAll(cUtil.countryItems);
		}

		countryAdapter = new CountryAdapter(CountrySelectActivity.this, countryIdtems, cUtil,
				isRate, isVoice, lvList, rateInfo, baseRateInfo, exchange, strVoiceCallType);
		countryAdapter.setIsInbound(isInbound);
		lvList.post(new Runnable() {

			@Override
			public void run() {
				lvList.setAdapter(countryAdapter);
			}
		});

	}

	/**
	 * Reads comma-separated unique ids, so "a,b" adds a header row followed by the items for a and
	 * b. These countries can also appear in the main list, which is why searchItem removes
	 * duplicates.
	 */
	private void setRecentlyItems() {
		String recently = getSharedPreferences("GLOBAL", Context.MODE_PRIVATE)
				.getString("RECENTLY_SELECT_COUNTRY", "");

		if (!TextUtils.isEmpty(recently)) {
			CountryItem tag = new CountryItem();
			tag.iType = 0;
			tag.strCountryName = getString(R.string.otog_last_used_country);
			tag.chosung = getString(R.string.otog_last_used_country);
			countryIdtems.add(tag);

			String[] recentlyArray = recently.split(",");
			ArrayList<String> recentlyList = new ArrayList<String>();

			for (String recentlyUniqueId : recentlyArray) {
				recentlyList.add(recentlyUniqueId);
			}

			countryIdtems.addAll(cUtil.getSelectedCountryInfo(recentlyList,
					false));
		}
	}

	private void init() {
		// Without PAY_ID the pay id is "ADVANCE", the same id the base table uses.
		strPayId = getIntent().getStringExtra(PAY_ID);
		if(strPayId == null) {
			strPayId = "ADVANCE";
		}

		llCallMode = (LinearLayout) findViewById(R.id.ll_country_select_call_mode);
		llCallModeVoice = (LinearLayout) findViewById(R.id.ll_country_select_voice);
		tvCallModeVoice = (TextView) findViewById(R.id.tv_country_select_voice);
		llCallModeData = (LinearLayout) findViewById(R.id.ll_country_select_data);
		tvCallModeData = (TextView) findViewById(R.id.tv_country_select_data);
		etSearch = (CommonEditText) findViewById(R.id.et_country_select_search);
		tvWarn = (TextView) findViewById(R.id.tv_conutry_warn);

		llRateExplain = (LinearLayout) findViewById(R.id.ll_country_select_rate_explain);

		tvCurrency = (TextView) findViewById(R.id.tv_country_select_list_currency);
		lvList = (ListView) findViewById(R.id.lv_country_select_list);

		llCallModeVoice.setOnClickListener(this);
		llCallModeData.setOnClickListener(this);
		lvList.setOnItemClickListener(countryClick);

		// Inbound mode shows an extra warning line.
		if(isInbound){
			tvWarn.setVisibility(View.VISIBLE);
		}
		
		if (!isRate) {
			llCallMode.setVisibility(View.GONE);
			llRateExplain.setVisibility(View.GONE);
		}

		isVoiceEnable = getIntent().getBooleanExtra(INTENT_IS_VOICE_CALL_ENABLE,
				true);

		// Disabling voice calls hides the tabs; isOTO hides them as well further down.
		if (!isVoiceEnable) {
			llCallMode.setVisibility(View.GONE);
		}

		etSearch.addTextChangedListener(search);
		etSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);

		// Hide the fast scroll thumb by replacing its drawable via reflection
		try {
			// If either field is missing on the running platform, the exception is caught and
			// logged, and the default thumb stays.
			Field f = AbsListView.class.getDeclaredField("mFastScroller");
			f.setAccessible(true);

			Object o = f.get(lvList);

			f = f.getType().getDeclaredField("mThumbDrawable");
			f.setAccessible(true);

			Drawable drawable = (Drawable) f.get(o);
			drawable = getResources().getDrawable(android.R.color.transparent);
			f.set(o, drawable);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isOTO) {
			llCallMode.setVisibility(View.GONE);
		}
	}

	TextWatcher search = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filtering runs on every keystroke, over the whole list each time.
			searchItem(s.toString());

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Matches are case-insensitive substrings of the name, of StringUtil.convertToChosung of the
	 * name, or of the country code, so "82" matches a code containing "82". Header rows never
	 * match, and strUniqueId keeps a country found in both the recent and the full section to one
	 * row. Empty text restores the full list.
	 */
	private void searchItem(String searchTxt) {
		if (searchTxt.length() > 0) {

			ArrayList<CountryItem> searchItems = new ArrayList<CountryItem>();
			Hashtable<String, CountryItem> dupleCheckTabe = new Hashtable<String, CountryItem>();

			for (int i = 0; i < countryIdtems.size(); i++) {

				CountryItem compareItem = countryIdtems.get(i);

				if (compareItem.iType != 0
						&& (compareItem.strCountryName.toLowerCase().indexOf(
								searchTxt.toLowerCase()) > -1
								|| StringUtil
										.convertToChosung(
												compareItem.strCountryName
														.toLowerCase()).indexOf(
												searchTxt.toLowerCase()) > -1 || compareItem.strCountryCode
									.indexOf(searchTxt.toLowerCase()) > -1)) {

					if (!dupleCheckTabe
							.containsKey(compareItem.strUniqueId)) {
						searchItems.add(compareItem);
						dupleCheckTabe.put(compareItem.strUniqueId,
								compareItem);
					}
				}
			}

			if (countryAdapter == null) {
				countryAdapter = new CountryAdapter(CountrySelectActivity.this, countryIdtems,
						cUtil, isRate, isVoice, lvList, rateInfo, baseRateInfo,
						exchange, strVoiceCallType);
			} else {
				countryAdapter.setItems(searchItems);
			}

		} else {
			if (countryAdapter == null) {
				countryAdapter = new CountryAdapter(CountrySelectActivity.this, countryIdtems,
						cUtil, isRate, isVoice, lvList, rateInfo, baseRateInfo,
						exchange, strVoiceCallType);
			} else {
				countryAdapter.setItems(countryIdtems);
			}

		}
	}

	OnItemClickListener countryClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the adapter's current, possibly filtered, items, not countryIdtems.
			CountryItem cItem = countryAdapter.items
					.get(position);

			// Header rows cannot be chosen.
			if (cItem == null || cItem.iType == 0) {
				return;
			}

			Intent result = new Intent();

			result.putExtra(COUNTRY_ID_INTENT_KEY, cItem.strUniqueId);

			SharedPreferences spf = getSharedPreferences("GLOBAL",
					Context.MODE_PRIVATE);

			// The stored call mode is strVoiceCallType on the voice tab and "CMT0004" otherwise.
			// isOTO overrides both with "CMT0008". The voice mode is read now, as a rate update
			// while this screen is open can change it.
			strVoiceCallType = serviceCallModeInfo.strVoiceMode;
			String strCallMode = "CMT0004";

			if (isVoice) {
				strCallMode = strVoiceCallType;
			}

			if (isOTO) {
				strCallMode = "CMT0008";
			}

			// commit writes the mode synchronously before the screen finishes.
			spf.edit().putString("LAST_CALL_MODE", strCallMode).commit();

			// The caller gets the active tab along with the country id.
			result.putExtra(IS_VOICE, isVoice);

			setResult(RESULT_OK, result);
			finish();
		}
	};

	/**
	 * The parameter shadows the field and is stored first. The chosen tab gets the filled style
	 * and the other the outlined one. An existing adapter is told the mode; one built later reads
	 * isVoice when it is created.
	 */
	private void setTab(boolean isVoice) {
		this.isVoice = isVoice;
		if (isVoice) {
			llCallModeVoice
					.setBackgroundResource(R.drawable.shape_btn_color_023_fill_left_corner);
			tvCallModeVoice
					.setTextColor(getResources().getColor(R.color.color_026));

			llCallModeData
					.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
			tvCallModeData
					.setTextColor(getResources().getColor(R.color.color_023));
		} else {
			llCallModeVoice
					.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
			tvCallModeVoice
					.setTextColor(getResources().getColor(R.color.color_023));

			llCallModeData
					.setBackgroundResource(R.drawable.shape_btn_color_023_fill_right_corner);
			tvCallModeData
					.setTextColor(getResources().getColor(R.color.color_026));
		}
		if (countryAdapter != null) {
			countryAdapter.setCallMode(isVoice);
		}
	}

}
