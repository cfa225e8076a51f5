/*
 * Shows a settings menu of six rows and opens the matching settings screen when a row is tapped.
 * onCreate sets up the custom title bar, fills menuItems through makeMenuData, and then binds that
 * list to the ListView in initLayout. The list's click listener passes the row position to
 * switchSelectMenu, which tells rows apart by the drawable id stored in each row's itemResId. When
 * the language screen reports a change with RESULT_OK, that result is passed on to this screen's
 * caller and this screen closes.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.right.MoreSettingAdapter;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
import com.calvivia.android.otog.utils.LayoutUtil;

import java.util.ArrayList;

public class MoreSettingActivity  extends BaseFragmentActivity {
	/**
	 * Request code for the language screen; onActivityResult matches on it to know the result came
	 * from LanguageSelectActivity.
	 */
	public static final int LANGUAGE_CHANGE = 22001;
	private ListView lvMainmenu = null;
	/**
	 * Filled once in onCreate; a row's position in the ListView is its index here, which
	 * switchSelectMenu relies on.
	 */
	private ArrayList<RightSlideItem> menuItems = new ArrayList<RightSlideItem>();
	private MoreSettingAdapter settAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It has to come before setContentView, since window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 타이틀 바 연동에 필요
		setContentView(R.layout.activity_more_setting);
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.cm_setting), titleBtnClick);
		// The items are built before initLayout so the adapter is created over an already filled
		// list.
		makeMenuData();
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayout(){
		lvMainmenu = (ListView) findViewById(R.id.lv_main_menu_right);
		settAdapter = new MoreSettingAdapter(MoreSettingActivity.this, menuItems, false);
		lvMainmenu.setAdapter(settAdapter);
		lvMainmenu.setOnItemClickListener(itemClickLister);
	}
	
	
	/**
	 * Looks up the tapped row by position and switches on its itemResId, so the icon id doubles as
	 * the menu key; two rows sharing an icon would open the same screen. The empty-list guard
	 * returns before get() could throw.
	 */
	private void switchSelectMenu(int position){
		if(menuItems == null || menuItems.size()<=0){return;}
		RightSlideItem item = menuItems.get(position);
		switch (item.itemResId) {
		case R.drawable.settings_ico_notification_sound:
			//알림 소리
			startActivity(new Intent(this,ChatAlertRenewalActivity.class));
			break;
			
		case R.drawable.settings_ico_passcode:
			//잠금
			//저장돼 있는 패스워드 가져오기
			SharedPreferences spf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			String pass = spf.getString("LOCK_PASSWORD", "");
			if(pass.equals("")){
				startActivity(new Intent(this,LockSetActivity.class));
			}else{
				startActivity(new Intent(this,LockSetActivity.class));
				//lock 설정
				Intent intent = new Intent(this,LockInputActivity.class);
				startActivity(intent);
			}
			break;

		case R.drawable.settings_ico_language:
			//언어선택
			Intent langIntent = new Intent(this, LanguageSelectActivity.class);
			// Started for a result so that onActivityResult can react when the language is
			// changed.
			startActivityForResult(langIntent, LANGUAGE_CHANGE);
			
			break;
		
		case R.drawable.settings_ico_friends:
			//친구설정
			Intent friendIntent = new Intent(this,FriendORGroupSetActivity.class);
			// The same screen serves friends and groups; this extra set to true selects friend
			// settings, while the groups case passes false.
			friendIntent.putExtra("IS_SETTTING_FRIEND", true);
			startActivity(friendIntent);
			break;
			
		case R.drawable.settings_ico_chats:
			//대화설정
			Intent chattingIntent = new Intent(this,ChatSetttingActivity.class);
			startActivity(chattingIntent);
			break;
		case R.drawable.settings_ico_dial_call:
			//Dial call 설정
			Intent dialCallIntent = new Intent(this,DialCallSetActivity.class);
			startActivity(dialCallIntent);
			break;
			
		case R.drawable.settings_ico_groups:
			//group 설정
			Intent groupIntent = new Intent(this,FriendORGroupSetActivity.class);
			groupIntent.putExtra("IS_SETTTING_FRIEND", false);
			startActivity(groupIntent);
			break;
		}
	}
	
	/**
	 * 전체메뉴 타이틀바 title button 들이 눌러졌을경우 이벤트 처리
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};
	
	private OnItemClickListener itemClickLister = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switchSelectMenu(position);
		}
	};
	
	private void makeMenuData(){
		RightSlideItem item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_notification_sound;
		item.itemName = getString(R.string.cm_title_noti)+"/" +getString(R.string.cm_sound);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_passcode;
		item.itemName = getString(R.string.cm_app_lock);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_language;
		item.itemName = getString(R.string.cm_language_set);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_friends;
		item.itemName = getString(R.string.cm_settup_friend_menu);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_chats;
		item.itemName = getString(R.string.cm_settup_chatting_menu);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_dial_call;
		item.itemName = getString(R.string.setting_dial_ttitle);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, including a cancelled child screen, is dropped here
		// before super or the switch runs.
		if (resultCode != RESULT_OK) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LANGUAGE_CHANGE:

			// Passes an OK result up to whoever opened this screen and then closes it, so the
			// caller can react to the new language.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}

	
}
