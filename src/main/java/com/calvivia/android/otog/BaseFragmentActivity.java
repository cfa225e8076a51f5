/*
 * Shared base for the app's fragment activities. onCreate takes the databases, image loaders, rate
 * tables and shared call helper from the application object. The lifecycle callbacks register and
 * release broadcast receivers that finish activities, restart after a language change, forward
 * push notices and watch for screen-off. SharedPreferences flags such as IS_BACKGROUND are written
 * in onPause or by the screen-off receiver and read in onResume to decide whether
 * LockInputActivity opens. calling() runs a chain of checks before handing off to callUtil, then
 * listens to phone state so a dialog can follow the call's end; bindTalkService must have
 * connected first or calling refuses to dial.
 */
package com.calvivia.android.otog;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.igaworks.IgawCommon;
import com.calvivia.android.ad.OTOAd;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialPinListPopUp;
import com.calvivia.android.otog.dialog.DialogAfterCallingAdvertise;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogDefault.OnDefaultDialogListener;
import com.calvivia.android.otog.dialog.DialogMyInfoPinSelect;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.fragment.activitys.ContactsSynchConfig;
import com.calvivia.android.otog.fragment.activitys.LoadingActivity;
import com.calvivia.android.otog.fragment.activitys.LockInputActivity;
import com.calvivia.android.otog.fragment.activitys.ad.DialogCallEndAdvertise;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.LastTryCallInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.info.ServiceCallModeInfo;
import com.calvivia.android.otog.info.ServiceCountryCallMode;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CallQualityDialogUtil;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.call.Call;
import com.calvivia.android.otog.utils.noti.PushMessageNotification;
import com.calvivia.android.otog.utils.prefix.PFPrefixUtil;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {
	
	public static final String TAG_CONFIGURATION_CHANGE_ON_SCREEN = "CONFIGURATION_CHANGE_ON_SCREEN";
	/**
	 * Action that newMessageReceiver listens for while the activity is resumed; it is forwarded to
	 * pushListener.
	 */
	public static final String TAG_PUSH_NEW_MESSAGE = "TAG_OTOGLOBAL_PUSH_NEW_MESSAGE";
	
	/**
	 * Actions handled by mainReceiver for the whole activity lifetime: ACTION_FINISH_ACTIVITY
	 * closes every activity except the main one, ACTION_FINISH_ALL_ACTIVITY closes all of them,
	 * and ACTION_FINISH_CHANGE_LANGUAGE closes all and makes the main one start LoadingActivity.
	 */
	public static final String ACTION_FINISH_CHANGE_LANGUAGE = "ACTION_OTOGLOBAL_FINISH_CHANGE_LANGUAGE";
	public static final String ACTION_FINISH_ACTIVITY = "ACTION_OTOGLOBAL_FINISH_ACTIVITY";
	public static final String ACTION_FINISH_ALL_ACTIVITY = "ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY";
	
	private PushListener pushListener = null;
	
	/**
	 * Subclasses clear this to keep onResume from opening the lock screen even when a password is
	 * set and the app was marked as backgrounded.
	 */
	protected boolean isLockEnable = true;
	/**
	 * Read only in onCreate, so it must be changed before super.onCreate runs to have any effect.
	 */
	protected boolean isAutoSetLanguage = true;
	/**
	 * Set by startLockActivity and cleared on any resume that does not open the lock screen, so
	 * subclasses can tell that this resume is about to be covered by it.
	 */
	protected boolean isResumeLockActivity = false;
	/**
	 * Set only by serviceConnection once a bind from bindTalkService completes, and cleared on
	 * disconnect or by unBindTalkService; calling() stops with a network-failure dialog while it
	 * is null.
	 */
	protected OTOGlobalService globalService;
	
	public TalkSQLiteExecute talkSql = null;
	public GlobalSQLiteExecute globalSql = null;
	
	public ImageLoader userThumbLoader = null; 
	public ImageLoader bigImageLoader = null; 
	protected EmoticonResource emoticonResource = null;	
	public CountryUtil cUtil = null;
	protected Call callUtil = null;
	public RelationMap relationMap = null;
	
	/**
	 * Created per activity in onCreate, cancelled in onPause, and handed to callUtil.calling so
	 * the call helper can show progress over this screen.
	 */
	private DialogProgress dialogProgress = null;
	/**
	 * Decides both the receiver priority in onCreate and how mainReceiver reacts, so setIsMain
	 * must be called before super.onCreate.
	 */
	private boolean isMain = false;
	protected boolean isLanguageChange = false;
	
	/**
	 * True from onCreate or onResume until onPause; CallStateBroadcastReceiver uses it to choose
	 * between showing the after-call dialog at once and deferring it to onResume.
	 */
	public boolean isForeGround = false;
	
	protected PrefixUtil prefixUtil = null;
	public PFPrefixUtil pfPrefixUtil = null;
	public OTOGlobalApplication application = null;
	
	/**
	 * References taken from the application in onCreate; setRateMap re-reads them after the
	 * application rebuilds its tables, so this activity then sees the new objects.
	 */
	public Hashtable<String, RateInfo> rateMap = null;
	public Hashtable<String, RateInfo> baseRateMap = null;
	public List<ServiceCountryCallMode> serviceCallMode = null;
	public ServiceCallModeInfo serviceCallModeInfo = null;
	public Exchange exchange = null;
	
	/**
	 * Listener for the change-pin dialog raised by isAvailableCall. It defaults to
	 * onDefaultNotAvailableDataDlg and is pushed to the shared callUtil again on every resume,
	 * since another activity may have set its own in between.
	 */
	private OnDefaultDialogListener onNotAvailableDataDlg = null;
	
	protected OTOAd calviviaAD = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// From Lollipop on, the window draws its own system bar background; clearing the
		// translucent flag and adding this one are needed for setStatusBarColor to take effect.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.color_021_dark));
		}
		
		// Hardware volume keys adjust media volume while this activity is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Each activity keeps references to objects owned by the application rather than building
		// its own.
		application = (OTOGlobalApplication)getApplication();
		talkSql = application.getTalkSql();
		globalSql = application.getGlobalSql();
		bigImageLoader = application.getBigImageLoader(); 
		userThumbLoader = application.getUserThumbLoader(); 
		emoticonResource = application.getEmoticonResource();	
		cUtil = application.getcUtil();
		relationMap = application.getRelationMap();
		dialogProgress = new DialogProgress(this);
		prefixUtil = application.getPrefixUtil();
		pfPrefixUtil = application.getPfPrefixUtil();
		rateMap = application.getRateMap();
		baseRateMap = application.getBaseRateMap();
		serviceCallMode = application.getServiceCallMode();
		serviceCallModeInfo = application.getServiceCallModeInfo();
		exchange = application.getExchange();	
		calviviaAD = application.getCalviviaAD();	
		callUtil = application.getCallUtil();
		// Repeated in onResume so the shared call helper's context follows the activity most
		// recently created or resumed.
		application.setCallUtilActivityContext(this);
		onNotAvailableDataDlg = onDefaultNotAvailableDataDlg;
		callUtil.setOnNotAvailableDataDlg(onNotAvailableDataDlg);
		
		// The screen-off receiver is registered only when a lock password exists; isScreenRegist
		// records this so onResume does not register it twice and onDestroy knows whether to
		// unregister.
		SharedPreferences spf = getSharedPreferences("COMMON",MODE_PRIVATE);
		String password=spf.getString("LOCK_PASSWORD", "");
		
		if(!TextUtils.isEmpty(password)) {
			
			IntentFilter offfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
			registerReceiver(screenoff,offfilter);
			isScreenRegist = true;
		}
			
		// Applies the saved LANGUAGE preference to the base context's resources.
		if (isAutoSetLanguage) {
			
			setAppLanguage();
		}
		
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction(ACTION_FINISH_ACTIVITY);
		intentFilter.addAction(ACTION_FINISH_ALL_ACTIVITY);
		intentFilter.addAction(ACTION_FINISH_CHANGE_LANGUAGE);

		// With priority 10 for other activities and 0 for the main one, an ordered broadcast of
		// these actions reaches the other activities before the main one.
		if (isMain) {
			
			intentFilter.setPriority(0);
		} else {
			
			intentFilter.setPriority(10);
		}
		
		registerReceiver(mainReceiver, intentFilter);
		
		isForeGround = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		
		callUtil.isCallAdStart();
		
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When callUtil has flagged a call ad: if calviviaAD.isShowAD allows key "B", the flag is
		// cleared, the show count raised and DialogCallEndAdvertise shown; otherwise the flag is
		// still cleared and the count raised with no dialog. Either way the flag is used up on the
		// first resume.
		if (callUtil.isCallAdShow() && calviviaAD != null && calviviaAD.isShowAD(this, "B")) {
			
			callUtil.releaseIsCallAdShow();
			calviviaAD.setShowCountAddAD(this, "B");
			
			DialogCallEndAdvertise afterAdvertiseDlg = new DialogCallEndAdvertise(this, null, calviviaAD);
			afterAdvertiseDlg.show();
			
		} else if (callUtil.isCallAdShow() && calviviaAD != null) { 

			callUtil.releaseIsCallAdShow();
			calviviaAD.setShowCountAddAD(this, "B");
		}
		
		
		SharedPreferences spf = getSharedPreferences("COMMON",MODE_PRIVATE);
		String password=spf.getString("LOCK_PASSWORD", "");
		
		// Covers a password set after onCreate ran, registering the screen-off receiver at most
		// once.
		if(!isScreenRegist){
			
			if(!TextUtils.isEmpty(password)) {
				
				IntentFilter offfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
				registerReceiver(screenoff,offfilter);
				isScreenRegist = true;
			}
		}
		
		// Opens the IgawCommon session that onPause closes with endSession, so the pair spans each
		// resumed period.
		IgawCommon.startSession(this);

		application.setCallUtilActivityContext(this);
		
		// Registered here and unregistered in onPause, so push notices reach pushListener only
		// while this activity is resumed.
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(TAG_PUSH_NEW_MESSAGE);
		registerReceiver(newMessageReceiver, inFilter);
		
		// Any push notification is cancelled once the app is on screen again.
		PushMessageNotification.cancelPushNotification(this);
		
		// IS_BACKGROUND is set true by the screen-off receiver or by checkformBackGround when
		// another app's task is on top. With a password, that flag and isLockEnable all holding,
		// the lock screen opens and the flag is reset so the next resume does not lock again.
		boolean isBackground = spf.getBoolean("IS_BACKGROUND", false);
		
		if (!password.equals("") && isBackground && isLockEnable) {
			
			startLockActivity();
			spf.edit().putBoolean("IS_BACKGROUND", false).commit();
		} else {
			
			isResumeLockActivity = false;
		}
		
		isForeGround = true;
		
		// isShowAfterCall is set when a call ended while this activity was not in the foreground.
		// The dialog shows only if we return within 10 seconds (1000 * 10 ms): a call ending at t
		// with a resume at t+4 s shows it, while a resume at t+12 s only clears the flag.
		if (isShowAfterCall) {
			
			if (System.currentTimeMillis() - voiceCallEndTime < (1000 * 10)) {
				
				showAfterCallDialLog();
			}
			
			isShowAfterCall = false;
		}
		
		// Restores this activity's listener on the shared callUtil, which other activities also
		// set.
		callUtil.setOnNotAvailableDataDlg(onNotAvailableDataDlg);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		IgawCommon.endSession();
		
		// A progress dialog still showing is cancelled when the activity leaves the screen.
		if (dialogProgress != null && dialogProgress.isShowing()) {
			
			dialogProgress.cancel();
		}
		
		unregisterReceiver(newMessageReceiver);
		
		// Runs while the next task may already be on top, since checkformBackGround reads the top
		// task to set IS_BACKGROUND.
		checkformBackGround(this);
		
		isForeGround = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mainReceiver was registered in onCreate and is always released here; screenoff is
		// released only if it was registered, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mainReceiver);
		
		if (isScreenRegist) {
			
			unregisterReceiver(screenoff);
			isScreenRegist = false;
		}
		
		// callStateReceiver exists only after a call was placed; any exception from unregistering
		// it is swallowed.
		if (callStateReceiver != null) {
			
			try  {
				
				unregisterReceiver(callStateReceiver);
			} catch ( Exception e ) {
				
			}
		}
	}
	
	public OTOAd getOTOAD() {
		
		return calviviaAD;
	}
	
	
	public DialogProgress getProgressDialLog() {
		return dialogProgress;
	}
	
	/**
	 * Replaces the listener both here and on the shared callUtil; onResume pushes this stored
	 * value again.
	 */
	public void setOnNotAvailableDataDlg (OnDefaultDialogListener onNotAvailableDataDlg ) {
		this.onNotAvailableDataDlg = onNotAvailableDataDlg;
		callUtil.setOnNotAvailableDataDlg(onNotAvailableDataDlg);
	}
	
	protected void setIsMain(boolean isMain) {
		this.isMain = isMain;
	}
	
	protected void reSetcUtil() {
		
		OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
		
		application.reSetcUtil();
	}
	
	protected void reInitRMapAndEmoticon(LoadingActivity.OnFinishedReInit initListener) {
		
		OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
		
		application.reInitRMapAndEmoticon(initListener);
	}
	
	protected void setPushListener(PushListener pushListener) {
		
		this.pushListener = pushListener;
	}
	
	/**
	 * FLAG_ACTIVITY_SINGLE_TOP keeps a second lock screen from stacking when one is already on
	 * top.
	 */
	protected void startLockActivity() {
		
		isResumeLockActivity = true;
		Intent lock = new Intent(this,LockInputActivity.class);
		lock.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(lock);
	}
	
	/**
	 * With no saved LANGUAGE the device locale is left alone; otherwise
	 * TimeManager.setLocaleString turns the saved value into the locale string passed to
	 * setLanguage.
	 */
	protected void setAppLanguage() {
		String strSelectedLanguage = getSharedPreferences("COMMON",MODE_PRIVATE).getString("LANGUAGE", null);
		if (strSelectedLanguage != null) {
			
			String strDeviceLanguage = TimeManager.setLocaleString(strSelectedLanguage);				
			setLanguage(strDeviceLanguage);
		}
	}
	
	/**
	 * Sets both the JVM default locale and the resource configuration, so formatting and string
	 * lookups done afterwards use the same language.
	 */
	protected void setLanguage(String locale) {
		
		Locale loc = new Locale(locale);
		Locale.setDefault(loc);
		Configuration config = new Configuration();		
		config.locale = loc;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Marks the app as backgrounded when the screen turns off, so the next onResume asks for the
	 * lock password.
	 */
	private BroadcastReceiver screenoff = new BroadcastReceiver() {
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Screenoff)) {
				SharedPreferences spf = getSharedPreferences("COMMON",MODE_PRIVATE);
				spf.edit().putBoolean("IS_BACKGROUND", true).commit();
			}
		}
	};
	
	/**
	 * Reads the base activity class of the top task through getRunningTasks(1). Outside this app's
	 * package the app is marked backgrounded, except that the Wi-Fi settings screen leaves the
	 * flag unchanged; inside the package the flag is cleared.
	 */
	public void checkformBackGround(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
		
		// With no task information IS_BACKGROUND keeps its current value.
		if (info == null || info.size() == 0) return;
		String packageName = info.get(0).baseActivity.getClassName();
		if (packageName.indexOf("com.calvivia.android.otog") == -1) {
			if (packageName.indexOf("com.android.settings.Settings$WifiSettings") == -1) {
				SharedPreferences spf = context.getSharedPreferences("COMMON",MODE_PRIVATE);
				spf.edit().putBoolean("IS_BACKGROUND", true).commit();
			}
		} else {
			SharedPreferences spf = context.getSharedPreferences("COMMON",MODE_PRIVATE);
			spf.edit().putBoolean("IS_BACKGROUND", false).commit();
		}
	}
	
	/**
	 * Default handler for makeSession replies. On return code 1 with a non-empty session id it
	 * stores the session id, RSA modulus and exponent, and the emoticon version in the TALK
	 * preferences, and saves emoticon download info only when exactly six entries came back. Codes
	 * -503 and -502 go to OTOGlobalService.startUserKill; any other code shows the session error
	 * dialog.
	 */
	private Handler sessionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1020:
				
				Bundle b = (Bundle) msg.obj;
				
				// A message with no Bundle or no MSG_BODY_DATA is ignored.
				if (b != null && b.containsKey("MSG_BODY_DATA")) {
					
					String bodyData = b.getString("MSG_BODY_DATA");
					
					TalkNewParse1020 parse = new TalkNewParse1020(BaseFragmentActivity.this);
					parse.parse(bodyData);
					
					if ( parse.retCode == 1L ) {
						
						if (!TextUtils.isEmpty(parse.sessionId)) {
							
							SharedPreferences spf = getSharedPreferences("TALK",MODE_PRIVATE);
							spf.edit().putString("SESSION_ID", parse.sessionId).commit();
							spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
							spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();
							
							if (parse.emoticonVersion != null ) {
								spf.edit().putString("EMOTICON_VERSION", parse.emoticonVersion).commit();
							}
							
							if (parse.emoticonList.size() == 6) {
								
								talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parse.emoticonList);
							}
						}
					} else {
						
						if (parse.retCode == -503L || parse.retCode == -502L) {
							
							OTOGlobalService.startUserKill(BaseFragmentActivity.this);
						} else {
							
							finishOTOGlobal(parse.retCode);												
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A null handler falls back to sessionHandler; 1020 is passed to SessionUtil and is also the
	 * only what value sessionHandler acts on.
	 */
	protected void makeSession(Handler mHandler) {
		
		Handler handle = null;
		
		if (mHandler == null) {
			handle = sessionHandler;
		} else {
			handle = mHandler;
		}
		
		SessionUtil.makeSession(this, handle, 1020, talkSql);
	}
	/**
	 * sdcard 파일 쓰기 예외 여부 확인용
	 */
	protected void checkSdCardWrite(Exception e) {
		if (FileIOUtil.checkSdCardWriteException(e)) {
			sessionHandler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
	}
	
	/**
	 * Wi-Fi is checked first, and mobile only if Wi-Fi is neither connected nor connecting;
	 * CONNECTING counts as online. If getNetworkInfo returns null for a type, the
	 * NullPointerException is caught and the result stays false unless Wi-Fi already matched.
	 */
	protected boolean isOnline() {
		
		boolean online = false;
		
		try{
			ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
				online = true;
			else {
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();  
				if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
					online = true;
			}
		}catch (NullPointerException e) {
		}
		
		return online;
	}
	
	/**
	 * The dialog's OK goes through ddListener, which closes every activity.
	 */
	protected void finishOTOGlobal(long retCode) {
		
		LayoutUtil.showDefaultDialog(this, "Session Error\nCode : " + retCode, getString(R.string.cm_ok_btn), null, false, ddListener, null);
	}
	
	protected void processError(String msg) {
		
		DialogDefault dd = new DialogDefault(this);
		dd.setText(msg, getString(R.string.cm_ok_btn));
		dd.show();
	}
	
	/**
	 * Appends "(pNum:ret)" to the network-check message, so pNum 1020 and ret -1 give "(1020:-1)";
	 * OK also goes through ddListener.
	 */
	protected void processErrorRet(long ret, int pNum) {
		
		LayoutUtil.showDefaultDialog(this, getString(R.string.cm_cmt_check_network) + "(" + pNum + ":" + ret + ")", getString(R.string.cm_ok_btn), null, true, ddListener, null);
	}
	
	/**
	 * OK broadcasts ACTION_FINISH_ALL_ACTIVITY so every activity with mainReceiver registered
	 * finishes, then also finishes this one 500 ms later.
	 */
	private OnDefaultDialogListener ddListener = new OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object key) {
			
			Intent sendIntent = new Intent();
			sendIntent.setAction(ACTION_FINISH_ALL_ACTIVITY);

			sendBroadcast(sendIntent);

			Handler finishHandler = new Handler();

			finishHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					finish();
				}
			}, 500);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};
	
	/**
	 * Unbinds only when a service reference is held, then clears the reference in every case;
	 * exceptions from unbinding are swallowed.
	 */
	protected void unBindTalkService() {
		
		try {
			if (globalService != null) {
				unbindService(serviceConnection);
			}
			
			globalService = null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * For a language change every activity finishes, and the main one also sets isLanguageChange
	 * and starts LoadingActivity with INTENT_LANGUAGE_CHANGE set to true.
	 */
	private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
				
				if (!isMain) {
					
					finish();
				}
			} else if (intent.getAction().equals(ACTION_FINISH_ALL_ACTIVITY)) {
				
				finish();
			} else if (intent.getAction().equals(ACTION_FINISH_CHANGE_LANGUAGE)) {
				
				finish();
				if (isMain) {
					
					isLanguageChange = true;
					
					Intent main = new Intent(BaseFragmentActivity.this,LoadingActivity.class);
					main.putExtra("INTENT_LANGUAGE_CHANGE", true);
					startActivity(main);
				}
			}
		}
	};
	
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (TAG_PUSH_NEW_MESSAGE.equals(intent.getAction())) {
				
				if (pushListener != null) {
					
					pushListener.onNewMessage();
				}
			}
		}
	};
	
	private BindListener bindListener = null;
	
	protected void setBindListener(BindListener bindListener) {
		this.bindListener = bindListener;
	}
	
	/**
	 * The binder is cast to OTOGlobalService.TalkLocalBinder, matching the service bound in
	 * bindTalkService; bindListener.onServiceConnected fires only after globalService is set.
	 * onServiceDisconnected clears globalService without notifying bindListener.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
			globalService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			OTOGlobalService.TalkLocalBinder mBinder = (OTOGlobalService.TalkLocalBinder) service;
			
			globalService = mBinder.getService();
			
			if ( bindListener != null ) {
				bindListener.onServiceConnected();
			}
		}
	};
	
	public interface PushListener {
		
		void onNewMessage();
	}
	
	public interface BindListener {
		
		void onServiceConnected();
		void onServiceDisconnected();
	}
	
	/**
	 * Skipped when already connected; BIND_AUTO_CREATE starts the service if needed. globalService
	 * stays null until onServiceConnected runs later, so it cannot be used right after this
	 * returns.
	 */
	protected void bindTalkService() {
		
		try {
			if (globalService == null) {
				bindService(new Intent(this, OTOGlobalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {

			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
	
	public interface OnFinishedAppListener {
		void onFinish();
	}
	
	/**
	 * Same as the full form with the availability check turned on.
	 */
	public void calling(View view, boolean isData, String phoneNumber, String nationUniqueId) {
		calling(view, isData, phoneNumber, nationUniqueId, true);
	}
	
	/**
	 * Each check shows a dialog or toast and returns on failure, in this order: pin and rate
	 * availability (unless isAvailableCheck is false), call-mode data, bound service,
	 * forced-finish state, service isCall, a non-empty pin table, SIM change, number length, and
	 * no call already running. Only then does callUtil place the call.
	 */
	public void calling(View view, boolean isData, String phoneNumber, String nationUniqueId, boolean isAvailableCheck) {
		
		this.nationUniqueId = nationUniqueId;
		
		CountryItem cItem = cUtil.getCountry(nationUniqueId);
		
		// A prefix result of "M" is passed to isAvailableCall as isMobile, choosing the mobile
		// rather than landline free state.
		String type = prefixUtil.getPrefix(nationUniqueId, cItem.strCountryCode, cItem.strCountryCode + phoneNumber);
		
		if (!isAvailableCheck || isAvailableCall(isData, phoneNumber, nationUniqueId, "M".equals(type))) {
			
			// Data calls use mode "CMT0004"; voice calls use serviceCallModeInfo.strVoiceMode.
			String dataCallMode = "CMT0004";
			
			if (!isData) {
				
				// A missing call-mode list asks the service to refresh global data and reports a
				// network failure; an empty voice mode means voice calls are not offered.
				if (serviceCallMode == null) {
					
					if (globalService != null) {
						globalService.startGlobalDataUpdate();
					}
					LayoutUtil.showDefaultDialog(this, getString(R.string.dial_network_fail_msg), getString(R.string.cm_ok_btn), null, true, null, null);
					return;
				} else if (TextUtils.isEmpty(serviceCallModeInfo.strVoiceMode)) {
					Toast.makeText(this, getString(R.string.voice_call_not_supported), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if (globalService == null) {
				LayoutUtil.showDefaultDialog(this, getString(R.string.dial_network_fail_msg), getString(R.string.cm_ok_btn), null, false, null, null);
				return;
			}
			
			if (globalService != null && globalService.mvoipCallingMapper.isForceFinish) {	
				LayoutUtil.showDefaultDialog(this, getString(R.string.call_error_unregist), getResources().getString(R.string.cm_ok_btn), null, true ,null, null);
				return;
			}
			
			if (!globalService.isCall()) {
				LayoutUtil.showDefaultDialog(this, getString(R.string.cannot_perform_msg), getResources().getString(R.string.cm_ok_btn), null, true ,null, null);
				return;
			}
			
			Hashtable<String, PinInfo> pinTable = application.getPinTable();
			
			if (pinTable == null || pinTable.size() == 0) {
				globalService.startPinUpdate();
				LayoutUtil.showDefaultDialog(this, getString(R.string.dial_network_fail_msg), getString(R.string.cm_ok_btn), null, true ,null, null);
				return;
			} 
			
			// The SIM serial is stored on first use. If the current serial differs, a KR
			// subscriber must choose between ContactsSynchConfig and cancel every time, while
			// others get a skip button that sets SIM_SKIP so later mismatches pass.
			SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
			String simNumber = spf.getString("SIM_SERIAL_NUMBER", null);
			boolean isSkip = spf.getBoolean("SIM_SKIP", false);
			
			if ( simNumber == null ) {
				simNumber = DeviceInfoUtil.getSimSerialNumber(this);
				spf.edit().putString("SIM_SERIAL_NUMBER", simNumber).commit();
			}
			
			if (!simNumber.equals(DeviceInfoUtil.getSimSerialNumber(this))) {
				DeviceInfoUtil.getSimSerialNumber(this);
				String realSubCtr = DeviceInfoUtil.getRealSubCtr(this);
				if ( realSubCtr.equals("KR")) {
					LayoutUtil.showDefaultDialog(this, getString(R.string.usim_change_info_pop_desc), getString(R.string.cm_change_btn), getString(R.string.cm_cancel_btn), true ,simDialogListener1, null);
					return;
				} 
				
				if ( !isSkip ){
					LayoutUtil.showDefaultDialog(this, getString(R.string.usim_change_info_pop_desc_1), getString(R.string.cm_change_btn), getString(R.string.usim_skip_btn), true ,simDialogListener, null);
					return;
				}
			}
			// LAST_CALL_MODE is written before the length check, so a rejected number still
			// updates it.
			if (isData) {
				SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
				globalSpf.edit().putString("LAST_CALL_MODE", dataCallMode).commit();
			} else {
				SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
				globalSpf.edit().putString("LAST_CALL_MODE", serviceCallModeInfo.strVoiceMode).commit();
			}
			
			// Numbers of 3 to 20 characters pass: "12" is rejected, "123" accepted.
			if (phoneNumber.length() < 3 || phoneNumber.length() > 20) {
				
				LayoutUtil.showDefaultDialog(this, getString(R.string.limited_msg_phone_num), getString(R.string.cm_ok_btn), null, true ,null, null);
				return;
			}
			
			if (callUtil.isRunning()) {
				
				return;
			}
			
			// If CURRENT_PIN is not in the pin table, the call goes out with an empty pin number
			// and currentPayId keeps its earlier value.
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
			String currentPin = globalSpf.getString("CURRENT_PIN", "");
			
			String pinNo = "";
			
			if (pinTable.containsKey(currentPin)) {
				
				PinInfo curPin = pinTable.get(currentPin);
				
				pinNo = curPin.pinNo;
				currentPayId = curPin.payId;
			}
			
			callUtil.calling(isData ? dataCallMode : serviceCallModeInfo.strVoiceMode, pinNo, phoneNumber, cItem.strCountryCode, nationUniqueId, "", "", serviceCallModeInfo.strDtmfNumber, globalService, talkSql, getProgressDialLog());
			
			// 이전 통화 상태 리시버 해제
			if (callStateReceiver != null) {
				
				try {
					
					unregisterReceiver(callStateReceiver);
				} catch (Exception e) {
					
				}
			}
			
			// A fresh receiver per call, so its off-hook flag starts false for that call.
			callStateReceiver = new CallStateBroadcastReceiver();
			
			registerReceiver(callStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
		}
	}
	
	/**
	 * Returns true when the call may go ahead. A voice call from a KR subscriber located in KR to
	 * KOR passes at once. Otherwise flatList holds every pin for voice calls, or only pins with
	 * pinPayCd "PPT0002" for data calls. The current pin must exist and have a ratePayId; one
	 * equal to "FREE" passes, and an empty flatList passes.
	 */
	private boolean isAvailableCall(boolean isDataCall, String phoneNumber, String nationUniqueId, boolean isMobile) {
		
		// Data calls are refused below SDK version 9.
		if (isDataCall && Build.VERSION.SDK_INT < 9) {
			
			LayoutUtil.showDefaultDialog(this, getString(R.string.dial_os_ver_err), getString(R.string.cm_ok_btn), null, false, null, null);
			return false;
		}
		
		String subCtr = DeviceInfoUtil.getSubCtr(this);
		String locCtr = DeviceInfoUtil.getLocCtr(this);
		
		if (!isDataCall && subCtr.equals("KR") && locCtr.equals("KR") && nationUniqueId.equals("KOR")) {
			
			return true;
		}
		
		Hashtable<String, PinInfo> pinTable = application.getPinTable();
		
		ArrayList<PinInfo> flatList = new ArrayList<PinInfo>();
		
		if (pinTable == null || pinTable.size() == 0) {
			
			LayoutUtil.showDefaultDialog(this, getString(R.string.dial_network_fail_msg), getString(R.string.cm_ok_btn), null, false, null, null);
			return false;
		} 

		for (PinInfo info : new ArrayList<PinInfo>(pinTable.values())) {
			
			if (!isDataCall) {
				
				flatList.add(info);
			} else {
				
				if (info.pinPayCd.equals("PPT0002")) {
					
					flatList.add(info);
				}
			}
		}
		
		SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
		String currentPin = globalSpf.getString("CURRENT_PIN", "");

		PinInfo pinInfo = pinTable.get(currentPin);
		
		if (pinInfo == null || pinInfo.ratePayId == null) {
			
			LayoutUtil.showDefaultDialog(this, getString(R.string.dial_network_fail_msg), getString(R.string.cm_ok_btn), null, false, null, null);
			return false;
		}
		
		if (pinInfo != null && pinInfo.ratePayId != null && pinInfo.ratePayId.equals("FREE")) {
			
			RateInfo.getFreeRate(locCtr);
			return true;
		}
		
		if ( flatList.size() == 0) {
			
			return true;
		}
		
		// Call type index is 3 for "CMT0003" and 1 otherwise, while data calls use 4; the rate key
		// is locCtr + CALL_TYPE[index] + nationUniqueId.
		int iCallMode = 1;
		
		if (serviceCallModeInfo.strVoiceMode.equals("CMT0001")) {
			
			iCallMode = 1;
		} else if (serviceCallModeInfo.strVoiceMode.equals("CMT0003")) {
			
			iCallMode = 3;
		}
		
		if (iCallMode > 4) {
			
			iCallMode = 4;
		}
		
		boolean isAvailable = true;

		// First pass: if the current pin's own rate for this destination has state "F" for the
		// number type, the call is allowed.
		for (PinInfo flatPinInfo : flatList) {
			
			Hashtable<String, RateInfo> flatRateMap = globalSql.getRateInfo(subCtr, locCtr, flatPinInfo.ratePayId);
			
			RateInfo rate = flatRateMap.get(locCtr + RateInfo.CALL_TYPE[isDataCall ? 4 : iCallMode] + nationUniqueId);
			
			if (rate == null) {
				
				continue;
			}
			
			if (flatPinInfo.pinNo.equals(currentPin)) {
				
				if (isMobile && rate.mobileFreeState.equals("F")) {
		
					
					return true;
				} else if (!isMobile && rate.landlineFreeState.equals("F")) {

					return true;
				}
			}
		}
		
		// Second pass: if any candidate pin has "F" here the call is blocked and a change-pin
		// dialog is shown. For example, when the current pin has no "F" rate but another pin has
		// one, this returns false.
		for (PinInfo flatPinInfo : flatList) {
			
			Hashtable<String, RateInfo> flatRateMap = globalSql.getRateInfo(subCtr, locCtr, flatPinInfo.ratePayId);
			
			RateInfo rate = flatRateMap.get(locCtr + RateInfo.CALL_TYPE[isDataCall ? 4 : iCallMode] + nationUniqueId);
			
			if (rate == null) {
				
				continue;
			}
			
			if (isMobile && rate.mobileFreeState.equals("F")) {
				
				isAvailable = false;
				break;
			} else if (!isMobile && rate.landlineFreeState.equals("F")) {
				
				isAvailable = false;
				break;
			} 
		}
		
		if (!isAvailable) {
			
			// Passed as the dialog key so onDefaultNotAvailableDataDlg.onCancel can redial the
			// same number.
			LastTryCallInfo lastTryCallInfo = new LastTryCallInfo();
			lastTryCallInfo.isData = isDataCall;
			lastTryCallInfo.phoneNumber = phoneNumber;
			lastTryCallInfo.nationUniqueId = nationUniqueId;
			
			LayoutUtil.showDefaultDialog(this, getString(R.string.dial_err_more_chip_pin_msg), getString(R.string.cm_change_btn), getString(R.string.cm_v_no), true, onNotAvailableDataDlg, lastTryCallInfo);
		}
		
		return isAvailable;
	}
	
	private OnDefaultDialogListener onDefaultNotAvailableDataDlg = new OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
			ArrayList<PinInfo> pins = globalSql.getPinInfo();
			Hashtable<String, PinInfo> pinTable = application.getPinTable();
			
			String currentPin = globalSpf.getString("CURRENT_PIN", "");
			
			// If the saved CURRENT_PIN is not in the pin table, the first stored pin becomes
			// current before the picker opens.
			if (pins != null && pins.size() > 0 && !pinTable.containsKey(currentPin)) {
				
				currentPin = pins.get(0).pinNo;
				
				globalSpf.edit().putString("CURRENT_PIN", currentPin).commit();
				globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pins.get(0).pinPayCd).commit();
			}
			
			DialogMyInfoPinSelect pinDlg = new DialogMyInfoPinSelect(BaseFragmentActivity.this, pins, exchange, currentPin, onPinSelect);
			pinDlg.show();
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
			// A decline by the user, not an auto cancel, redials with isAvailableCheck false so
			// the call skips the check that raised this dialog.
			if (!isAutoCancel) {
				
				LastTryCallInfo lastTryCallInfo = (LastTryCallInfo)key;
				
				if (lastTryCallInfo != null) {
					
					calling(null, lastTryCallInfo.isData, lastTryCallInfo.phoneNumber, lastTryCallInfo.nationUniqueId, false);
				}
			}
		}
		
	};
	
	/**
	 * Saves the chosen pin and its pay code, then setRateMap(true) reloads the rate tables and
	 * broadcasts ACTION_DAIL_PIN_TITLE_UPDATE.
	 */
	private DialPinListPopUp.OnPinSelect onPinSelect = new DialPinListPopUp.OnPinSelect() {
		
		@Override
		public void onSelect(PinInfo pinInfo) {
			
			SharedPreferences globalSpf = getSharedPreferences("GLOBAL",MODE_PRIVATE);
			
			globalSpf.edit().putString("CURRENT_PIN", pinInfo.pinNo).commit();
			globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pinInfo.pinPayCd).commit();
			
			setRateMap(true);
		}
	};
	
	/**
	 * SIM-change dialog for KR subscribers; cancel records nothing, so the next call asks again.
	 */
	private DialogDefault.OnDefaultDialogListener simDialogListener1 = new OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent synchConfig = new Intent(BaseFragmentActivity.this, ContactsSynchConfig.class);
			startActivity(synchConfig);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
		}
	};
	
	/**
	 * SIM-change dialog for other subscribers; its second button sets SIM_SKIP so later mismatches
	 * no longer stop calls.
	 */
	private OnDefaultDialogListener simDialogListener = new OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent synchConfig = new Intent(BaseFragmentActivity.this, ContactsSynchConfig.class);
			startActivity(synchConfig);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			SharedPreferences spf = getSharedPreferences("COMMON",MODE_PRIVATE);
			spf.edit().putBoolean("SIM_SKIP", true).commit();
		}
	};
	
	/**
	 * Destination of the last call from calling(), passed to the call-quality check after the call
	 * ends.
	 */
	private String nationUniqueId;
	private boolean isShowAfterCall = false;
	
	private boolean isScreenRegist = false;
	/**
	 * End time of a call that finished in the background; onResume shows the after-call dialog
	 * only within 10 seconds of it.
	 */
	private long voiceCallEndTime = 0;
	
	/**
	 * Watches PHONE_STATE: OFFHOOK sets isOffHook, and the next IDLE, if the TALK preference
	 * VOICE_CALL_START_TIME is non-zero, shows or defers the after-call dialog and resets that
	 * time to 0 so one call triggers it once. IDLE with no prior OFFHOOK, and RINGING, change
	 * nothing.
	 */
	public class CallStateBroadcastReceiver extends BroadcastReceiver {
		
		private boolean isOffHook = false;
		public long voiceCallStartTime;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			
			if (state.equals (TelephonyManager.EXTRA_STATE_IDLE)) {
				
				if ( isOffHook ) {
					
					isOffHook = false;
					
					SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);

					long callStartTime = spf.getLong("VOICE_CALL_START_TIME", 0);
					
					if (callStartTime != 0) {
						
						if (isForeGround) {
							
							showAfterCallDialLog();
						} else {
							
							isShowAfterCall = true;
							voiceCallEndTime = System.currentTimeMillis();
						}
						
						voiceCallStartTime = callStartTime;
						
						spf.edit().putLong("VOICE_CALL_START_TIME", 0).commit();
					}
				}
				
			} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				
				isOffHook = true;
			}
		}
	}
	
	/**
	 * CallQualityDialogUtil.isShowCallQualityDialog decides from currentPayId, the location
	 * country and nationUniqueId; the ad dialog is shown only when it returns false.
	 */
	private void showAfterCallDialLog() {
		
		boolean isShowQualityDlg = CallQualityDialogUtil.isShowCallQualityDialog(this, 2, currentPayId, DeviceInfoUtil.getLocCtr(this), nationUniqueId);
		
		if (!isShowQualityDlg) {
			
			dlgAfterCall = new DialogAfterCallingAdvertise(this, null, calviviaAD);
			dlgAfterCall.show();
		}
	}
	
	private DialogAfterCallingAdvertise dlgAfterCall;
	private String currentPayId = "";
	private CallStateBroadcastReceiver callStateReceiver;
	
	/**
	 * The application rebuilds its tables first, then the four references are read again so this
	 * activity sees the new objects.
	 */
	public void setRateMap(boolean isSendBroadCast) {
		
		application.setRateMap();
		rateMap = application.getRateMap();
		baseRateMap = application.getBaseRateMap();
		serviceCallMode = application.getServiceCallMode();
		serviceCallModeInfo = application.getServiceCallModeInfo();
		
		if (isSendBroadCast) {
			
			Intent dialTitle = new Intent();
			dialTitle.setAction("ACTION_DAIL_PIN_TITLE_UPDATE");
			sendBroadcast(dialTitle);
		}
	}
	
	/**
	 * Rebuilds the exchange data in the application and takes the new reference.
	 */
	public void setExchangeData() {
		
		application.setExchangeData();
		exchange = application.getExchange();
	}
}
