/*
 * Shows a fixed eight-row account and call settings menu in a right slide dialog and sends each
 * tapped row to one listener method. The constructor fills menuItems first and then binds the
 * adapter, so the rows are present as soon as the list exists. A click looks up the row by
 * position, matches its itemResId against the known icon ids, closes the dialog and then fires the
 * matching callback. No row state changes after construction.
 */
package com.calvivia.android.otog.dialog.right;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.CallRightAdapter;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

public class DialRightSlideDialog extends BaseRightSlideDialog {

	private ListView lvCallmenu = null;

	private OnDialRightEventListener menuEventListener = null;

	/**
	 * Filled once by makeMenuData and shared by reference with CallRightAdapter. List positions
	 * index straight into it.
	 */
	private ArrayList<RightSlideItem> menuItems = new ArrayList<RightSlideItem>();
	private CallRightAdapter crAdapter = null;

	public interface OnDialRightEventListener {
		void onMyInfo();

		void onBuyCredit();

		void onPaymentHistory();

		void onUsage();

		void onCallQuality();

		void onCompareRate();

		void onRingerOption();

		void onGetInboundNum();
	}

	/**
	 * makeMenuData must run before initLayout so the adapter receives the full list. It reads
	 * strings through mContext, so it can only run after the superclass constructor.
	 */
	public DialRightSlideDialog(Context context,
			OnDialRightEventListener listener, ImageLoader loader) {
		super(context, R.layout.dialog_dial_right_set);
		menuEventListener = listener;
		makeMenuData();
		initLayout(loader);
	}

	private void initLayout(ImageLoader loader) {
		lvCallmenu = (ListView) findViewById(R.id.lv_call_menu_right);
		crAdapter = new CallRightAdapter(mContext, menuItems, loader);
		lvCallmenu.setAdapter(crAdapter);
		lvCallmenu.setOnItemClickListener(itemClickLister);
	}

	private AdapterView.OnItemClickListener itemClickLister = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			switchSelectMenu(pos);

		}
	};

	/**
	 * Rows are matched by itemResId, not by position, so reordering makeMenuData keeps each action
	 * correct. An id with no case does nothing and leaves the dialog open.
	 */
	private void switchSelectMenu(int pos) {
		if (menuItems != null && menuItems.size() > 0) {
			RightSlideItem item = menuItems.get(pos);
			switch (item.itemResId) {
			// 내 계정 항목 (아이콘 리소스 없음)
			case -100:
				// Each case cancels the dialog before calling back, so the menu closes even when
				// no listener was given.
				cancel();
				if (menuEventListener != null)
					menuEventListener.onMyInfo();
				break;
			case R.drawable.settings_ico_buy_credit:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onBuyCredit();
				break;
			case R.drawable.settings_ico_pay_history:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onPaymentHistory();
				break;
			case R.drawable.settings_ico_usage:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onUsage();
				break;
			case R.drawable.settings_ico_quality:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onCallQuality();
				break;
			case R.drawable.settings_ico_compare:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onCompareRate();
				break;
			case R.drawable.settings_ico_ringer:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onRingerOption();
				break;
			case R.drawable.settings_ico_dial_call:
				cancel();
				if (menuEventListener != null)
					menuEventListener.onGetInboundNum();
				break;
			}
		}
	}

	/**
	 * Builds eight rows in display order: my account, buy credit, payment history, usage, call
	 * quality, compare rates, ringer, personal number. Every row has isBody true, an arrow,
	 * itemToggle -1 and itemcount -1.
	 */
	private void makeMenuData() {

		// Right Menu Select
		RightSlideItem item = new RightSlideItem();
		item.isBody = true;
		// -100 serves as the key for the row with no icon. It must stay equal to the -100 case in
		// switchSelectMenu.
		item.itemResId = -100;
		item.itemName = mContext.getString(R.string.cm_my_account);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		// item6 is added second, so it appears right after the account row, whatever its name
		// suggests.
		RightSlideItem item6 = new RightSlideItem();
		item6.isBody = true;
		item6.itemResId = R.drawable.settings_ico_buy_credit;
		item6.itemName = mContext.getString(R.string.cm_buy_credit);
		item6.itemSwith = null;
		item6.itemcount = -1;
		item6.itemToggle = -1;
		item6.isArrow = true;
		menuItems.add(item6);

		RightSlideItem item1 = new RightSlideItem();
		item1.isBody = true;
		item1.itemResId = R.drawable.settings_ico_pay_history;
		item1.itemName = mContext.getString(R.string.cm_dial_history);
		item1.itemSwith = null;
		item1.itemcount = -1;
		item1.itemToggle = -1;
		item1.isArrow = true;
		menuItems.add(item1);

		RightSlideItem item2 = new RightSlideItem();
		item2.isBody = true;
		item2.itemResId = R.drawable.settings_ico_usage;
		item2.itemName = mContext.getString(R.string.cm_usage);
		item2.itemSwith = null;
		item2.itemcount = -1;
		item2.itemToggle = -1;
		item2.isArrow = true;
		menuItems.add(item2);

		RightSlideItem item3 = new RightSlideItem();
		item3.isBody = true;
		item3.itemResId = R.drawable.settings_ico_quality;
		item3.itemName = mContext.getString(R.string.cm_call_quality);
		item3.itemSwith = null;
		item3.itemcount = -1;
		item3.itemToggle = -1;
		item3.isArrow = true;
		menuItems.add(item3);

		RightSlideItem item4 = new RightSlideItem();
		item4.isBody = true;
		item4.itemResId = R.drawable.settings_ico_compare;
		item4.itemName = mContext.getString(R.string.callmode_compare);
		item4.itemSwith = null;
		item4.itemcount = -1;
		item4.itemToggle = -1;
		item4.isArrow = true;
		menuItems.add(item4);

		RightSlideItem item5 = new RightSlideItem();
		item5.isBody = true;
		item5.itemResId = R.drawable.settings_ico_ringer;
		item5.itemName = mContext.getString(R.string.ring_setting);
		item5.itemSwith = null;
		item5.itemcount = -1;
		item5.itemToggle = -1;
		item5.isArrow = true;
		menuItems.add(item5);

		RightSlideItem item7 = new RightSlideItem();
		item7.isBody = true;
		item7.itemResId = R.drawable.settings_ico_dial_call;
		item7.itemName = mContext.getString(R.string.otog_get_personal_num);
		item7.itemSwith = null;
		item7.itemcount = -1;
		item7.itemToggle = -1;
		item7.isArrow = true;
		menuItems.add(item7);

	}

}
