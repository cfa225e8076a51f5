/*
 * Hosts the app's four main tabs (dial, call history, contacts/friends and chat list) in a view
 * pager driven by an underline indicator, and keeps their badges, title bar and shared services in
 * step. The pager adapter creates each fragment and stores it in a field, so every later path
 * checks that field for null before using it. Broadcasts, messages on mHandler, bound-service
 * callbacks and the resume path all funnel into the same fragment refresh and badge-count methods.
 * The selected tab is saved in the "TALK" preferences under "MAIN_LAST_TAB_POSITION" and read back
 * on launch. The service is bound in onResume and released in onPause, with its listeners attached
 * and detached in that order.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.IgawCommon;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.dialog.DialogDefault.OnDefaultDialogListener;
import com.calvivia.android.otog.dialog.DialogFirstContactSynch;
import com.calvivia.android.otog.dialog.DialogGuideDial;
import com.calvivia.android.otog.dialog.DialogGuideFriendList;
import com.calvivia.android.otog.dialog.DialogMainEmergency;
import com.calvivia.android.otog.dialog.DialogMainFreeEventPopUp;
import com.calvivia.android.otog.dialog.left.DialogRequestFriends;
import com.calvivia.android.otog.fragment.CallHistoryFragment;
import com.calvivia.android.otog.fragment.ChatListFragment;
import com.calvivia.android.otog.fragment.DialFragment;
import com.calvivia.android.otog.fragment.FriendsListFragment;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.fragment.activitys.ad.EndAdvertiseActivity;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DelayMessage.OnDelayMessageListener;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.GlobalUpdate;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.MVoipCrashUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.contacts.ContactSync.OnContactSyncListener;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.otog.utils.update.SessionUpdate.SessionUpdateListener;
import com.calvivia.android.otog.utils.update.VersionUpdate.VersionUpdateListener;
import com.calvivia.android.otog.utils.view.MainViewPager;
import com.calvivia.android.otog.utils.view.viewpagerindicator.UnderlinePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <strong>Class Name</strong> : MainFragmentActivity.java<br>
 * <strong>Comment</strong> : 메인 프레그먼트를 붙여주는 엑티비티.<br>
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Message code for the loop that polls whether the first contact sync has ended while its
	 * dialog is showing; onPause removes pending copies and onResume restarts the loop.
	 */
	private final int HANDLE_CHECK_DEVICE_SYNCH = 19989;
	/**Broadcast actions handled by mainFragmentReceiver**/
	public static final String ACTION_UPDATE_CALL_HISTORY = "ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY";
	public static final String ACTION_UPDATE_DIAL = "ACTION_OTOGLOBAL_UPDATE_DIAL";
	public static final String ACTION_UPDATE_CHAT_LIST = "ACTION_OTOGLOBAL_UPDATE_CHAT_LIST";
	public static final String ACTION_UPDATE_FRIEND_LIST = "ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST";
	public static final String ACTION_UPDATE_CHAT = "ACTION_OTOGLOBAL_UPDATE_CHAT";
	public static final String ACTION_UPDATE_GO_MARKET = "ACTION_OTOGLOBAL_UPDATE_GO_MARKET";
	public static final String ACTION_MOVE_TO_DIAL = "ACTION_OTOGLOBAL_MOVE_TO_DIAL";
	public static final String ACTION_DIAL_DATA_LOAD_DONE = "ACTION_DIAL_DATA_LOAD_DONE";
	public static final String ACTION_DAIL_PIN_TITLE_UPDATE = "ACTION_DAIL_PIN_TITLE_UPDATE";

	/**
	 * Used in updateCheck as keys into the "COMMON" preferences, not as intent extras: they hold
	 * the page address and sequence passed to DialogMainEmergency.
	 */
	public static final String INTENT_IS_EMERGENCY = "INTENT_IS_EMERGENCY";
	public static final String INTENT_EMERGENCY_URL = "INTENT_EMERGENCY_URL";
	public static final String INTENT_EMERGENCY_SEQ = "INTENT_EMERGENCY_SEQ";

	/**
	 * When this boolean extra is true and no phone number extra is present, processIntent skips
	 * the ad, chat and shared-file branches entirely.
	 */
	public static final String INTENT_MOVE_DIAL = "INTENT_MOVE_DIAL";
	/**
	 * Extra keys read from ACTION_MOVE_TO_DIAL broadcasts, and bundle keys read by handler message
	 * 802004.
	 */
	public static final String INTENT_NATION_UNIQUE_ID = "INTENT_NATION_UNIQUE_ID";
	public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";
	
	/**
	 * Pager positions; the same values are passed to setTabCount, onCurrentPositionLoad and the
	 * stored "MAIN_LAST_TAB_POSITION".
	 */
	public static final int	FRAGMENT_DIAL = 0;
	public static final int FRAGMENT_HISTORY = 1;
	public static final int FRAGMENT_LIST = 2;
	public static final int FRAGMENT_CHAT = 3;
	
	private UnderlinePageIndicator indicator;

	private DialFragment dialFragment = null;
	private CallHistoryFragment historyFragment = null;
	private FriendsListFragment listFragment = null;
	private ChatListFragment chatFragment = null;
	
	private MainViewPager vpMainMenu = null;
	private MainPagerAdapter mPagerAdaper = null;
	
	private RelativeLayout rlTabDial = null;
	private ImageView ivTabDialIcon = null;
	
	private RelativeLayout rlTabHistory = null;
	private ImageView ivTabHistoryIcon = null;
	private TextView tvTabHistoryCnt = null;
	
	private RelativeLayout rlTabList = null;
	private ImageView ivTabListIcon = null;
	private TextView tvTabListCnt = null;
	
	private RelativeLayout rlTabChats = null;
	private ImageView ivTabChatsIcon = null;
	private TextView tvTabChatsCnt = null;

	private TextView tvTitleRightNew = null;
	private TextView tvTitleRightNewDial = null;

	private TextView tvMoney = null;
	private ImageView ivMoneyOpen = null;
	private View vMoneyTouch = null;
	
	public OldSqlWrapper oldSql = null;

	private DialogMainFreeEventPopUp freePopUp = null;
	
	/**
	 * Mirror the delete-mode state that the chat list and history fragments return from
	 * changeMode(); the back key uses them to leave delete mode instead of exiting.
	 */
	private boolean isChatListDelMode = false;
	private boolean isHistoryListDelMode = false;
	/**
	 * Built once in initLayout so that onKeyDown checks isShown() on the same toast it showed;
	 * cancelTime holds when that toast was last shown, in milliseconds.
	 */
	private Toast finishToast;
	private long cancelTime = 0;
	
	protected Animation inAni = null;
	protected Animation outAni = null;

	/**
	 * First-contact-sync dialog and the flag set by onSyncFinish; the polling loop in mHandler
	 * reads both to decide when to dismiss the dialog.
	 */
	private DialogFirstContactSynch dfcs = null;
	private boolean syncEnd = false;
	
	/**
	 * When the dialog is confirmed, this copies the registered number and the SIM country's code
	 * into the outgoing-call preferences, then opens InboundNumberSettingActivity in select mode.
	 */
	private OnDefaultDialogListener outGoingAlertListener = new OnDefaultDialogListener() {
		@Override
		public void onOk(Object key) {
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
			String myNumber = globalSpf.getString("REGIST_PHONE_NUMBER", "");
			CountryItem countryItem = cUtil.countryISOTable.get(DeviceInfoUtil.getSubCtr(MainFragmentActivity.this));
			globalSpf.edit().putString("OUTGOING_CALL_NUMBER", myNumber).commit();
			globalSpf.edit().putString("OUTGOING_CALL_NC", countryItem.strCountryCode).commit();
			Intent inbount = new Intent(MainFragmentActivity.this, InboundNumberSettingActivity.class);
			inbount.putExtra("INTENT_IS_SELECT", true);
			startActivity(inbount);
		}
		@Override
		public void onCancel(Object key, boolean isAutoCancel) {}
	};
	
	/**
	 * <strong>Class Name</strong> : MainFragmentActivity, MainPagerAdapter.java<br>
	 * <strong>Comment</strong> : 각 메인 프래그먼트를 붙여주는 어댑터.<br>
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter{
		/**
		 * Fixed count of pages; positions 0 to 3 match FRAGMENT_DIAL through FRAGMENT_CHAT.
		 */
		private final int NUM_MAX_PAGES = 4;
		public MainPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		@Override
		public Fragment getItem(int arg_position) {
			Fragment fragmentTemp = null;
			switch(arg_position){
			case 0 :
				dialFragment = new DialFragment(MainFragmentActivity.this, tvMoney, ivMoneyOpen, vMoneyTouch, mHandler);
				if(globalService != null) {
					dialFragment.setTalkService(globalService);
				}
				fragmentTemp = dialFragment;
				break;
			case 1 :
				historyFragment = new CallHistoryFragment(MainFragmentActivity.this, userThumbLoader, relationMap, mHandler, getProgressDialLog(), bigImageLoader, prefixUtil);
				historyFragment.setApplicationUtil(userThumbLoader, relationMap, mHandler, talkSql, globalSql, bigImageLoader, prefixUtil);
				if(globalService != null) {
					historyFragment.setTalkService(globalService);
				}
				fragmentTemp = historyFragment;
				break;
			case 2 :
				// The friends list is built with the "IS_OLD_USER" flag from the "COMMON"
				// preferences, which defaults to false.
				SharedPreferences spf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
				boolean isOld = spf.getBoolean("IS_OLD_USER", false);
				listFragment = new FriendsListFragment(MainFragmentActivity.this, isOld);
				listFragment.setApplicationUtil(((OTOGlobalApplication)getApplicationContext()), globalService, talkSql, userThumbLoader, cUtil, getProgressDialLog(), mHandler, relationMap, oldSql, bigImageLoader, prefixUtil);
				if(globalService != null) {
					listFragment.setTalkService(globalService);
				}
				fragmentTemp = listFragment;
				break;
			case 3 :
				chatFragment = new ChatListFragment(MainFragmentActivity.this);
				chatFragment.setApplicationUtil(talkSql, userThumbLoader, getProgressDialLog(), emoticonResource, relationMap, globalService, cUtil, mHandler, bigImageLoader, prefixUtil, ((OTOGlobalApplication)getApplicationContext()));
				if(globalService != null) {
					chatFragment.setTalkService(globalService);
				}
				
				fragmentTemp = chatFragment;
				break;
			}
			return fragmentTemp;
		}

		@Override
		public int getCount() {
			return NUM_MAX_PAGES;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_fragment);
		setIsMain(true);
		
		final OTOGlobalApplication otoApp = (OTOGlobalApplication)getApplication();
		oldSql = otoApp.oldSql;
		// Cleared again in onDestroy so the application does not call back into a destroyed
		// activity.
		otoApp.setOnUserLoadCompleteListener(onUserLoadCompleteListener);

		tvMoney = (TextView) findViewById(R.id.tv_dial_title_bar_money);
		ivMoneyOpen = (ImageView) findViewById(R.id.iv_dial_title_bar_open);
		vMoneyTouch = (View) findViewById(R.id.v_dial_title_touch_section);
		
		tvTitleRightNew = (TextView) findViewById(R.id.tv_cm_title_bar_right_new_3);
		tvTitleRightNewDial = (TextView) findViewById(R.id.tv_cm_title_bar_right_new_dial);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_CHAT_LIST);
		intentFilter.addAction(ACTION_UPDATE_CALL_HISTORY);
		intentFilter.addAction(ACTION_UPDATE_GO_MARKET);
		intentFilter.addAction(ACTION_UPDATE_FRIEND_LIST);
		intentFilter.addAction(ACTION_UPDATE_DIAL);
		intentFilter.addAction(ACTION_UPDATE_CHAT);
		intentFilter.addAction(ACTION_MOVE_TO_DIAL);
		intentFilter.addAction(ACTION_DIAL_DATA_LOAD_DONE);
		intentFilter.addAction(ACTION_DAIL_PIN_TITLE_UPDATE);
		// Registered in onCreate and unregistered only in onDestroy, so these broadcasts still
		// reach the activity while it is paused.
		registerReceiver(mainFragmentReceiver, intentFilter);

		// Order matters: initLayout creates the indicator that processIntent uses to switch tabs.
		// setMainTitleBar(-1) then builds the title from the stored tab position, which
		// processIntent may just have changed.
		initLayout();
		processIntent();
		setMainTitleBar(-1);
		
		final SharedPreferences spf = getSharedPreferences(
				"TALK", Context.MODE_PRIVATE);
		String userId = spf.getString(
				"MY_PROFILE_MY_ID", null);
		// Hands the stored profile id to IgawCommon; the value is null when no id is stored.
		IgawCommon.setUserId(userId);

		boolean isFirstSync = spf.getBoolean("IS_FIRST_SYNC", true);

		// syncEnd is always false in a new instance, so this depends only on "IS_FIRST_SYNC". The
		// dialog cannot be cancelled, and the first poll runs after 3000 ms.
		if(isFirstSync && !syncEnd){
			dfcs = new DialogFirstContactSynch(this);
			dfcs.setCancelable(false);
			dfcs.setCanceledOnTouchOutside(false);
			dfcs.show();
			mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_DEVICE_SYNCH, 3000);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that processIntent, which reads getIntent(), handles the
		// new extras instead of the launch intent.
		setIntent(intent);
		processIntent();
	}

	/**
	 * Runs on every create and on every new intent. It shows startup dialogs and then routes the
	 * intent. A phone number selects the dial tab. Otherwise it opens an ad page, or a chat or
	 * contacts tab for a sender id, or handles files shared into the app.
	 */
	private void processIntent(){
		final Intent intent = getIntent();
		final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);

		final SharedPreferences globalSpf = getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
		String myNumber = globalSpf.getString("REGIST_PHONE_NUMBER", "");
		CountryItem countryItem = cUtil.countryISOTable.get(DeviceInfoUtil.getSubCtr(this));
		String selectedNumber = globalSpf.getString("OUTGOING_CALL_NUMBER", myNumber);
		String selectedNc = globalSpf.getString("OUTGOING_CALL_NC", countryItem == null ? "" : countryItem.strCountryCode);
		// The alert appears when the effective outgoing number starts with "070" and its country
		// code is "82". If nothing is stored, the registered number and the SIM country's code are
		// used. Confirming opens the outgoing-number setting.
		if(selectedNumber.startsWith("070") && selectedNc.equals("82")){
			LayoutUtil.showDefaultDialog(this, getString(R.string.cm_alert) + "\n\n" + getString(R.string.outgoing_call_change_desc), 
					getString(R.string.cm_ok_btn), null, false, outGoingAlertListener, null);
		}
		
		// "IS_GUIDE_SHOW" is only cleared in onDestroy, so the dial guide appears on each
		// processed intent until the activity is first destroyed.
		if(spf.getBoolean("IS_GUIDE_SHOW", true)){
			DialogGuideDial guidePop = new DialogGuideDial(this);
			guidePop.show();
		}
		
		// The flag defaults to "1" when absent. A new popup is created only when none exists or
		// the previous one is no longer showing, so a repeated intent does not stack popups.
		if(spf.getString("I_S_E", "1").equals("1")){
			if(freePopUp == null || freePopUp.isShowing() == false){
				String url = "http://app.example:8888/bbs/emergency/detail/" + DeviceInfoUtil.getLanguage(this) + "/3min";
				freePopUp = new DialogMainFreeEventPopUp(this, url);
				freePopUp.show();
			}
		}
		String phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		String nationUniqueId = getIntent().getStringExtra("NATION_UNIQUEID");
		// If the dial fragment already exists it receives the number directly. Otherwise the
		// number and nation id are written to "SELECT_PHONE_NUMBER" and "LAST_COUNTRY" in the
		// "GLOBAL" preferences, and empty values are skipped.
		if(!TextUtils.isEmpty(phoneNumber)){
			if(dialFragment != null){
				dialFragment.setPhoneNumber(nationUniqueId, phoneNumber);
			}else{
				SharedPreferences.Editor edit = globalSpf.edit();
				if(!TextUtils.isEmpty(nationUniqueId)){
					edit.putString("LAST_COUNTRY", nationUniqueId);
				}
				if(!TextUtils.isEmpty(phoneNumber)){
					edit.putString("SELECT_PHONE_NUMBER", phoneNumber);
				}
				edit.commit();
			}
			indicator.setCurrentItem(FRAGMENT_DIAL);
		}else if(intent.getBooleanExtra(INTENT_MOVE_DIAL, false) == false) {
			if(intent.getBooleanExtra("IS_AD_WEB", false)){
				Intent openIntent = new Intent(MainFragmentActivity.this, CommonWebView.class);
				openIntent.putExtra("TITLE", getString(R.string.advertise_tiltle));
				openIntent.putExtra("URL", intent.getStringExtra("AD_URL"));
				startActivity(openIntent);
			}else{
				// Extras "I" (passed as isGroup), "S" (sender id), "M" (message type) and
				// "OUT_VALUE" come from the launching intent. A non-null sender id selects the
				// notification-style routing below.
				int isGroup = getIntent().getIntExtra("I", -1);
				String senderId = getIntent().getStringExtra("S");
				if(senderId != null) {
					int value = getIntent().getIntExtra("OUT_VALUE", 1);
					// A negative "OUT_VALUE" marks the app as backgrounded, but only when a lock
					// password is stored. "OUT_VALUE" defaults to 1, which skips this.
					if(value < 0){
						SharedPreferences spfComm = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
						String password = spfComm.getString("LOCK_PASSWORD", "");
						if(!password.equals("")){
							spfComm.edit().putBoolean("IS_BACKGROUND", true).commit();
						}
					}
					// Types 50 and 51 open the contacts tab and -99 opens call history. Any other
					// type opens the sender's chat room and then selects the chat tab.
					int msgType = getIntent().getIntExtra("M", 0);
					if(msgType == 51) {
						indicator.setCurrentItem(FRAGMENT_LIST);
					}else if(msgType == 50) {
						indicator.setCurrentItem(FRAGMENT_LIST);
					}else if(msgType == -99) {
						indicator.setCurrentItem(FRAGMENT_HISTORY);
					}else{
						TalkChatRoomActivity.startChatRoomActivity(this, spf.getString("MY_PROFILE_MY_ID", ""), isGroup, senderId, false);
						indicator.setCurrentItem(FRAGMENT_CHAT);
					}
				}else{
					SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
					// Without a sender id, an unregistered user ends the activity at once. A
					// registered user gets the last saved tab, and any shared media is handled
					// below.
					if(spfTalk.getBoolean("IS_REGIST", false) == false) {
						finish();
					}else{
						int mainTapPosition = spfTalk.getInt("MAIN_LAST_TAB_POSITION", 0);
						indicator.setCurrentItem(mainTapPosition);
						Intent uriIntent = getIntent();
						String type = uriIntent.getType();
						if(uriIntent != null) {
							Uri uriOne = uriIntent.getParcelableExtra(Intent.EXTRA_STREAM);
							if(uriOne != null) {
								boolean isVideo = false;
								if (type != null && type.startsWith("video/")) {
									isVideo = true;
								}
								Cursor cursor = MainFragmentActivity.this.getContentResolver().query(uriOne, null, null, null, null);
								if (cursor != null && cursor.moveToNext()) {
									ArrayList<String> pathArr = new ArrayList<String>();
									// MediaStore.Video.Media.DATA and MediaStore.Images.Media.DATA
									// both refer to the same MediaColumns.DATA column, so this
									// reads images as well as videos.
									String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
									pathArr.add(path);
									DeviceSharedListActivity.startSharedActivity(MainFragmentActivity.this, pathArr, isVideo);
								}else if (uriOne.toString().startsWith("file://")) {
									ArrayList<String> pathArr = new ArrayList<String>();
									String path = uriOne.toString().replace("file://", "");
									pathArr.add(path);
									DeviceSharedListActivity.startSharedActivity(MainFragmentActivity.this, pathArr, isVideo);
								}
								if (cursor != null) cursor.close();
							}else{
								// Several shared items arrive as a Parcelable list. They are
								// accepted only when the MIME type starts with "image/"; any other
								// non-null type shows a toast and ends the activity. Items whose
								// path cannot be resolved are skipped, and the screen opens with
								// the rest.
								ArrayList<Parcelable> list = uriIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
								if(list != null) {
									if (type != null && type.startsWith("image/")) {
										ArrayList<String> pathArr = new ArrayList<String>();
										for(int i=0; i < list.size(); i++) {
											Uri uriMul = (Uri)list.get(i);
											Cursor cursor = MainFragmentActivity.this.getContentResolver().query(uriMul, null, null, null, null);

											if (cursor != null && cursor.moveToNext()) {
												String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
												pathArr.add(path);
											}else if (uriMul.toString().startsWith("file://")) {
												String path = uriMul.toString().replace("file://", "");
												pathArr.add(path);
											}
											if (cursor != null) cursor.close();
										}
										DeviceSharedListActivity.startSharedActivity(MainFragmentActivity.this, pathArr, false);
									}else{
										if(type != null){
											Toast.makeText(MainFragmentActivity.this, getString(R.string.shared_picture_only), Toast.LENGTH_SHORT).show();
											finish();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause removed any pending poll, so a still-showing sync dialog is rechecked after 100
		// ms instead of waiting a full 3000 ms.
		if(dfcs != null && dfcs.isShowing()){
			mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_DEVICE_SYNCH, 100);
		}
		isAliveActivity = true;
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		userThumbLoader.popMemory(spf.getString("MY_PROFILE_MY_ID", ""), false);
		
		// Fragments that already exist get fresh references to the activity's loaders, databases
		// and handler on every resume.
		if(dialFragment != null) {
			dialFragment.setApplicationUtil(MainFragmentActivity.this, tvMoney, ivMoneyOpen, vMoneyTouch, mHandler);
		}
		
		if(historyFragment != null) {
			historyFragment.setApplicationUtil(userThumbLoader, relationMap, mHandler, talkSql, globalSql, bigImageLoader, prefixUtil);
		}
		
		if(listFragment != null) {
			listFragment.setApplicationUtil(((OTOGlobalApplication)getApplicationContext()), globalService, talkSql, userThumbLoader, cUtil, getProgressDialLog(), mHandler, relationMap, oldSql, bigImageLoader, prefixUtil);
			listFragment.updateMyProfileDialog();
		}
		
		if(chatFragment != null) {
			chatFragment.setApplicationUtil(talkSql, userThumbLoader, getProgressDialLog(), emoticonResource, relationMap, globalService, cUtil, mHandler, bigImageLoader, prefixUtil, ((OTOGlobalApplication)getApplicationContext()));
		}

		// Binds only when no service reference is held. The else branch re-attaches the two
		// listeners that onPause detached.
		if(globalService == null) {
			setBindListener(bindListener);
			bindTalkService();
		}else{
			globalService.contactProcess.setOnSyncListener(onContactSyncListener);
			globalService.delayMessage.setOnDelayMessageListener(onDelayMessageListener);
		}
		
		// Badge counts are reloaded off the main thread each time the activity resumes.
		new DataLoadTask().executeTask();
		photoReUpload();
		setMoreButtonNew();
	}
	
	/**
	 * Shows the "new" marks on both title bars when the stored server app version is newer than
	 * the installed one, or when the stored notice versions differ. For country "US" and language
	 * "en", the keys compared are "US_en" and "US_AT0001_en", both defaulting to "0".
	 */
	private void setMoreButtonNew(){
		boolean isNewVer = false;
		boolean isNewNoti = false;
		SharedPreferences spf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String clientVersion = DeviceInfoUtil.getAppVersion(this);
		String serverVersion = spf.getString("APP_VER", "1.0.0");
		if(StringUtil.isNewVersion(serverVersion, clientVersion)){
			isNewVer = true;
		}
		
		String locCtr = DeviceInfoUtil.getLocCtr(this);
		String language = DeviceInfoUtil.getLanguage(this);
		String clientNotiVer = spf.getString(locCtr + "_" + language, "0");
		String serverNotiVer = spf.getString(locCtr + "_AT0001_" + language, "0");
		if(clientNotiVer.equals(serverNotiVer) == false){
			isNewNoti = true;
		}
		
		if(isNewVer == true || isNewNoti == true){
			tvTitleRightNew.setVisibility(View.VISIBLE);
			tvTitleRightNewDial.setVisibility(View.VISIBLE);
		}else{
			tvTitleRightNew.setVisibility(View.GONE);
			tvTitleRightNewDial.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set while a profile photo upload started by photoReUpload is in flight. Only a successful
	 * upload resets it, so repeated resumes start at most one upload per activity instance until
	 * then.
	 */
	boolean isUploadEnd = false;
	private void photoReUpload(){
		try{
			SharedPreferences spf = getSharedPreferences(
					"TALK", Context.MODE_PRIVATE);
			boolean isPhotoReUpload = spf.getBoolean("PHOTO_RE_UPLOAD", false);
			// Runs until "PHOTO_RE_UPLOAD" becomes true, which only the success callback sets.
			if(!isPhotoReUpload && !isUploadEnd){
				isUploadEnd = true;
				String str = spf.getString("MY_PROFILE_MY_ID", "");
				String userPath = FileIOUtil.getDefaultDiskCachePath(this, "bitmaps");
				String userThumbPath = FileIOUtil.getDefaultDiskCachePath(this, "friend");
				File thumbFile = new File(userThumbPath + str);
				File photoFile = new File(userPath + str);
				// With both the full photo and the thumbnail cached, both files and their sizes
				// are sent. With only the thumbnail, it is sent as both the photo and the
				// thumbnail. With no thumbnail nothing is sent, and isUploadEnd stays true for
				// this instance.
				if(thumbFile.exists() && photoFile.exists()){
					UUID uuid = UUID.randomUUID();
					// A random UUID has 32 hex digits once its dashes are removed; the first 24
					// form the key passed to both makeTcp3100 and the upload task.
					String ariaKey = uuid.toString().replace("-", "").substring(0, 24);
					String sessionId = spf.getString("SESSION_ID", "");
					byte[] data = TalkMakeFilePacket.makeTcp3100(spf, ariaKey, sessionId, null, null,
							String.valueOf(photoFile.length()), 
							String.valueOf(thumbFile.length()),
							0
							);
					TalkFileUploadTask file3100 = new TalkFileUploadTask(null, ariaKey, String.valueOf(3100), 3101, data, photoFile, thumbFile, null, 0, null, resultListener, this);
					file3100.executeTask();
				}else if(thumbFile.exists()){
					UUID uuid = UUID.randomUUID();
					String ariaKey = uuid.toString().replace("-", "").substring(0, 24);
					String sessionId = spf.getString("SESSION_ID", "");
					byte[] data = TalkMakeFilePacket.makeTcp3100(spf, ariaKey, sessionId, null, null,
							String.valueOf(thumbFile.length()), 
							String.valueOf(thumbFile.length()),
							0
							);
					TalkFileUploadTask file3100 = new TalkFileUploadTask(null, ariaKey, String.valueOf(3100), 3101, data, thumbFile, thumbFile, null, 0, null, resultListener, this);
					file3100.executeTask();
				}
			}
		}catch(Exception e){
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}

	/**
	 * Start, progress and failure are ignored. Only a completed upload clears the in-flight flag
	 * and records in "PHOTO_RE_UPLOAD" that the re-upload is done.
	 */
	private TalkFileUploadTask.UploadListener resultListener = new TalkFileUploadTask.UploadListener() {
		@Override
		public void onUpLoadStart(Object key, String fileId, long fullSize, long offset) {}

		@Override
		public void onUpLoadProgress(Object key, String fileId, long size) {}

		@Override
		public void onResultFileUpLoadFail(Object key, String fileId, String packetNum, long retCode) {}

		@Override
		public void onResultFileUpLoad(Object key, String packetNum, TalkFileUploadParse parser) {
			isUploadEnd = false;
			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
			spf.edit().putBoolean("PHOTO_RE_UPLOAD", true).commit();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		isAliveActivity = false;
		if(chatFragment != null) {
			chatFragment.updateCountUp();
		}
		// Listeners are cleared before unbinding so the service does not report sync or message
		// events into a paused activity; onResume or bindListener sets them again.
		if(globalService != null){
			globalService.contactProcess.setOnSyncListener(null);
			globalService.delayMessage.setOnDelayMessageListener(null);
			unBindTalkService();
		}
		// Stops the sync-dialog poll while paused; onResume restarts it if the dialog is still
		// showing.
		mHandler.removeMessages(HANDLE_CHECK_DEVICE_SYNCH);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((OTOGlobalApplication)getApplication()).setOnUserLoadCompleteListener(null);
		unregisterReceiver(mainFragmentReceiver);
		
		// isLanguageChange comes from the base activity; when it is true the caches are kept, and
		// the flag is reset below either way.
		if(isLanguageChange == false) {
			final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
			long lastTime = spf.getLong("LAST_USER_THUMB_RELOAD_TIME", 0);
			// The first destroy only records the time and does not clear the thumbnail cache. The
			// large-image cache is cleared on every such destroy, whatever the time.
			if(lastTime == 0) {
				spf.edit().putLong("LAST_USER_THUMB_RELOAD_TIME", System.currentTimeMillis()).commit();
			}else{
				// Thumbnail cache is cleared at most every 6 hours
				if(lastTime + 21600000L < System.currentTimeMillis()) {
					spf.edit().putLong("LAST_USER_THUMB_RELOAD_TIME", System.currentTimeMillis()).commit();
					if(userThumbLoader != null) {
						userThumbLoader.clearCache();
					}
				}
			}
			
			if(bigImageLoader != null) {
				bigImageLoader.clearCache();
			}
		}
		isLanguageChange = false;
		final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// After the first destroy the dial guide is no longer shown by processIntent.
		if(spf.getBoolean("IS_GUIDE_SHOW", true)){
			spf.edit().putBoolean("IS_GUIDE_SHOW", false).commit();
		}
	}
	
	private void initLayout() {
		inAni = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
		outAni = AnimationUtils.loadAnimation(this, R.anim.slide_to_top);
		

		vpMainMenu = (MainViewPager) findViewById(R.id.vp_main_menu_pager);
		// A limit of 5 is above the 4 pages, so every page keeps its view while the user swipes
		// between tabs.
		vpMainMenu.setOffscreenPageLimit(5);
		mPagerAdaper = new MainPagerAdapter(getSupportFragmentManager());
		vpMainMenu.setAdapter(mPagerAdaper);
		
		rlTabDial = (RelativeLayout) findViewById(R.id.rl_main_menu_dial);
		ivTabDialIcon = (ImageView) findViewById(R.id.iv_main_menu_dial_ico);
		
		rlTabHistory = (RelativeLayout) findViewById(R.id.rl_main_menu_history);
		ivTabHistoryIcon = (ImageView) findViewById(R.id.iv_main_menu_history_ico);
		tvTabHistoryCnt = (TextView) findViewById(R.id.tv_main_menu_history_cnt);
		
		rlTabList = (RelativeLayout) findViewById(R.id.rl_main_menu_list);
		ivTabListIcon = (ImageView) findViewById(R.id.iv_main_menu_list_ico);
		tvTabListCnt = (TextView) findViewById(R.id.tv_main_menu_list_cnt);
		
		rlTabChats = (RelativeLayout) findViewById(R.id.rl_main_menu_chats);
		ivTabChatsIcon = (ImageView) findViewById(R.id.iv_main_menu_chats_ico);
		tvTabChatsCnt = (TextView) findViewById(R.id.tv_main_menu_chats_cnt);
		indicator = (UnderlinePageIndicator)findViewById(R.id.idc_main_menu);
		
		rlTabDial.setOnClickListener(this);
		rlTabHistory.setOnClickListener(this);
		rlTabList.setOnClickListener(this);
		rlTabChats.setOnClickListener(this);
		
		// The indicator takes over the pager's page-change callback, so tab changes reach
		// onPageChangeListener through setOnPageChangeListener on the indicator rather than on the
		// pager.
		indicator.setViewPager(vpMainMenu);
		indicator.setOnPageChangeListener(onPageChangeListener);
		indicator.setCurrentItem(FRAGMENT_DIAL);

		
		finishToast = Toast.makeText(this, getString(R.string.main_finish_toast), Toast.LENGTH_SHORT);
	}
	
	private void showRequestFriendsDialog() {
		DialogRequestFriends dmpf = new DialogRequestFriends(this, talkSql, mHandler, userThumbLoader, getProgressDialLog());
		dmpf.show();
	}
	
	@Override
	public void onClick(View arg_v) {
		// Each tab click saves its position before switching, so the tab is restored on the next
		// launch even if onPageSelected does not fire.
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		switch(arg_v.getId()){
		case R.id.rl_main_menu_dial :
			spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL).commit();
			indicator.setCurrentItem(FRAGMENT_DIAL);
			break;
		case R.id.rl_main_menu_history :
			spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_HISTORY).commit();
			indicator.setCurrentItem(FRAGMENT_HISTORY);
			break;
		case R.id.rl_main_menu_list :
			spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_LIST).commit();
			indicator.setCurrentItem(FRAGMENT_LIST);
			break;
		case R.id.rl_main_menu_chats :
			spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_CHAT).commit();
			indicator.setCurrentItem(FRAGMENT_CHAT);
			break;
		}
	}
	
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int index) {
			// All four icons are reset to their normal drawables first, and the switch below then
			// sets only the selected tab's pressed drawable.
			ivTabDialIcon.setImageResource(R.drawable.cm_ico_tab_dial_n);
			ivTabHistoryIcon.setImageResource(R.drawable.cm_ico_tab_call_log_n);
			ivTabListIcon.setImageResource(R.drawable.cm_ico_tab_contacts_n);
			ivTabChatsIcon.setImageResource(R.drawable.cm_ico_tab_chats_n);

			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
			
	        // The soft keyboard of the friends list is hidden on every page change, and badge
	        // counts are refreshed.
	        if ( listFragment != null ) {
	        	listFragment.hideSoftKeyBoard();
            }
			updateCountData();
			
			switch(index){
			case FRAGMENT_DIAL:
				spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL).commit();
				ivTabDialIcon.setImageResource(R.drawable.cm_ico_tab_dial_p);
				break;
			case FRAGMENT_HISTORY:
				spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_HISTORY).commit();
				// Leaving the dial tab for history, contacts or chat ends the dial fragment's
				// shortcut edit mode.
				if(dialFragment != null){
					dialFragment.finishSCutEditMode();
				}
				if(historyFragment != null){
					historyFragment.onCurrentPositionLoad(FRAGMENT_HISTORY, true);
				}
				ivTabHistoryIcon.setImageResource(R.drawable.cm_ico_tab_call_log_p);
				break;
			case FRAGMENT_LIST:
				boolean isNewReset = false;
				if(spf.getBoolean("IS_FRIEND_GUIDE_SHOW", true)){
					spf.edit().putBoolean("IS_FRIEND_GUIDE_SHOW", false).commit();
					DialogGuideFriendList guidePop = new DialogGuideFriendList(MainFragmentActivity.this);
					guidePop.show();
				}
				if(dialFragment != null){
					dialFragment.finishSCutEditMode();
				}
				if(listFragment != null){
					listFragment.onCurrentPositionLoad(FRAGMENT_LIST, true);
					// When the friends list's inner tab is 2, selecting the contacts tab
					// broadcasts the release-new action for friend groups.
					if(listFragment.currentTab == 2){
						isNewReset = true;
					}
				}
				
				ivTabListIcon.setImageResource(R.drawable.cm_ico_tab_contacts_p);
				spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_LIST).commit();
				if(isNewReset){
					Intent intent = new Intent();
					intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_GROUP_RELEASE_NEW");
					sendBroadcast(intent);
				}
				break;
			case FRAGMENT_CHAT:
				spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_CHAT).commit();
				if(dialFragment != null){
					dialFragment.finishSCutEditMode();
				}
				if(chatFragment != null){
					chatFragment.onCurrentPositionLoad(FRAGMENT_CHAT, true);
				}
				ivTabChatsIcon.setImageResource(R.drawable.cm_ico_tab_chats_p);
				break;
			}
			setMainTitleBar(index);
		}
	};
	
	
	@Override
	public boolean onKeyDown(int arg_keyCode, KeyEvent arg_event) {
	    if (arg_keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(vpMainMenu != null && vpMainMenu.getCurrentItem() == 3 && isChatListDelMode == true) {
	    		if(chatFragment != null && chatFragment.isAdded() && chatFragment.getActivity() != null) {
	    			isChatListDelMode = chatFragment.changeMode();
	    		}
			}else if(vpMainMenu != null && vpMainMenu.getCurrentItem() == 1 && isHistoryListDelMode == true) {
    			if(historyFragment != null && historyFragment.isAdded() && historyFragment.getActivity() != null) {
    				isHistoryListDelMode = historyFragment.changeMode();
    			}
			}else if(vpMainMenu != null && vpMainMenu.getCurrentItem() == 0){
				if(dialFragment != null && dialFragment.isAdded() && dialFragment.getActivity() != null){
					if(dialFragment.isShorCutOff() == false) {
						if (calviviaAD != null && calviviaAD.isShowAD(this, "E")) {
							calviviaAD.setShowCountAddAD(this, "E");
							startActivity(new Intent(this, EndAdvertiseActivity.class));
						}else if (finishToast.getView().isShown() == false && System.currentTimeMillis() - cancelTime >= 2000) {
							cancelTime = System.currentTimeMillis();
					    	finishToast.show();
					    }else{
					    	if (calviviaAD != null) {
					    		calviviaAD.setShowCountAddAD(this, "E");
					    	}
					    	finishToast.cancel();
						    finish();
					    }
					}
				}
			}else{
				if (calviviaAD != null && calviviaAD.isShowAD(this, "E")) {
					calviviaAD.setShowCountAddAD(this, "E");
					startActivity(new Intent(this, EndAdvertiseActivity.class));
				}else if (finishToast.getView().isShown() == false && System.currentTimeMillis() - cancelTime >= 2000) {
					cancelTime = System.currentTimeMillis();
			    	finishToast.show();
			    }else{
			    	if (calviviaAD != null) {
			    		calviviaAD.setShowCountAddAD(this, "E");
			    	}
			    	finishToast.cancel();
				    finish();
			    }
			}
	        return false;
	    }
	    return super.onKeyDown(arg_keyCode, arg_event);
	}
	
    /**
     * Not a framework override, so only an explicit caller runs it. It reads the four fragments
     * back from the bundle under the keys that onSaveInstanceState writes.
     */
    public void onRetoreInstanceState(Bundle inState) {
		FragmentManager fm = getSupportFragmentManager();
		if ( fm != null ) {
			dialFragment = (DialFragment)fm.getFragment(inState, "DIAL");
			historyFragment = (CallHistoryFragment)fm.getFragment(inState, "HISTORY");
			listFragment = (FriendsListFragment)fm.getFragment(inState, "LIST");
			chatFragment = (ChatListFragment)fm.getFragment(inState, "CHAT");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		FragmentManager fm = getSupportFragmentManager();
		// Fragments are written to the bundle only when all four exist; if any tab has not been
		// created yet, none is saved.
		if ( fm != null && listFragment != null && chatFragment != null && historyFragment != null && dialFragment != null) {
			fm.putFragment(outState, "DIAL", dialFragment);
			fm.putFragment(outState, "HISTORY", historyFragment);
			fm.putFragment(outState, "LIST", listFragment);
			fm.putFragment(outState, "CHAT", chatFragment);
		}
	}

	
	/**
	 * The meaning of the two right-hand title buttons depends on the current tab. Button 1 edits
	 * contacts on the contacts tab or creates a chat on the chat tab. Button 2 toggles delete mode
	 * on history, opens friend search on contacts, and toggles delete mode on chat.
	 */
	private OnClickListener onTitleClick = new OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ll_cm_title_bar_right_1:
					switch (vpMainMenu.getCurrentItem()) {
						case FRAGMENT_LIST : {
							Intent i = new Intent(MainFragmentActivity.this, OTOContactEdit.class);
							startActivity(i);
							break;
						}
						case FRAGMENT_CHAT : {
							ChatsCreateSelectActivity.startChatCreateActivity(MainFragmentActivity.this, false, null, -1);
							break;
						}
					}
					break;
				case R.id.ll_cm_title_bar_right_2:
					switch (vpMainMenu.getCurrentItem()) {
						case FRAGMENT_HISTORY:
							if(historyFragment != null) {
								isHistoryListDelMode = historyFragment.changeMode();
							}
							break;
						case FRAGMENT_LIST:
							Intent i = new Intent(MainFragmentActivity.this, FriendsSearchActivity.class);
							startActivity(i);
							break;
						case FRAGMENT_CHAT:
							if(chatFragment != null) {
								isChatListDelMode = chatFragment.changeMode();
							}
							break;
					}
					break;
				case R.id.ll_dial_title_bar_right :
				case R.id.ll_cm_title_bar_right_3 :
					Intent more = new Intent(MainFragmentActivity.this, MoreActivity.class);
					startActivity(more);
				break;
				case R.id.rl_dial_title_bar_left :
						Intent addConacts = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
						startActivity(addConacts);
				break;
			}
		}
	};
	
	/**
	 * Passing -1 uses the stored tab position. Each tab sets its title and its right-button icons
	 * and visibility; the dial tab has no title and is drawn in dial mode. On the contacts tab,
	 * button 1 shows only when "CONTACT_TAB_LAST" is 3 (default 1). The dial fragment also gets
	 * the position to show or hide its money view.
	 */
	private void setMainTitleBar(int tapPosition) {
		final SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		if(tapPosition == -1) {
			tapPosition = spfTalk.getInt("MAIN_LAST_TAB_POSITION", 0);
		} 
		boolean		isDial = false;
		String		title = "";
		int			rBtnResource1 = -1;
		int			rBtnResource2 = -1;
		boolean		rBtnVisibility1 = false;
		boolean		rBtnVisibility2 = false;
		
		switch (tapPosition) {
			case 0 :
				isDial = true;
				break;
			case 1:
				isDial = false;
				title = getString(R.string.cm_calllog);
				rBtnVisibility1 = false;
				rBtnVisibility2 = true;
				rBtnResource2 = R.drawable.cm_ico_navi_delete;
				break;
			case 2:
				isDial = false;
				title = getString(R.string.cm_contacts) + " " + "/" + " " + getString(R.string.cm_friend);
				if(spfTalk.getInt("CONTACT_TAB_LAST", 1) == 3) {
					rBtnVisibility1 = true;
					rBtnResource1 = R.drawable.cm_ico_navi_add;
				} else {
					rBtnVisibility1 = false;
				}
				rBtnVisibility2 = true;
				rBtnResource2 = R.drawable.cm_ico_navi_add_friend;
				break;
			case 3:
				isDial = false;
				title = getString(R.string.cm_chatting);
				rBtnVisibility1 = true;
				rBtnResource1 = R.drawable.cm_ico_navi_add;
				rBtnVisibility2 = true;
				rBtnResource2 = R.drawable.cm_ico_navi_edit;
				break;
		}

		if(dialFragment != null) {
			dialFragment.setMoneyViewVisible(tapPosition);
		}
		LayoutUtil.setMainFragmentTitleBar(this, R.layout.title_main, isDial, rBtnVisibility1, 
				rBtnResource1, rBtnVisibility2, rBtnResource2, title, onTitleClick);
	}

	private BroadcastReceiver mainFragmentReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action refreshes only the fragments it affects, and most then recount the
			// badges. The stored tab position passed to onCurrentPositionLoad lets each fragment
			// tell whether it is on screen.
			if(intent.getAction().equals(ACTION_UPDATE_CHAT_LIST)) {
				final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				if(chatFragment != null) {
					chatFragment.updateCountUp();
					chatFragment.onCurrentPositionLoad(spf.getInt("MAIN_LAST_TAB_POSITION", FRAGMENT_LIST), false);
				}
				updateCountData();
			}else if(intent.getAction().equals(ACTION_UPDATE_CALL_HISTORY)) {
				if(historyFragment != null && historyFragment.isAdded() && historyFragment.getActivity() != null) {
					final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
					{
						historyFragment.updateCountUp();
						historyFragment.onCurrentPositionLoad(spf.getInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL), false);
					}
				}
				if(dialFragment != null && dialFragment.isAdded() && dialFragment.getActivity() != null) {
					dialFragment.updateCountUp();
				}
				updateCountData();
			}else if(intent.getAction().equals(ACTION_UPDATE_FRIEND_LIST)) {
				final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				if(dialFragment != null && dialFragment.isAdded() && dialFragment.getActivity() != null) {
					dialFragment.updateCountUp();
				}
				if(listFragment != null && listFragment.isAdded() && listFragment.getActivity() != null) {
					listFragment.updateCountUp();
					// The friends list reloads only while the activity is in the foreground; the
					// badge count is updated either way.
					if(isForeGround) {
						listFragment.onCurrentPositionLoad(spf.getInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL), false);
					}
				}
				updateCountData();
			}else if(intent.getAction().equals(ACTION_UPDATE_DIAL)) {
				if(dialFragment != null && dialFragment.isAdded() && dialFragment.getActivity() != null) {
					dialFragment.updateCountUp();
				}
			}else if(intent.getAction().equals(ACTION_UPDATE_CHAT)) {
				if(chatFragment != null){
					final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
					chatFragment.updateCountUp();
					chatFragment.onCurrentPositionLoad(spf.getInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL), false);
				}
				updateCountData();
			}else if(intent.getAction().equals(ACTION_UPDATE_GO_MARKET)) {
				// The update prompt is shown only between onResume and onPause.
				if(isAliveActivity == true){
					LayoutUtil.showDefaultDialog(MainFragmentActivity.this, getString(R.string.intro_p_update_msg),
							getString(R.string.cm_ok_btn),
							getString(R.string.cm_cancel_btn), 
							false, defaultDialogListener, null);
				}
			}else if(intent.getAction().equals(ACTION_MOVE_TO_DIAL)){
				String nationUniqueId = intent.getStringExtra(INTENT_NATION_UNIQUE_ID);
				String phoneNumber = intent.getStringExtra(INTENT_PHONE_NUMBER);
				// The move is ignored until the dial fragment exists. The number is passed on when
				// either the nation id or the number is non-empty, and the dial tab is selected.
				if(dialFragment != null){
					if(!TextUtils.isEmpty(nationUniqueId) || !TextUtils.isEmpty(phoneNumber)){
						dialFragment.setPhoneNumber(nationUniqueId, phoneNumber);
					}
					final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
					spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL).commit();
					indicator.setCurrentItem(FRAGMENT_DIAL);
				}
			}else if(intent.getAction().equals(ACTION_DIAL_DATA_LOAD_DONE)){
				if(historyFragment != null && historyFragment.isAdded() && historyFragment.getActivity() != null){
					historyFragment.setContactsData(dialFragment.contactsMap);
				}
			}else if(intent.getAction().equals(ACTION_DAIL_PIN_TITLE_UPDATE)){
				if(dialFragment != null && dialFragment.isAdded() && dialFragment.getActivity() != null){
					dialFragment.updatePinInfo();
				}
			}
		}
	};
	
	/**
	 * True from onResume until onPause; it decides whether the market-update broadcast shows its
	 * dialog.
	 */
	private boolean isAliveActivity = false;
	private OnDefaultDialogListener defaultDialogListener = new OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object key) {
			
			// Opens the app's store listing through an ACTION_VIEW intent; the activity stays
			// open, unlike onUpdaetDialogListener.
			Intent market = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.calvivia.android.otog"));

			startActivity(market);
			
		}
		
		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};
	
	
	private OnContactSyncListener onContactSyncListener = new OnContactSyncListener() {
		
		@Override
		public void onSyncStart() {
			
		}

		@Override
		public void onSyncContact(List<FRelationInfo> mergedContact) {}
		
		@Override
		public void onSyncProcessing() {
			
		}
		
		// Marks the sync done, so the polling loop stops rescheduling itself, and closes the
		// dialog at once if it is showing.
		@Override
		public void onSyncFinish(int syncCount) {
			syncEnd = true;
			if(dfcs != null && dfcs.isShowing()) {
				dfcs.dismiss();
			}
		}
	};
	
	private OTOGlobalApplication.OnUserLoadCompleteListener onUserLoadCompleteListener = new OTOGlobalApplication.OnUserLoadCompleteListener() {
		
		@Override
		public void onUserLoadCompleteListener() {
			// Once the application finishes loading users, each fragment that is attached to this
			// activity reloads its list for the first time.
			if(listFragment != null && listFragment.isAdded() && listFragment.getActivity() != null) {
				listFragment.firstRefreshList();
			}
			if(chatFragment != null && chatFragment.isAdded() && chatFragment.getActivity() != null) {
				chatFragment.firstRefreshList();
			}
			if(dialFragment != null && dialFragment.isAdded() && dialFragment.getActivity() != null) {
				dialFragment.firstRefreshList();
			}
		}
	};
	
	private OnDelayMessageListener onDelayMessageListener = new OnDelayMessageListener() {
		
		@Override
		public void onUserKill() {
			OTOGlobalService.startUserKill(MainFragmentActivity.this);
		}
		
		@Override
		public void onUpdateMessage(final int size) {
			// A positive count of delayed messages refreshes the chat list and the contact and
			// chat badges; the call-history badge is left as it is.
			if(size > 0) {
				if(chatFragment != null) {
					final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
					chatFragment.updateCountUp();
					chatFragment.onCurrentPositionLoad(spf.getInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL), false);
				}
				updateCountNotHistory();
			}
		}

		@Override
		public void onUpdateMessage(List<MsgInfo> packetInfo) {}

		@Override
		public void onUpdateMarket() {
			OTOGlobalService.startGotoMarket(MainFragmentActivity.this);
		}
	};

	private GlobalUpdate.GlobalUpdateListener globalUpdateListener = new GlobalUpdate.GlobalUpdateListener() {
		
		@Override
		public void onUpdateFinish() {}
	};
	
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		@Override
		public void onServiceConnected() {
			// Runs once the service binds. It hands the service to every fragment created so far
			// and attaches the sync, delayed-message and update listeners. It then starts
			// delayed-message processing and sends a crash log when a call is active. Finally it
			// starts the session and version checks through serviceCheckStart.
			if(dialFragment != null) {
				dialFragment.setTalkService(globalService);
			}
			
			if(historyFragment != null) {
				historyFragment.setTalkService(globalService);
			}
			
			if(listFragment != null) {
				listFragment.setTalkService(globalService);
			}
			
			if(chatFragment != null) {
				chatFragment.setTalkService(globalService);
			}
			
			globalService.contactProcess.setOnSyncListener(onContactSyncListener);
			globalService.delayMessage.setOnDelayMessageListener(onDelayMessageListener);
			globalService.delayMessage.processDelayStart();
			globalService.setGlobalUpdateListener(globalUpdateListener);
			if(globalService.isCall()){
				MVoipCrashUtil.sendCrashLog(MainFragmentActivity.this);
			}
			globalService.sessionUpdate.setPinUpdateListener(sessionUpdateListener);
			globalService.versionUpdate.setPinUpdateListener(versionUpdateListener);
			serviceCheckStart();
		}
		@Override
		public void onServiceDisconnected() {
		}
	};
	
	
	/**
	 * Guards serviceCheckStart so the session and version updates start at most once per activity
	 * instance, even though the service is re-bound on each resume.
	 */
	private boolean checkService = false;
	private SessionUpdateListener sessionUpdateListener = new SessionUpdateListener() {
		@Override
		public void onUpdateFinish() { }
	};
	
	private void serviceCheckStart() {
		if(checkService == false) {
			globalService.sessionUpdate.startUpdate();
			globalService.versionUpdate.startUpdate();
			checkService = true;
		}
	}
	
	private VersionUpdateListener versionUpdateListener = new VersionUpdateListener() {
		@Override
		public void onUpdateFinish() {
			// A finished version check triggers message 800039, which runs updateCheck, but only
			// while the activity is in the foreground.
			if(MainFragmentActivity.this.isForeGround){
				mHandler.sendEmptyMessage(800039);
			}
		}
	};

	/**
	 * Uses values stored in "COMMON". If the server version is newer, all notifications are
	 * removed and an update dialog appears. With "COM_YN" equal to "Y" the dialog has no cancel
	 * button and cancelling it finishes the activity. Otherwise it has a cancel button, a softer
	 * message, and a cancel that does nothing. A non-empty "COM_RD" replaces either message. If no
	 * update is due, an emergency notice dialog is shown when DefineSharedInfo reports one.
	 */
	public void updateCheck() {
		String clientVersion = DeviceInfoUtil.getAppVersion(this);
		SharedPreferences spf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String serverVersion = spf.getString("APP_VER", "1.0.0");
		String updateYn = spf.getString("COM_YN", "N");
		String updateDescription = spf.getString("COM_RD", "");
		try{
			// Prompt for an update when the server version is newer
			if(StringUtil.isNewVersion(serverVersion, clientVersion)){
				NotiUtil.removeAllNotis(this);
				String updateContent = getString(R.string.cm_update_content);
				String cancel = null;
				OnCancelListener onCancel = onForceUpdateCancel;
				
				if(!updateYn.equals("Y")){
					cancel = getString(R.string.cm_cancel_btn);
					updateContent = getString(R.string.intro_p_update_msg);
					onCancel = onUpdateCancel;
				}
				LayoutUtil.showDefaultDialog(this, (!updateDescription.equals("")? updateDescription : updateContent) , getString(R.string.cm_update), cancel,	
						true, onUpdaetDialogListener, null, onCancel);
			}else if(DefineSharedInfo.isEmerNoticeAlert(this) == true) {
				final SharedPreferences commonSpf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
				String emerUrl = commonSpf.getString(MainFragmentActivity.INTENT_EMERGENCY_URL, "");
				String emerSeq = commonSpf.getString(MainFragmentActivity.INTENT_EMERGENCY_SEQ, "");
				DialogMainEmergency emerDlg = new DialogMainEmergency(MainFragmentActivity.this, emerUrl, emerSeq);
				emerDlg.show();
			}
		}catch(Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		
	}
	
	
	private OnDefaultDialogListener onUpdaetDialogListener = new OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object key) {
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvivia.android.otog"));
			startActivity(market);
			// Finishes the activity after opening the store, so the user leaves the out-of-date
			// app screen.
			MainFragmentActivity.this.finish();
			
		}
		
		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
		}
	};
	
	private OnCancelListener onForceUpdateCancel = new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg_dialog) {
			MainFragmentActivity.this.finish();
		}
	};

	
	private OnCancelListener onUpdateCancel = new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg_dialog) {
			
		}
	};
	
	/**
	 * The handler belongs to the main thread, so these database counts run there. Contacts get
	 * invites plus new group-friend items, and chat gets received messages; the call-history badge
	 * is not touched.
	 */
	public void updateCountNotHistory() {
		if(mHandler != null) {
			mHandler.post(new Runnable(){
				public void run() {
					int inviteCount = talkSql.getExecuteFRelation().getInviteNotReadCount();
					int fgCount = talkSql.getGFNewCount();
					int messageCount = talkSql.getExecuteChatRoom().receiveMessageCount();
					setTabCount(2, inviteCount + fgCount);
					setTabCount(3, messageCount);
					NotiUtil.resetBadgeCount(MainFragmentActivity.this, talkSql, globalSql);
				}
			});
		}
	}
	
	/**
	 * Same as updateCountNotHistory but also refreshes the unread call-log badge; setTabCount
	 * indexes 1, 2 and 3 match FRAGMENT_HISTORY, FRAGMENT_LIST and FRAGMENT_CHAT.
	 */
	public void updateCountData() {
		if(mHandler != null) {
			mHandler.post(new Runnable(){
				public void run() {
					int inviteCount = talkSql.getExecuteFRelation().getInviteNotReadCount();
					int fgCount = talkSql.getGFNewCount();
					int callCount = globalSql.getUnreadCallLogCount();
					int messageCount = talkSql.getExecuteChatRoom().receiveMessageCount();

					setTabCount(2, inviteCount + fgCount);
					setTabCount(3, messageCount);
					setTabCount(1, callCount);
					NotiUtil.resetBadgeCount(MainFragmentActivity.this, talkSql, globalSql);
				}
			});
		}
	}
	
	/**
	 * Counts sync-dialog polls over the activity's lifetime; it is never reset.
	 */
	private int deviceSychCheckCnt = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message arg_msg) {
			switch (arg_msg.what) {
				case 800015 : { // refresh tab badges
					updateCountData();
					break;
				}
				case 800016 : { // start contact processing
					Intent intent = new Intent();
					intent.setAction("ACTION_OTOGLOBAL_START_CONTACT");
					sendBroadcast(intent);
					break;
				}
				case 802001 : { // refresh friend list
					if(listFragment != null) {
						listFragment.refreshListAndGrid(true);
					}
					break;
				}
				case 800034 : { // refresh chat list or call history
					if(chatFragment != null && chatFragment.isAdded() && chatFragment.getActivity() != null) {
						chatFragment.refreshList(true);
					}else if(historyFragment != null && historyFragment.isAdded() && historyFragment.getActivity() != null && historyFragment.isFirstLoad == false ) {
						historyFragment.updateCallHistory(true);
					}
					break;
				}
				case 802002 : { // enable or disable paging
					if(vpMainMenu != null){
						// arg1 equal to 1 disables swiping between pages; any other value enables
						// it.
						if(arg_msg.arg1 == 1) {
							vpMainMenu.setPagingDisabled();
						}else{
							vpMainMenu.setPagingEnabled();
						}
					}
					break;
				}
				case 802000 : // change right title button
					// Applies only on page 1; arg1 0 hides the first right title button and any
					// other value shows it with the add icon.
					if(vpMainMenu.getCurrentItem() == 1) {
						if(arg_msg.arg1 == 0) {
							LayoutUtil.setTitleRight1BtnImageChange(MainFragmentActivity.this, -1, false);
						} else {
							LayoutUtil.setTitleRight1BtnImageChange(MainFragmentActivity.this, R.drawable.cm_ico_navi_add, true);
						}
					}
					break;
				case 802003 : { // move to friend list tab
					SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
					spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_LIST).commit();
					
					indicator.setCurrentItem(FRAGMENT_LIST);
				}
					break;
					
				case 800039 : { // check for app update
					updateCheck();
					break;
				}
				case 800040 : { // reset unread call log count
					// Marks every call log read, then re-reads the count, which is normally 0, to
					// hide the history badge and reset the launcher badge.
					globalSql.clearUnreadCallLog();
					int callCount = globalSql.getUnreadCallLogCount();
					setTabCount(1, callCount);
					NotiUtil.resetBadgeCount(MainFragmentActivity.this, talkSql, globalSql);
					break;
				}
				case 802004 : { // move to dial with a phone number
					Bundle bundle = arg_msg.getData();
					String nationUniqueId = bundle.getString(INTENT_NATION_UNIQUE_ID);
					String phoneNumber = bundle.getString(INTENT_PHONE_NUMBER);
					if(dialFragment != null){
						dialFragment.setPhoneNumber(nationUniqueId, phoneNumber);
						final SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
						spf.edit().putInt("MAIN_LAST_TAB_POSITION", FRAGMENT_DIAL).commit();
						indicator.setCurrentItem(FRAGMENT_DIAL);
					}
					break;
				}
				case 802005 : { // change friend list title bar
					// arg1 1 shows the contacts title with both the add and add-friend buttons;
					// any other value shows only the add-friend button.
					if(arg_msg.arg1 == 1) {
						String title = getString(R.string.cm_contacts) + " " + "/" + " " + getString(R.string.cm_friend);
						LayoutUtil.setMainFragmentTitleBar(MainFragmentActivity.this, R.layout.title_main, false, true, R.drawable.cm_ico_navi_add, true, R.drawable.cm_ico_navi_add_friend, title, onTitleClick);
					}else{
						String title = getString(R.string.cm_contacts) + " " + "/" + " " + getString(R.string.cm_friend);
						LayoutUtil.setMainFragmentTitleBar(MainFragmentActivity.this, R.layout.title_main, false, false, -1, true, R.drawable.cm_ico_navi_add_friend, title, onTitleClick);
					}
					break;
				}
				case HANDLE_CHECK_DEVICE_SYNCH : 
					if(dfcs != null && dfcs.isShowing()) {
						deviceSychCheckCnt++;
						SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
						boolean isFirstSync = spf.getBoolean("IS_FIRST_SYNC", true);
						// Each poll increments the counter and reschedules after 3000 ms while the
						// first sync is pending, until the 20th poll. Example: the poll at roughly
						// 60 s (20 × 3000 ms after onCreate) stops rescheduling and closes the
						// dialog. If the activity is not in the foreground then, it keeps polling
						// every 3000 ms until it is.
						if((isFirstSync && !syncEnd && deviceSychCheckCnt != 20)){
							mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_DEVICE_SYNCH, 3000);
						}else{
							if(MainFragmentActivity.this.isForeGround){
								dfcs.dismiss();
							}else{
								mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_DEVICE_SYNCH, 3000);
							}
						}
					}
					break;
			}
			
		}
	};	

	/**
	 * Counts from 1 to 99 show as digits, 100 and above as "99+", and 0 or negative counts hide
	 * the badge. Example: 250 becomes "99+". The history and contacts fragments also get the text
	 * and redraw their badge if their tab is current. Indexes other than 1, 2 and 3 are ignored.
	 */
	public void setTabCount(int index, int cnt) {
		String countText = ""; 
		if(cnt > 0 && cnt < 100){
			countText = String.valueOf(cnt);	
		}else if(cnt >= 100){
			countText = "99+";
		}
		
		switch(index){
			case FRAGMENT_HISTORY:
				if(!TextUtils.isEmpty(countText) && cnt > 0){
					tvTabHistoryCnt.setVisibility(View.VISIBLE);
					tvTabHistoryCnt.setText(countText);
				}else{
					tvTabHistoryCnt.setVisibility(View.GONE);
				}
				
				if(historyFragment != null){
					historyFragment.setNewCount(countText);
					if(vpMainMenu.getCurrentItem() == FRAGMENT_HISTORY) {
						if(historyFragment.getActivity() != null){
							historyFragment.setHistoryBedgeUI();
						}
					}
				}
				break;
			case FRAGMENT_LIST:
				if(!TextUtils.isEmpty(countText) && cnt > 0){
					tvTabListCnt.setVisibility(View.VISIBLE);
					tvTabListCnt.setText(countText);
				}else{
					tvTabListCnt.setVisibility(View.GONE);
				}
				
				if(listFragment != null){
					listFragment.setNewCount(countText);
					if(vpMainMenu.getCurrentItem() == FRAGMENT_LIST) {
						if(listFragment.getActivity() != null){
							listFragment.setFriendsBedgeUI();
						}
					}
				}
				break;
			case FRAGMENT_CHAT:
				if(!TextUtils.isEmpty(countText) && cnt > 0){
					tvTabChatsCnt.setVisibility(View.VISIBLE);
					tvTabChatsCnt.setText(countText);
				}else{
					tvTabChatsCnt.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	/**
	 * Reads the four badge counts in doInBackground and applies them in onPostExecute on the main
	 * thread, so the database queries stay off the main thread.
	 */
	class DataLoadTask extends AsyncTask<Void, Void, Void>{
		int inviteCount = 0;
		int fgCount = 0;
		int callCount = 0;
		int messageCount = 0;
		
		@SuppressLint("InlinedApi")
		public final void executeTask(Void...params) {
			// On API 11 and above the task runs on the thread pool, so it does not wait behind
			// other AsyncTasks on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	        }
			else {
	             super.execute(params);
	        }
		}
		
		protected void onPreExecute() {}
		
		@Override
		protected Void doInBackground(Void... params) {
			inviteCount = talkSql.getExecuteFRelation().getInviteNotReadCount();
			fgCount = talkSql.getGFNewCount();
			callCount = globalSql.getUnreadCallLogCount();
			messageCount = talkSql.getExecuteChatRoom().receiveMessageCount();
			return null;
		}
		
		protected void onPostExecute(Void em) {
			setTabCount(2, inviteCount + fgCount);
			setTabCount(3, messageCount);
			setTabCount(1, callCount);
			NotiUtil.resetBadgeCount(MainFragmentActivity.this, talkSql, globalSql);
		}
	}
}
