/*
 * Builds and holds the app-wide shared objects: the talk and global SQLite helpers, country and
 * prefix utilities, three image loaders, the ad module, the call helper, and the exchange,
 * call-mode and rate data that other screens read through getters. onCreate fixes the build order,
 * because Call takes the ad module and image loaders, and the exchange and rate setters push their
 * results into that same Call instance. Emoticon and friend/group relation loading runs afterwards
 * on an InitTask worker thread. Its completion sets isUserLoadComplete, calls any one-shot re-init
 * listener and calls the registered OnUserLoadCompleteListener.
 */
package com.calvivia.android.otog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.LauncherServiceListener;
import com.calvivia.android.ad.ADConfig;
import com.calvivia.android.ad.OTOAd;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activitys.LoadingActivity;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.info.ServiceCallModeInfo;
import com.calvivia.android.otog.info.ServiceCountryCallMode;
import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoaderConfig;
import com.calvivia.android.otog.utils.cache.clear.ClearCache;
import com.calvivia.android.otog.utils.cache.clear.ClearCacheDirConfig;
import com.calvivia.android.otog.utils.call.Call;
import com.calvivia.android.otog.utils.prefix.PFPrefixUtil;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Class Name : OTOGlobalApplication.java
 * @프로그램 설명 : 어플리케이션 초기화, 공용으로 사용하는 object 초기화 및 생성관리
 */
public class OTOGlobalApplication extends Application {
	public boolean b_type = false;
	public boolean isBackGround;
	public OldSqlWrapper oldSql = null;
	public Uri m_uriResult;
	public LauncherLinker launcherLinker;


	private TalkSQLiteExecute talkSql;
	private GlobalSQLiteExecute globalSql;
	private ImageLoader userThumbLoader = null;
	private ImageLoader bigImageLoader = null;
	private ImageLoader emoticonImageLoader = null;
	/**
	 * Volatile because InitTask builds this on a worker thread while UI-thread callers read it
	 * through getEmoticonResource; it stays null until the first initEmoticonResource or
	 * resetEmoticons finishes.
	 */
	private volatile EmoticonResource emoticonResource = null;
	private CountryUtil cUtil = null;

	private PFPrefixUtil pfPrefixUtil = null;

	private  RelationMap relationMap = null;

	private PrefixUtil prefixUtil = null;
	private ClearCache clearCache = null;


	/**
	 * Filled from globalSql in onCreate and replaceable through setPinTable; setRateMap looks up
	 * the current PIN here, so it must be non-null before rates are computed.
	 */
	private Hashtable<String, PinInfo> pinTable = null;
	public ArrayList<MessageMediaInfo> globalImageList = null;
	private Call callUtil = null;

	/**
	 * Created once in onCreate and refilled in place by setServiceCallType, so a list reference
	 * obtained from getServiceCallMode stays current.
	 */
	private List<ServiceCountryCallMode> serviceCallMode = null;
	private ServiceCallModeInfo serviceCallModeInfo = null;
	private Exchange exchange = null;

	/**
	 * Both maps stay null until setRateMap finds the stored current PIN in pinTable; rateMap is
	 * recomputed on each such call, while baseRateMap is loaded only once.
	 */
	private Hashtable<String, RateInfo> rateMap = null;
	private Hashtable<String, RateInfo> baseRateMap = null;

	private ChatDisconnectMsgSocket chatDisconnectMsgSocket = null;

	// CalviVia Advertise
	private OTOAd calviviaAD;

	/**
	 * FCC SDK Services API Listener
	 */
	private LauncherListener launcherListener = new LauncherListener() {
		/**
		 * Call Data Listener
		 *
		 * @param resultCode    콜 데이터 응답
		 * @param message    콜 데이터
		 */
		@Override
		public void recvLauncherResult(int resultCode, String message) {
			// Only logs the result code and message; it changes no application state.
			Log.d("FCCSAMPLEAPP", String.format(
					"[CallQuest 서비스 처리 결과 OTO Global ]\n" + " result code : %d\n" + "%s", resultCode, message));
		}
	};
	/**
	 * FCC SDK Playprotect Service API Listener
	 */
	private LauncherServiceListener launcherServiceListener = new LauncherServiceListener() {

		@Override
		public void onService(CallQuestServiceInfo serviceCode) {
			// The numeric code is what gets reported below as event_cd; the string form is used
			// only for logging.
			int svcCode = serviceCode.getServiceCode(); // 이용유형 코드를 int형으로 반환
			String stringCode = serviceCode.getServiceString(); // 이용유형 코드를 스트링으로 반환
			Log.d("FCCSAMPLEAPP", "OTO Global ServiceCode : " + stringCode);
			// 이용유형 코드 사용하기

			ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
			// The parameter list is handed to the task before it is filled; the entries are added
			// afterwards to that same list object, before executeTask is called.
			BlogHttpPostSendTask test = new BlogHttpPostSendTask(null, null, 0, parameter);
			parameter.add(new BasicNameValuePair("app_cd", "ACT0002"));
			parameter.add(new BasicNameValuePair("device_id", DeviceInfoUtil.getDeviceId(getApplicationContext())));
			parameter.add(new BasicNameValuePair("event_cd", "" + svcCode));
			parameter.add(new BasicNameValuePair("event_dttm", TimeManager.getCurrentTimeFromFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")));

			// Posts the app code, device id, service code and a millisecond-precision timestamp to
			// the configured check URL.
			test.executeTask(DefineSocketInfo.FCC_CHECK_URL);
		}
	};

	// user Data load complete
	private boolean isUserLoadComplete = false;
	/**
	 * Called from InitTask.onPostExecute each time a load task completes, after isUserLoadComplete
	 * has been set to true.
	 */
	private OnUserLoadCompleteListener onUserLoadCompleteListener = null;

	/**
	 * reinit finish when user data load completed
	 */
	private LoadingActivity.OnFinishedReInit reInitListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// talk service start
		Intent talkService = new Intent(this, OTOGlobalService.class);
		this.startService(talkService);

		setAppLanguage();

		// prefixUtil and relationMap must exist first: the talk SQLite helper takes relationMap,
		// and the Call helper below takes prefixUtil.
		prefixUtil = new PrefixUtil();
		relationMap = new RelationMap();



		talkSql = new TalkSQLiteExecute(this, relationMap);
		globalSql = new GlobalSQLiteExecute(this);

		oldSql = new OldSqlWrapper(this);

		cUtil = new CountryUtil(this, globalSql);
		pfPrefixUtil = new PFPrefixUtil();

		chatDisconnectMsgSocket = new ChatDisconnectMsgSocket(this, talkSql);
		// Needs globalSql, so it comes after the database helpers; setRateMap later reads this
		// table.
		pinTable = globalSql.getPinTable();

		// Image loaders and the ad module must be ready before Call is built, since Call receives
		// calviviaAD, userThumbLoader and bigImageLoader.
		initImageLoader();
		initOTOAd();

		callUtil = new Call(talkSql, globalSql, cUtil, prefixUtil, calviviaAD, userThumbLoader, bigImageLoader);

		// These three holders must exist before setExchangeData and setServiceCallType, which copy
		// into them rather than replacing them.
		serviceCallMode = new ArrayList<ServiceCountryCallMode>();
		serviceCallModeInfo = new ServiceCallModeInfo();
		exchange = new Exchange();

		// Registers one monitor for both memory-trim and activity callbacks; only onTrimMemory
		// does any work.
		if(Build.VERSION.SDK_INT >= 14){
			ApplicationLifecycleMonitor pnBackendMponitor = new ApplicationLifecycleMonitor();
			registerComponentCallbacks(pnBackendMponitor);
			registerActivityLifecycleCallbacks(pnBackendMponitor);
		}

		// Order matters: setExchangeData and setRateMap call into callUtil, so all three must run
		// after Call is constructed above.
		setExchangeData();
		setServiceCallType();
		setRateMap();

		// Emoticon and relation loading happens off the main thread; getEmoticonResource returns
		// null until this task's background step finishes.
		new InitTask().executeTask();
	}


	/* for FCC service & playprotect api*/
	public void initFcc() {
		// Below API 10 nothing happens and launcherLinker stays null.
		if (Build.VERSION.SDK_INT >= 10) {
			// The linker and its two listeners are created once; later calls reuse them.
			if (launcherLinker == null) {
				launcherLinker = new LauncherLinker(getApplicationContext(), launcherListener); // 리스너는 액션이 실행완료 후
				// 실행시킬 함수
				launcherLinker.setServiceListener(launcherServiceListener); // 콜 데이터값을 넘겨줄
				// 리스너
				// 지정

				// PNS Service Sender id field = SenderID or Push Message as you
				// like = MSGID
				launcherLinker.setPNSSenderID(false, "YOUR_PNS_SENDER_ID", true);
			}

			// initialize runs on every call to initFcc, even when the linker already existed.
			launcherLinker.initialize("[otoglobal]", "https://mfcc.co.kr/cfg/saas.cfg", true, false, true,
					false, false);
		}
	}

	public boolean isUserLoadComplete() {
		return isUserLoadComplete;
	}

	/**
	 * InitTask sets this to true when it completes; nothing in this class sets it back to false.
	 */
	public void setUserLoadComplete(boolean isUserLoadComplete) {
		this.isUserLoadComplete = isUserLoadComplete;
	}

	public void setOnUserLoadCompleteListener(OnUserLoadCompleteListener onUserLoadCompleteListener) {
		this.onUserLoadCompleteListener = onUserLoadCompleteListener;
	}

	/**
	 * Reapplies the stored UI language first, then clears and reloads the country utility's data.
	 */
	public void reSetcUtil(){
		setAppLanguage();
		cUtil.clearInfo();
		cUtil.reSetInfo();
	}

	public void reInitRMapAndEmoticon(LoadingActivity.OnFinishedReInit initListener){
		// Captured by the InitTask created here, then cleared so later tasks do not call it.
		reInitListener = initListener;
		InitTask task = new InitTask();
		reInitListener = null;
		task.executeTask();
	}

	/**
	 * Does nothing when no LANGUAGE entry was ever saved, leaving the device locale in effect; the
	 * stored value is mapped through TimeManager before use.
	 */
	protected void setAppLanguage(){
		SharedPreferences app_pref = this.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String strSelectedLanguage = app_pref.getString("LANGUAGE", null);
		if(strSelectedLanguage != null){
			String strDeviceLanguage = TimeManager.setLocaleString(strSelectedLanguage);
			this.setLanguage(strDeviceLanguage);
		}

	}

	/**
	 * Changes the JVM default locale and the base context's resource configuration, so resources
	 * loaded later resolve in the chosen language.
	 */
	protected void setLanguage(String locale){
		Locale loc = new Locale(locale);
		Locale.setDefault(loc);
		Configuration config = new Configuration();
		config.locale = loc;
		this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Guarded so repeated calls never register directories twice or start a second clearing run.
	 */
	private void initClearCache(){
		if(clearCache == null){
			clearCache = new ClearCache(this.getApplicationContext());
			ClearCacheDirConfig emoticonConfig = new ClearCacheDirConfig();

			emoticonConfig.setDirName("emoticon");
			clearCache.addCacheDirConfig(emoticonConfig);

			ClearCacheDirConfig friendConfig = new ClearCacheDirConfig();
			friendConfig.setDirName("friend");
			clearCache.addCacheDirConfig(friendConfig);

			ClearCacheDirConfig groupConfig = new ClearCacheDirConfig();
			groupConfig.setDirName("group");
			clearCache.addCacheDirConfig(groupConfig);

			ClearCacheDirConfig chatroomConfig = new ClearCacheDirConfig();
			chatroomConfig.setDirName("chatroom");
			// 90 days in milliseconds
			chatroomConfig.setMaxDate(7776000000L);
			clearCache.addCacheDirConfig(chatroomConfig);

			// Four directories are registered, and only chatroom gets a maximum age.
			clearCache.startClearCache();
		}
	}

	/** Advertise open vacs init **/
	public void initOTOAd(){
		// The ad language defaults to LT0001 when no LANGUAGE entry exists, unlike setAppLanguage,
		// which skips the change in that case.
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		SharedPreferences app_pref = this.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String strSelectedLanguage = app_pref.getString("LANGUAGE", "LT0001");

		String cachePath = "";

		// Uses the external cache when it exists and storage is mounted, otherwise the internal
		// cache; if a lookup throws, cachePath stays empty.
		try{
			if(getExternalCacheDir() != null) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					cachePath = getExternalCacheDir().getAbsolutePath();

				} else {
					cachePath = getCacheDir().getPath();
				}
			}else{
				cachePath = getCacheDir().getPath();
			}
		}catch(Exception e){}

		// The ad cache always lives in an Advertise subfolder, for example the internal cache dir
		// followed by /Advertise.
		cachePath = cachePath + File.separatorChar + "Advertise";

		TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String locCtr = DeviceInfoUtil.getLocCtr(this,tManager);
		String subCtr = DeviceInfoUtil.getSubCtr(this,tManager);

		// Combines the stored profile id (empty if unset), SIM and location country, app and OS
		// versions, language, model and cache path into a single config.
		ADConfig config =  new ADConfig("ACT0002", DeviceInfoUtil.getDeviceId(this), spf.getString("MY_PROFILE_MY_ID", ""), subCtr, locCtr, DeviceInfoUtil.getAppVersion(this),
				Build.VERSION.RELEASE, strSelectedLanguage, DeviceInfoUtil.getDeviceModel(), cachePath, -1L, -1L, -1L);

		// Reuses an existing ad instance, so a repeated call only re-initializes it with a fresh
		// config.
		if(calviviaAD == null){
			calviviaAD = new OTOAd();
		}
		calviviaAD.init(this, config);
	}

	private void initImageLoader(){
		// Must run first so clearCache exists when bigImageLoader.setClearCache is called below.
		initClearCache();

		if(userThumbLoader == null){
			userThumbLoader = new ImageLoader();
		}

		if(bigImageLoader == null){
			bigImageLoader = new ImageLoader();
		}

		if(emoticonImageLoader == null){
			emoticonImageLoader = new ImageLoader();
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		// Screen width in pixels becomes the big loader's default width; the height comes from a
		// dimension resource.
		int width = displayMetrics.widthPixels;
		int height = (int) getResources().getDimension(R.dimen.image_blog_pager_height_size);

		ImageLoaderConfig config = new ImageLoaderConfig();
		config.setDefaultWidth(width);
		config.setDefaultHeight(height);
		config.setQueueSize(7);

		// The big loader keeps up to 40 cached items, 3 displayed at most, with 4 load threads and
		// a queue of 7.
		bigImageLoader.setImageLoaderId(10);
		bigImageLoader.setDisplayMaxItemSize(3);
		bigImageLoader.setResource(this.getResources());
		bigImageLoader.setMaxCache(40);
		bigImageLoader.setStartAnimation(false);
		bigImageLoader.setLoadThreadCnt(4);
		bigImageLoader.setClearCache(clearCache);
		bigImageLoader.setStartAnimation(true);
		bigImageLoader.init(this, config);

		String usePath = FileIOUtil.getDefaultDiskCachePath(this, "friend");
		ImageLoaderConfig thubConfig = new ImageLoaderConfig();
		// Friend thumbnails are decoded at one fifth of the big-image size, for example 1080 px
		// wide gives 216 px.
		thubConfig.setDefaultWidth(width/5);
		thubConfig.setDefaultHeight(height/5);
		thubConfig.setDiskCachePath(usePath);
		thubConfig.setQueueSize(40);

		userThumbLoader.setResource(this.getResources());
		userThumbLoader.setLoadThreadCnt(2);
		userThumbLoader.init(this, thubConfig);

		String path = FileIOUtil.getDefaultDiskCachePath(this, "emoticon");
		ImageLoaderConfig thumbConfig = new ImageLoaderConfig();
		// Emoticons use a fixed 170x170 default size and their own disk cache folder, with up to
		// 100 cached items.
		thumbConfig.setDefaultWidth(170);
		thumbConfig.setDefaultHeight(170);
		thumbConfig.setDiskCachePath(path);
		thumbConfig.setQueueSize(32);

		emoticonImageLoader.setStartAnimation(false);
		emoticonImageLoader.setResource(this.getResources());
		emoticonImageLoader.setMaxCache(100);
		emoticonImageLoader.setLoadThreadCnt(2);
		emoticonImageLoader.init(this, thumbConfig);
	}

	@Override
	public void onTerminate(){
		super.onTerminate();
		// Each resource is released only if it was created, so this is safe to reach after a
		// partial startup.
		if(chatDisconnectMsgSocket != null){
			chatDisconnectMsgSocket.release();
		}

		if(talkSql != null){
			talkSql.close();
		}

		if(globalSql != null){
			globalSql.close();
		}

		if(userThumbLoader != null){
			userThumbLoader.release();
		}

		if(bigImageLoader != null){
			bigImageLoader.release();
		}

		if(emoticonResource != null){
			emoticonResource.release();
		}

		if(emoticonImageLoader != null){
			emoticonImageLoader.release();
		}

		if(clearCache != null){
			clearCache.release();
		}
	}

	/**
	 * Synchronized with resetEmoticons so the worker thread and a UI call cannot both build or
	 * reinitialize emoticonResource at once.
	 */
	public synchronized void initEmoticonResource(){
		SharedPreferences app_pref = getSharedPreferences("COMMON", MODE_PRIVATE);
		// Runs once per install: the first call deletes all stored emoticon tabs, then sets the
		// flag with a synchronous commit so later calls skip the wipe.
		if( app_pref.getBoolean("IS_PUT_RENEWAL_EMOTICON", false) == false){
			talkSql.getExecuteEmoticon().deleteAllEmoticonTab();
			app_pref.edit().putBoolean("IS_PUT_RENEWAL_EMOTICON", true).commit();
		}

		List<String> history = talkSql.getExecuteEmoticon().getEmoticonHistoryItems();
		List<EmoticonTabInfo> emoticons = talkSql.getExecuteEmoticon().getEmoticons();

		// When no tab is stored, inserts a base tab at order 0 and rereads, so the resource always
		// starts with at least that tab.
		if(emoticons == null || emoticons.size() == 0){
			EmoticonTabInfo basic = new EmoticonTabInfo();
			basic.setTabId("EMOCITON_BASE");
			basic.setEmoOrder(0);
			talkSql.getExecuteEmoticon().commintEmoticonTabInfo(true, basic);
			emoticons = talkSql.getExecuteEmoticon().getEmoticons();
		}

		// Created on the first call and reinitialized with the new lists afterwards, so holders of
		// the existing instance see the update.
		if(emoticonResource == null){
			emoticonResource = new EmoticonResource(this, history, emoticons, emoticonImageLoader);
		}else{
			emoticonResource.initEmoticons(history, emoticons);
		}
	}

	/**
	 * Stores the new use, then pushes the whole reloaded history; emoticonResource must already
	 * exist, so this depends on InitTask having run.
	 */
	public void setEmoticonHistory(String emoId){
		talkSql.getExecuteEmoticon().commintEmoHistoryInfo(true, emoId);
		List<String> history = talkSql.getExecuteEmoticon().getEmoticonHistoryItems();
		emoticonResource.setHistoryItem(history);
	}

	/**
	 * Same create-or-reinit step as initEmoticonResource but without the renewal wipe or the
	 * base-tab insert.
	 */
	public synchronized void resetEmoticons(){
		List<String> history = talkSql.getExecuteEmoticon().getEmoticonHistoryItems();
		List<EmoticonTabInfo> emoticons = talkSql.getExecuteEmoticon().getEmoticons();

		if(emoticonResource == null){
			emoticonResource = new EmoticonResource(this, history, emoticons, emoticonImageLoader);
		}else{
			emoticonResource.initEmoticons(history, emoticons);
		}
	}

	/**
	 * Lazily recreates the helper if it is null; in normal startup it was already built in
	 * onCreate.
	 */
	public TalkSQLiteExecute getTalkSql() {
		if(talkSql == null){
			talkSql = new TalkSQLiteExecute(this, relationMap);
		}
		return talkSql;
	}

	public GlobalSQLiteExecute getGlobalSql() {
		if(globalSql == null){
			globalSql = new GlobalSQLiteExecute(this);
		}
		return globalSql;
	}

	public ImageLoader getUserThumbLoader() {
		return userThumbLoader;
	}

	public ImageLoader getBigImageLoader() {
		return bigImageLoader;
	}

	public EmoticonResource getEmoticonResource(){
		return emoticonResource;
	}

	public CountryUtil getcUtil() {
		return cUtil;
	}

	public ChatDisconnectMsgSocket getChatDisconnectMsgSocket() {
		return chatDisconnectMsgSocket;
	}

	public PrefixUtil getPrefixUtil() {
		return prefixUtil;
	}

	public PFPrefixUtil getPfPrefixUtil() {
		return pfPrefixUtil;
	}

	public RelationMap getRelationMap() {
		return relationMap;
	}

	public Call getCallUtil(){
		return callUtil;
	}

	// for AD
	public OTOAd getCalviviaAD(){
		return calviviaAD;
	}

	public void setCallUtilActivityContext(BaseFragmentActivity context){
		if(callUtil != null){
			callUtil.setActivityContext(context);
		}
	}

	public List<ServiceCountryCallMode> getServiceCallMode() {
		return serviceCallMode;
	}

	public ServiceCallModeInfo getServiceCallModeInfo() {
		return serviceCallModeInfo;
	}

	public Exchange getExchange() {
		return exchange;
	}

	public Hashtable<String, RateInfo> getRateMap() {
		return rateMap;
	}

	public Hashtable<String, RateInfo> getBaseRateMap() {
		return baseRateMap;
	}

	public Hashtable<String, PinInfo> getPinTable() {
		return pinTable;
	}

	public void setPinTable(Hashtable<String, PinInfo> pinTable) {
		this.pinTable = pinTable;
	}

	/**
	 * Reads the chosen currency id (default USD); if the database has no such entry, exchange and
	 * callUtil are left unchanged.
	 */
	public void setExchangeData(){
		SharedPreferences spf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
		Exchange temp = globalSql.getExchangeItem(spf.getString("CURRENT_EXCHANGE_ID", "USD"));
		if(temp != null){
			// Copies into the existing Exchange instance instead of replacing it, so the object
			// returned by getExchange and the one given to callUtil stay the same.
			exchange.copyData(temp);
			callUtil.setExchageInfo(exchange);
		}
	}

	/**
	 * Decides whether voice mode is available from the SIM country, the location country and the
	 * stored call modes for the location country.
	 */
	public void setServiceCallType(){
		String locCtr =	DeviceInfoUtil.getLocCtr(this);
		String subCtr = DeviceInfoUtil.getSubCtr(this);
		boolean isRoaming = false;

		SharedPreferences spf = getSharedPreferences("GLOBAL", MODE_PRIVATE);

		//sqlite
		List<ServiceCountryCallMode> temp = globalSql.getServiceCountryCallMode(locCtr);
		// Cleared and refilled rather than reassigned, so existing references to this list see the
		// new rows.
		serviceCallMode.clear();
		serviceCallMode.addAll(temp);

		// When SIM and location countries differ, voice mode is always reported unavailable and
		// the stored modes are not examined.
		if(!subCtr.equals(locCtr)){
			serviceCallModeInfo.isAvailableVoiceMode = false;
		}else{

			if(serviceCallMode != null && serviceCallMode.size() > 0){
				boolean isExistVoiceMode = false;
				// The first row whose type is CMT0001 or CMT0003 wins; only CMT0001 also sets the
				// DTMF number. If neither type appears, voice mode is unavailable.
				for(ServiceCountryCallMode info: serviceCallMode){
					if(info.callTypeCode.equals("CMT0001")){
						isExistVoiceMode = true;
						serviceCallModeInfo.strVoiceMode = info.callTypeCode;
						serviceCallModeInfo.strDtmfNumber = isRoaming ? info.roundAboutRoamingNum : info.roundAboutNum;
						break;
					}else if(info.callTypeCode.equals("CMT0003")){
						isExistVoiceMode = true;
						serviceCallModeInfo.strVoiceMode = info.callTypeCode;
						break;
					}
				}

				if(isExistVoiceMode){
					serviceCallModeInfo.isAvailableVoiceMode = true;
				}else{
					serviceCallModeInfo.isAvailableVoiceMode = false;
				}

			}else{
				// With no stored modes for the country, voice mode is treated as available.
				serviceCallModeInfo.isAvailableVoiceMode = true;
			}

		}

		// Persists the outcome so the dual-call UI can read it from the GLOBAL preferences.
		spf.edit().putBoolean("DUAL_CALL_UI_VISABLE", serviceCallModeInfo.isAvailableVoiceMode).commit();
	}

	/**
	 * Does nothing unless the stored CURRENT_PIN is a key in pinTable, so rateMap can stay null
	 * after startup.
	 */
	public void setRateMap(){
		SharedPreferences globalSpf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
		Hashtable<String, PinInfo> pinTable = getPinTable();
		String currentPin = globalSpf.getString("CURRENT_PIN", "");
		if(pinTable.containsKey(currentPin)){
			PinInfo pinInfo = pinTable.get(currentPin);
			// A FREE rate plan builds rates from the location country alone; any other plan
			// queries the database by SIM country, location country and plan id.
			if(pinInfo.ratePayId.equals("FREE")){
				rateMap = RateInfo.getFreeRate(DeviceInfoUtil.getLocCtr(this));
			}else{
				rateMap = globalSql.getRateInfo(DeviceInfoUtil.getSubCtr(this), DeviceInfoUtil.getLocCtr(this), pinInfo.ratePayId);
			}

			// The ADVANCE base rates are fetched only on the first successful call and then kept,
			// even if the countries change later.
			if(baseRateMap == null){
				baseRateMap = globalSql.getRateInfo(DeviceInfoUtil.getSubCtr(this), DeviceInfoUtil.getLocCtr(this), "ADVANCE");
			}


			// Hands both maps to the call helper, which needs rates to be set before it uses them.
			callUtil.setRate(rateMap, baseRateMap);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private class ApplicationLifecycleMonitor implements Application.ActivityLifecycleCallbacks, android.content.ComponentCallbacks2{

		@Override
		public void onConfigurationChanged(Configuration newConfig) {

		}

		@Override
		public void onLowMemory() {
		}

		@Override
		public void onTrimMemory(int level) {
			// Only TRIM_MEMORY_UI_HIDDEN is handled: it records IS_BACKGROUND as true in COMMON
			// preferences; nothing here resets that flag.
			if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
				SharedPreferences spf = getSharedPreferences("COMMON", MODE_PRIVATE);
				spf.edit().putBoolean("IS_BACKGROUND", true).commit();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}
	}

	/**
	 * Runs the emoticon and relation loading in the background, then reports completion on the
	 * main thread.
	 */
	class InitTask extends AsyncTask<Void, Void, Void>{

		private final LoadingActivity.OnFinishedReInit finishListener = reInitListener;

		/** AsnycTask파라미터를 가변형으로 넘기기 위해 만듦 */
		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {

			// On Honeycomb and later, runs on the thread pool executor instead of the default
			// serial one, so this task is not queued behind other AsyncTasks.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}else{
				super.execute(params);
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Emoticons load first; both relation setters then fill the shared relationMap, which
			// the talk SQLite helper also holds.
			initEmoticonResource();

			talkSql.getExecuteFRelation().setFRelationInfoMap(relationMap);
			talkSql.getExecuteGRelation().setGRelationInfoMap(relationMap);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only the listener captured when this task was created is called. It is
			// notified before isUserLoadComplete is set.
			if(finishListener != null){
				finishListener.onReInitFinished();
			}
			// Set on every completed task, including re-init runs, and the registered listener is
			// called each time.
			isUserLoadComplete = true;
			if(onUserLoadCompleteListener != null) {
				onUserLoadCompleteListener.onUserLoadCompleteListener();
			}
		}
	}

	public interface OnUserLoadCompleteListener{
		void onUserLoadCompleteListener();
	}
}
