/*
 * Builds a fixed menu of calling settings, shows it through CallRightAdapter and launches the
 * matching screen or helper when a row is tapped. makeMenuData fills menuItems before initLayout
 * creates the adapter, so the adapter starts with every row. Taps are routed by each row's
 * itemResId, not by its position, so the row order and the dispatch are independent. onResume
 * redraws the list, and the title bar's left button closes the screen through onClick.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.CallRightAdapter;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.utils.LayoutUtil;

import java.util.ArrayList;

public class DialCallSetActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView lvCallmenu = null;

	/**
	 * Display order is account, buy credit, history, usage, quality, rate compare, ringer,
	 * personal number and inbound number select.
	 */
	private ArrayList<RightSlideItem> menuItems = new ArrayList<RightSlideItem>();

	private CallRightAdapter crAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_dial_call_set);

		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false,
				-1, R.id.tv_cm_title_bar_title,
				getString(R.string.setting_dial_ttitle), this);

		makeMenuData();

		initLayout();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the rows on every resume, including the first one right after onCreate.
		if (crAdapter != null) {
			crAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayout() {

		lvCallmenu = (ListView) findViewById(R.id.lv_call_menu);
		crAdapter = new CallRightAdapter(DialCallSetActivity.this, menuItems,
				userThumbLoader);
		lvCallmenu.setAdapter(crAdapter);
		lvCallmenu.setOnItemClickListener(itemClickLister);
	}

	private AdapterView.OnItemClickListener itemClickLister = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switchSelectMenu(position);
		}
	};

	/**
	 * Kept as a field; its itemResId -100 is not a drawable id but a marker that switchSelectMenu
	 * matches to open the account screen.
	 */
	private RightSlideItem myProfileItem = null;

	/**
	 * The position indexes menuItems directly; the guard only checks that the list is non-empty.
	 * The chosen row's itemResId picks the action, and an id with no case does nothing.
	 */
	private void switchSelectMenu(int position) {
		if (menuItems != null && menuItems.size() > 0) {
			RightSlideItem item = menuItems.get(position);
			switch (item.itemResId) {
			case R.drawable.settings_ico_buy_credit: // buy
				buyCredit();
				break;
			// This row and the next both open InboundNumberSettingActivity and differ only in
			// INTENT_IS_SELECT: true here, false for the dial-call row.
			case R.drawable.settings_ico_outgoing_call: { // inbound
				Intent inbount = new Intent(this,
						InboundNumberSettingActivity.class);
				inbount.putExtra("INTENT_IS_SELECT", true);
				startActivity(inbount);
			}
				break;
			case R.drawable.settings_ico_dial_call: { // inbound
				Intent inbount = new Intent(this,
						InboundNumberSettingActivity.class);
				inbount.putExtra("INTENT_IS_SELECT", false);
				startActivity(inbount);
			}
				break;

			case R.drawable.settings_ico_pay_history: // history
				showHistory();
				break;
			case R.drawable.settings_ico_usage: // usage
				startUsage();
				break;
			case R.drawable.settings_ico_quality: // Quality
				startActivity(new Intent(this, VoiceQuality.class));
				break;
			case R.drawable.settings_ico_compare:
				startRate();
				break;
			case R.drawable.settings_ico_ringer:
				startActivity(new Intent(this, BellSoundSelectActivity.class));

				break;
			// Matches the marker id given to myProfileItem in makeMenuData.
			case -100: // my account
				startActivity(new Intent(this, MyInfoMainActivity.class));
				break;

			}
		}
	}

	/**
	 * Each row gets the same flags (body row, no switch, count and toggle -1, arrow shown); only
	 * the id and label differ. A new row needs a case with the same id in switchSelectMenu, or
	 * tapping it does nothing.
	 */
	private void makeMenuData() {

		myProfileItem = new RightSlideItem();
		myProfileItem.isBody = true;
		myProfileItem.itemResId = -100;
		myProfileItem.itemName = getString(R.string.cm_my_account);
		myProfileItem.itemSwith = null;
		myProfileItem.itemcount = -1;
		myProfileItem.itemToggle = -1;
		myProfileItem.isArrow = true;
		menuItems.add(myProfileItem);

		RightSlideItem item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_buy_credit;
		item.itemName = getString(R.string.cm_buy_credit);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		RightSlideItem item1 = new RightSlideItem();
		item1.isBody = true;
		item1.itemResId = R.drawable.settings_ico_pay_history;
		item1.itemName = getString(R.string.cm_dial_history);
		item1.itemSwith = null;
		item1.itemcount = -1;
		item1.itemToggle = -1;
		item1.isArrow = true;
		menuItems.add(item1);

		RightSlideItem item2 = new RightSlideItem();
		item2.isBody = true;
		item2.itemResId = R.drawable.settings_ico_usage;
		item2.itemName = getString(R.string.cm_usage);
		item2.itemSwith = null;
		item2.itemcount = -1;
		item2.itemToggle = -1;
		item2.isArrow = true;
		menuItems.add(item2);

		RightSlideItem item3 = new RightSlideItem();
		item3.isBody = true;
		item3.itemResId = R.drawable.settings_ico_quality;
		item3.itemName = getString(R.string.cm_call_quality);
		item3.itemSwith = null;
		item3.itemcount = -1;
		item3.itemToggle = -1;
		item3.isArrow = true;
		menuItems.add(item3);

		RightSlideItem item4 = new RightSlideItem();
		item4.isBody = true;
		item4.itemResId = R.drawable.settings_ico_compare;
		item4.itemName = getString(R.string.callmode_compare);
		item4.itemSwith = null;
		item4.itemcount = -1;
		item4.itemToggle = -1;
		item4.isArrow = true;
		menuItems.add(item4);

		RightSlideItem item5 = new RightSlideItem();
		item5.isBody = true;
		item5.itemResId = R.drawable.settings_ico_ringer;
		item5.itemName = getString(R.string.ring_setting);
		item5.itemSwith = null;
		item5.itemcount = -1;
		item5.itemToggle = -1;
		item5.isArrow = true;
		menuItems.add(item5);

		RightSlideItem item6 = new RightSlideItem();
		item6.isBody = true;
		item6.itemResId = R.drawable.settings_ico_dial_call;
		item6.itemName = getString(R.string.otog_manage_personal_num);
		item6.itemSwith = null;
		item6.itemcount = -1;
		item6.itemToggle = -1;
		item6.isArrow = true;
		menuItems.add(item6);

		RightSlideItem item7 = new RightSlideItem();
		item7.isBody = true;
		item7.itemResId = R.drawable.settings_ico_outgoing_call;
		item7.itemName = getString(R.string.inbound_num_setting_select_title);
		item7.itemSwith = null;
		item7.itemcount = -1;
		item7.itemToggle = -1;
		item7.isArrow = true;
		menuItems.add(item7);

	}

	@Override
	public void onClick(View v) {
		// Only the left title bar button is handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.ll_cm_title_bar_left:
			finish();
			break;
		}

	}

	private void buyCredit() {
		LayoutUtil.startChargeProcess(this);
	}

	/**
	 * The history screen opens only when a profile id is stored in the "TALK" preferences; with
	 * none stored, the tap does nothing.
	 */
	private void showHistory() {

		String myId = getSharedPreferences("TALK", MODE_PRIVATE)
				.getString("MY_PROFILE_MY_ID", "");

		if (TextUtils.isEmpty(myId) == false) {
			LayoutUtil.startShowHistory(this);
		}
	}

	/**
	 * Passes the last chosen country from the "GLOBAL" preferences as UNIQUE_ID, an empty string
	 * if none was saved.
	 */
	public void startUsage() {
		SharedPreferences spf = getSharedPreferences("GLOBAL",
				MODE_PRIVATE);
		String selectCuntry = spf.getString("LAST_COUNTRY", "");
		String iso = "";
		Intent callMode = new Intent(DialCallSetActivity.this,
				CallModeHelpActivity.class);
		callMode.putExtra("UNIQUE_ID", selectCuntry);
		if (TextUtils.isEmpty(iso) == false) {
			callMode.putExtra("VOICE_MODE_GONE", iso);
		} else {
			callMode.putExtra("VOICE_MODE_GONE", "");
		}
		startActivity(callMode);
	}

	/**
	 * Looks up the exchange whose id is stored as CURRENT_EXCHANGE_ID, "USD" if none is stored.
	 * When globalSql finds no entry, nothing opens; otherwise its exchangeId goes to the country
	 * select screen as INTENT_CURRENCY.
	 */
	public void startRate() {
		SharedPreferences spf = getSharedPreferences("GLOBAL",
				MODE_PRIVATE);
		Exchange exchange = globalSql.getExchangeItem(spf.getString(
				"CURRENT_EXCHANGE_ID", "USD"));
		if (exchange != null) {

			Intent compare = new Intent(DialCallSetActivity.this,
					RateCountrySelect.class);
			compare.putExtra("INTENT_CURRENCY", exchange.exchangeId);
			startActivity(compare);
		}
	}
}
