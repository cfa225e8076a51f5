/*
 * Long-running Android service that keeps the app's chat socket, SIP calling mappers, push
 * polling, contact sync and delayed-message processing alive, wiring each to the shared database,
 * country, relation and image-cache objects it copies from the application in onCreate. Activities
 * bind through TalkLocalBinder and then call its pass-through methods for global update and the
 * chat socket, or read its public fields. Push data reaches onStart as intent extras and is either
 * processed at once or deferred through mHandler, while app-internal broadcasts are dispatched in
 * serviceReceiver. onDestroy releases active calls and schedules a repeating alarm broadcast to
 * ServiceRestartReceiver, which the next onCreate cancels.
 */
package com.calvivia.android.otog.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.ad.OTOAd;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCallingMapper;
import com.calvivia.android.otog.activity.inbound.InboundCallingMapper;
import com.calvivia.android.otog.activity.mvoipcall.MvoipCallingMapper;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activitys.UserKillActivity;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.receiver.ServiceRestartReceiver;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DelayMessage;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.GlobalUpdate;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.contacts.ContactSync;
import com.calvivia.android.otog.utils.noti.CallNotification;
import com.calvivia.android.otog.utils.noti.MvoipCallNotification;
import com.calvivia.android.otog.utils.noti.WalkieTalkieNotification;
import com.calvivia.android.otog.utils.prefix.PFPrefixUtil;
import com.calvivia.android.otog.utils.push.PushMessagePolling;
import com.calvivia.android.otog.utils.push.PushMessageWapper;
import com.calvivia.android.otog.utils.socket.chat.ChatSocket;
import com.calvivia.android.otog.utils.update.SessionUpdate;
import com.calvivia.android.otog.utils.update.VersionUpdate;
import com.calvivia.android.sip.SipProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;

/**
 * Most fields stay null until onCreate runs, so the public methods and fields below are only
 * usable after the service is created.
 */
public class OTOGlobalService extends Service {

	// 서비스 변수들...
	private final IBinder binder = new TalkLocalBinder();
	
	// 연락처 동기화를 담당하는 클래스
	public ContactSync contactProcess = null;
	
	// 지연 메세지를 처리하는 클래스...
	public DelayMessage delayMessage = null;
	
	/**
	 * Target of the Global Update pass-through methods; built in onCreate with the application's
	 * global database.
	 */
	private GlobalUpdate globalUpdate = null;

	// Chat Socket을 연결, 종료하고 Packet의 송신을 담당
	public ChatSocket chatSocket = null;
	
	// sip call
	public FreeCallingMapper freeCallingMapper = null;
	/**
	 * Each mapper exposes an isCall flag that onDestroy, isCall() and both push paths read to
	 * learn whether that kind of call is active.
	 */
	public MvoipCallingMapper mvoipCallingMapper = null;
	public InboundCallingMapper inboundCallingMapper = null;
	
	/**
	 * Passed by value into polling and into every processPushMessage call, so changes must go
	 * through setIsInChatRoom for the polling object to see them.
	 */
	public boolean isInChatRoom = false;
	
	
	
	// From Application
	private GlobalSQLiteExecute globalSql = null;
	/**
	 * References copied from the application object in onCreate; the service shares these objects
	 * rather than building its own.
	 */
	private TalkSQLiteExecute talkSql = null;
	private CountryUtil countryUtil = null;
	private RelationMap relationMap = null;
	private ImageLoader userThumbLoader = null;
	private ImageLoader bigImageLoader = null;
	public SipProvider sipProvider = null;
	
	
	/**
	 * Created in onCreate and exposed as public fields; this class does not call them itself.
	 */
	public SessionUpdate sessionUpdate = null;
	public VersionUpdate versionUpdate = null;
	
	
	
	/**
	 * Local binder: a client in the same process casts the IBinder from onBind and calls
	 * getService to use the service directly.
	 */
	public class TalkLocalBinder extends Binder {
		public OTOGlobalService getService() {
			return OTOGlobalService.this;
		}
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Cancels any repeating alarm left by an earlier onDestroy; cancel only matches because
		// the PendingIntent is built the same way as in registerRestartAlarm (same receiver class,
		// action and request code 0).
		unregisterRestartAlarm();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registServiceReceiver();
		
		OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
		this.globalSql = application.getGlobalSql();
		this.talkSql = application.getTalkSql();
		this.countryUtil = application.getcUtil();
		this.relationMap = application.getRelationMap();
		this.userThumbLoader = application.getUserThumbLoader();
		this.bigImageLoader = application.getBigImageLoader();
		
		// Helper order matters: each constructor receives objects copied just above, and the
		// calling mappers need sipProvider, so it is created and initialised before them.
		this.globalUpdate = new GlobalUpdate(this,globalSql,application);
		this.contactProcess = new ContactSync(this,talkSql, countryUtil, relationMap);
		// Contact observing starts immediately and is stopped in onDestroy through
		// unRegistContentObserver.
		contactProcess.registContentObserver();
		
		this.delayMessage = new DelayMessage(this,talkSql, globalSql, relationMap);
		
		this.chatSocket = new ChatSocket(this,talkSql,application.getChatDisconnectMsgSocket());
		
		sessionUpdate=  new SessionUpdate(this,talkSql);
		versionUpdate = new VersionUpdate(this);
		
		// Call and walkie-talkie notifications are cleared before any calling mapper exists, so
		// none shown at startup carries over into this service instance.
		CallNotification.cancelCallNotification(this);
		WalkieTalkieNotification.cancelWalkieTalkieNotification(this);
		MvoipCallNotification.cancelCallNotification(this);
		
		sipProvider = new SipProvider(this, "Calvivia", "OTO-Android");
		// init runs before the provider is handed to the mappers and polling below.
		sipProvider.init();
		
		freeCallingMapper = new FreeCallingMapper(this,talkSql,globalSql, relationMap, sipProvider);
		mvoipCallingMapper = new MvoipCallingMapper(this, sipProvider);
		
		inboundCallingMapper = new InboundCallingMapper(this,talkSql, globalSql, countryUtil, relationMap, sipProvider);
		
		// Polling is built last because initSocket takes the mappers, sipProvider and caches
		// created above; isInChatRoom is still false at this point.
		polling = new PushMessagePolling();
		polling.initSocket(this,talkSql,globalSql,freeCallingMapper,mvoipCallingMapper,inboundCallingMapper,countryUtil,relationMap,userThumbLoader,isInChatRoom, sipProvider);
	}
	
	

	
	
	/**
	 * Keeps the service flag and the polling object's copy in step; polling is assigned in
	 * onCreate, so call this only after creation.
	 */
	public void setIsInChatRoom(boolean isInChatRoom){
		this.isInChatRoom = isInChatRoom;
		polling.setIsInChatRoom(isInChatRoom);
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("OV_GLOBAL", "SERVICE onDestroy IN!!!!!!!!!!!~~~~~~~");
		
		// Only calls flagged as in progress are released; idle mappers are left alone.
		if(freeCallingMapper != null  && freeCallingMapper.isCall) {
			freeCallingMapper.releaseCallInfo();
		}
		Log.i("OV_GLOBAL", "mvoipCallingMapper.isCall : " + mvoipCallingMapper.isCall);
		if(mvoipCallingMapper != null && mvoipCallingMapper.isCall) {
			mvoipCallingMapper.releaseCallInfo();
		}
		
		if(inboundCallingMapper != null && inboundCallingMapper.isCall) {
			inboundCallingMapper.releaseCallInfo();
		}
		
		
		// After teardown a broadcast to ServiceRestartReceiver fires 10 s from now and every 10 s
		// after, until the next onCreate cancels it.
		registerRestartAlarm();
		
		// Service가 종료되면 모두 중지..
		unRegistServiceReceiver();
		
		// Stops the contact observer and the polling object that onCreate started.
		contactProcess.unRegistContentObserver();
		polling.destory();
		
		if(sipProvider != null){
			sipProvider.destory();
		}
	}

	
	/**
	 * Handles push intents: when PUSH_MESSAGE is true, 13 string extras are read and handed to
	 * PushMessageWapper, either now or after a 500 ms deferral.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// Locals shadow the fields of the same kind; playotoSql is the application's talk
		// database.
		OTOGlobalApplication application = (OTOGlobalApplication)this.getApplication();
		GlobalSQLiteExecute globalSql = application.getGlobalSql();
		TalkSQLiteExecute playotoSql = application.getTalkSql();
		
		// Null intents are ignored, as are intents without the PUSH_MESSAGE flag.
		if(intent != null) {
			if(intent.getBooleanExtra("PUSH_MESSAGE", false) == true) {
				String mInfo = intent.getStringExtra("MI");
				String iUnique = intent.getStringExtra("I");
				String sender = intent.getStringExtra("S");
				String mType = intent.getStringExtra("M");
				String sid = intent.getStringExtra("SI");
				String callUnique = intent.getStringExtra("CI");
				String cToggle = intent.getStringExtra("C");
				String mContent = intent.getStringExtra("V");
				String mUniqueName = intent.getStringExtra("U");
				String badge = intent.getStringExtra("B");
				String cStartClear = intent.getStringExtra("CS");
				String gUniqueSender = intent.getStringExtra("GU");
				String alarmBlock = intent.getStringExtra("AB");
				
				
				// First push in a quiet period goes straight through and opens a 2 s window;
				// pushes inside that window are deferred. Example: A at 0 s runs now, B at 0.3 s
				// is queued for 0.8 s, C at 0.6 s drops B and runs at 1.1 s, and the window
				// reopens at 2 s.
				if(isEndPrePush) {
					isEndPrePush = false;
					mHandler.postDelayed(checkPushDelay, 2000);
					// Current call states from all three mappers and the SIP provider are passed
					// so the push handler knows whether a call is in progress.
					PushMessageWapper.processPushMessage(
							freeCallingMapper.isCall, mvoipCallingMapper.isCall, inboundCallingMapper.isCall,sipProvider.isCalling(),false,playotoSql , globalSql ,this, mInfo, iUnique, sender, mType, sid, callUnique, cToggle, mContent,mUniqueName,badge,cStartClear,gUniqueSender,alarmBlock,relationMap, countryUtil, userThumbLoader,isInChatRoom,inboundCallingMapper);
				} else {
					
					
					// Removing any pending deferred push first means a burst inside the window
					// leaves only its latest push to be processed.
					mHandler.removeMessages(DELAY_PUSH_DATA);
					Message m = new Message();
					Bundle b = new Bundle();
					// Only non-null extras are stored; Bundle.getString returns null for absent
					// keys, so the handler sees the same values as the intent.
					if(mInfo != null)
						b.putString("MI", mInfo);
					if(iUnique != null)
						b.putString("I", iUnique);
					if(sender != null)
						b.putString("S", sender);
					if(mType != null)
						b.putString("M", mType);
					if(sid != null)
						b.putString("SI", sid);
					if(callUnique != null)
						b.putString("CI", callUnique);
					if(cToggle != null)
						b.putString("C", cToggle);
					if(mContent != null)
						b.putString("V", mContent);
					if(mUniqueName != null)
						b.putString("U", mUniqueName);
					if(badge != null)
						b.putString("B", badge);
					if(cStartClear != null)
						b.putString("CS", cStartClear);
					if(gUniqueSender != null)
						b.putString("GU", gUniqueSender);
					if(alarmBlock != null)
						b.putString("AB", alarmBlock);
					
					m.what = DELAY_PUSH_DATA;
					m.setData(b);
					// Deferred pushes do not touch isEndPrePush, so they run regardless of the 2 s
					// window.
					mHandler.sendMessageDelayed(m, 500);
				}
			}
		}
	}
	
	
	/**
	 * Message code used only to tag and cancel deferred push messages in mHandler.
	 */
	private final int DELAY_PUSH_DATA = 111222;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * deferred pushes and the overlay-removal runnable run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case DELAY_PUSH_DATA:
				Bundle bun = msg.getData();
				if(bun != null) {
					OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
					GlobalSQLiteExecute globalSql = application.getGlobalSql();
					TalkSQLiteExecute playotoSql = application.getTalkSql();
					
					String mInfo = bun.getString("MI");
					String iUnique = bun.getString("I");
					String sender = bun.getString("S");
					String mType = bun.getString("M");
					String sid = bun.getString("SI");
					String callUnique = bun.getString("CI");
					String cToggle = bun.getString("C");
					String mContent = bun.getString("V");
					String mUniqueName = bun.getString("U");
					String badge = bun.getString("B");
					String cStartClear = bun.getString("CS");
					String gUniqueSender = bun.getString("GU");
					String alarmBlock =  bun.getString("AB");
					
					
					// Same call as the immediate path in onStart, with call states re-read at
					// delivery time instead of at arrival.
					PushMessageWapper.processPushMessage(
							freeCallingMapper.isCall, mvoipCallingMapper.isCall, inboundCallingMapper.isCall,sipProvider.isCalling(),false, playotoSql , globalSql ,OTOGlobalService.this, mInfo, iUnique, sender, mType, sid, callUnique, cToggle, mContent,mUniqueName,badge,cStartClear,gUniqueSender,alarmBlock,relationMap, countryUtil, userThumbLoader,isInChatRoom,inboundCallingMapper);
				}
				break;
			}
		}
	};
	
	/**
	 * True when no push has been processed directly in the last 2 s; cleared in onStart and
	 * restored by checkPushDelay.
	 */
	private boolean isEndPrePush = true;
	private Runnable checkPushDelay = new Runnable() {
		public void run() {
			isEndPrePush = true;
		}
	};
	
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}


	/**
	 * Returns true only when the telephony call state is idle and none of the three mappers nor
	 * the SIP provider reports a call, so true means no call of any kind is in progress.
	 */
	public boolean isCall() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		if(tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			if(freeCallingMapper.isCall == false && mvoipCallingMapper.isCall == false && inboundCallingMapper.isCall == false && sipProvider.isCalling() == false)
				return true;
		}
		
		return false;
	}


	

	/** ****************************************************** */
	/** *********** Global Update 시작 ************************ */
	/** ****************************************************** */
	public void startGlobalDataUpdate() {
		// Global update methods forward to globalUpdate, which exists only after onCreate.
		globalUpdate.startGlobalDataUpdate();
	}

	public void startPinUpdate() {
		globalUpdate.startPinUpdate();
	}
	
	public void setGlobalUpdateListener(GlobalUpdate.GlobalUpdateListener globalUpdateListener) {
		globalUpdate.setGlobalUpdateListener(globalUpdateListener);
	}

	public void setPinUpdateListener(GlobalUpdate.PinUpdateListener pinUpdateListener) {
		globalUpdate.setPinUpdateListener(pinUpdateListener);
	}


	/**
	 * Reports the update object's sync state.
	 */
	public boolean isGlobalUpdating() {
		return globalUpdate.getIsSync();
	}
	/** ****************************************************** */
	/** *********** Global Update 종료 ************************ */
	/** ****************************************************** */
	
	
	
	
	
	
	
	
	
	/** ****************************************************** */
	/** *********** Sooket 시작  *********************** */
	/** ****************************************************** */
	
	public void disconnectChatSocket() {
		// Chat socket methods skip their work when no socket exists.
		if(chatSocket != null)
			chatSocket.disconnectSocket();
	}
	
	public void connectChatSocket(String sessionId,ChatSocket.ChatSocketListener socketCtoSListener,ChatSocket.ChatSocketListener socketStoCListener) {
		if(chatSocket != null)
			chatSocket.connectSocket(sessionId,socketCtoSListener,socketStoCListener);
	}
	
	/**
	 * Returns -1 when there is no socket; otherwise returns whatever the socket's sendPacket
	 * returns.
	 */
	public int sendChatPacket(String packetNum,String sessionId,String bodyData) {
		if(chatSocket == null)
			return -1;
		else
			return chatSocket.sendPacket(packetNum, sessionId, bodyData);
	}
	
	public void sendMsgPacket(int packetSeq, String sessionId,String bodyData, String checkMsgId) {
		if(chatSocket != null)
			chatSocket.sendMsgPacket(packetSeq, sessionId, bodyData, checkMsgId);
	}
	
	/**
	 * Overload with an explicit sequence number; unlike the one above it discards the socket's
	 * result.
	 */
	public void sendChatPacket(String packetNum,int packetSeq,String sessionId,String bodyData) {
		if(chatSocket != null)
			chatSocket.sendPacket(packetNum, packetSeq, sessionId, bodyData);
	}
	
	public void setChatReceiverInfo(String receiverId,int isGroup) {
		if(chatSocket != null)
			chatSocket.setReceiverInfo(receiverId, isGroup);
	}
	
	public void getMessageStateFromServer(String startMsgId, String startTime, String updateDate, String sessionId) {
		if(chatSocket != null)
			chatSocket.getMessageStateFromServer(startMsgId, startTime, updateDate, sessionId);
	}
	
	public void sendChat1005Packet() {
		if(chatSocket != null)
			chatSocket.send1005Packet();
	}
	
	
	/** ****************************************************** */
	/** *********** Sooket 종료  ************************ */
	/** ****************************************************** */
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	void registerRestartAlarm() {
		
		// The intent targets ServiceRestartReceiver with a fixed action; unregisterRestartAlarm
		// must build an identical intent and request code for cancel to match.
		Intent intent = new Intent(this,ServiceRestartReceiver.class);
		intent.setAction("ACTION.RESTART.OTOGlobal");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		// Elapsed-realtime clock with the WAKEUP type counts time spent asleep and wakes the
		// device when the alarm is due.
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 10*1000; // 10초 후에 알람이벤트 발생
		
		AlarmManager am =  (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		am.setRepeating(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime, // 처음 repeating시작 시간
				10*1000, // 알람 간격 -10 초 주기로 알람이벤트가 전달된다.
				sender);
	}

	/**
	 * Cancels the alarm set by registerRestartAlarm; called at the start of onCreate.
	 */
	void unregisterRestartAlarm() {
		
		Intent intent = new Intent(this,ServiceRestartReceiver.class);
		intent.setAction("ACTION.RESTART.OTOGlobal");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		AlarmManager am =  (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	
	
	/**
	 * Broadcast actions this service listens for; other components trigger the matching onReceive
	 * branch by sending them.
	 */
	public static final String ACTION_START_POLLING = "ACTION_OTOGLOBAL_START_POLLING";
	public static final String ACTION_PUSH_MESSAGE = "ACTION_OTOGLOBAL_PUSH_MESSAGE";
	public static final String ACTION_UPDATE_FRIEND_GROUP_RELEASE_NEW= "ACTION_OTOGLOBAL_UPDATE_FRIEND_GROUP_RELEASE_NEW";
	public static final String ACTION_UPDATE_CALL_LOG_RELEASE_NEW = "ACTION_OTOGLOBAL_UPDATE_CALL_LOG_RELEASE_NEW";
	public static final String ACTION_DELAY_MESSAGE = "ACTION_OTOGLOBAL_DELAY_MESSAGE";
	public static final String ACTION_START_CONTACT = "ACTION_OTOGLOBAL_START_CONTACT";
	public static final String ACTION_START_BLOG_NOTI = "ACTION_OTOGLOBAL_START_BLOG_NOTI";
	public static final String ACTION_USER_KILL = "ACTION_OTOGLOBAL_USER_KILL";
	public static final String ACTION_PAGE_UPLOAD_COMPLETE = "ACTION_OTOGLOBAL_PAGE_UPLOAD_COMPLETE";
	
	public static final String ACTION_CALL_END = "com.calvivia.android.otog.service.ACTION_CALL_END";
	
	
	private PushMessagePolling polling = null;
	/**
	 * Dispatches on the intent's action; each branch uses a helper built in onCreate or the
	 * application's databases.
	 */
	private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
			GlobalSQLiteExecute globalSql = application.getGlobalSql();
			TalkSQLiteExecute playotoSql = application.getTalkSql();
			
			
			if(intent.getAction().equals(ACTION_CALL_END)){
				
				String callId = intent.getStringExtra("CI");
				
				if(inboundCallingMapper != null){
					// The CI extra carries the ended call's id, which the inbound mapper compares
					// with its own.
					inboundCallingMapper.compareCallEnd(callId);
				}
			} 
			
			else if(intent.getAction().equals(ACTION_UPDATE_FRIEND_GROUP_RELEASE_NEW)) {
				playotoSql.updateRelationInfoReleaseNew(OTOGlobalService.this,true);
			} 
			
			else if(intent.getAction().equals(ACTION_UPDATE_CALL_LOG_RELEASE_NEW)) {
				globalSql.clearUnreadCallLog();
			}
			
			else if(intent.getAction().equals(ACTION_DELAY_MESSAGE)) {
				if(delayMessage != null)
					delayMessage.processDelayStart();
			} 
			
			else if(intent.getAction().equals(ACTION_START_POLLING)) {
				// Re-initialises polling with the current objects and the current isInChatRoom
				// value.
				if(polling != null)
					polling.initSocket(OTOGlobalService.this,playotoSql,globalSql,freeCallingMapper,mvoipCallingMapper,inboundCallingMapper,countryUtil,relationMap,userThumbLoader,isInChatRoom,sipProvider);
			} 
			
			else if(intent.getAction().equals(ACTION_START_CONTACT)) {
				if(contactProcess != null)
					contactProcess.startSyncContact(false,true);
			}
			else if(intent.getAction().equals(ACTION_USER_KILL)){
				
			    // UserKillActivity is launched only when it is not already the top activity, so
			    // repeated broadcasts do not stack it.
			    String activityClassName = PushMessageWapper.getTopActivity(context);		    
			    
			    if(!activityClassName.equalsIgnoreCase("com.calvivia.android.otog.fragment.activitys.UserKillActivity"))
			    {
			    	Intent kIntent = new Intent(context, UserKillActivity.class);
				    kIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |  
				    	    Intent.FLAG_ACTIVITY_CLEAR_TOP |  
				    	    Intent.FLAG_ACTIVITY_NO_ANIMATION);  
				    // The current time truncated to int serves only as a request code, giving each
				    // send its own PendingIntent.
				    PendingIntent i = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), kIntent, 0); 
			    
				    try {  
				    	// A failed send is logged and otherwise ignored.
				    	i.send();
				    } catch (Exception e) {  
				    	Log.e("OV_GLOBAL", e.toString(), e);
				    }  
			    }
			}
			
		} // End of method onReceive
	};
	
	
	private void registServiceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_FRIEND_GROUP_RELEASE_NEW);
		intentFilter.addAction(ACTION_UPDATE_CALL_LOG_RELEASE_NEW);
		intentFilter.addAction(ACTION_DELAY_MESSAGE);
		intentFilter.addAction(ACTION_START_CONTACT);
		intentFilter.addAction(ACTION_START_POLLING);
		intentFilter.addAction(ACTION_START_BLOG_NOTI);
		intentFilter.addAction(ACTION_USER_KILL);
		
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(ACTION_PAGE_UPLOAD_COMPLETE);
		
		intentFilter.addAction(ACTION_CALL_END);

		// On Android 13 and later the receiver is registered as not exported, so other apps cannot
		// deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(serviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(serviceReceiver, intentFilter);
		}
	}

	private void unRegistServiceReceiver() {
		unregisterReceiver(serviceReceiver);
	}
	
	
	/**
	 * Sends ACTION_USER_KILL, which serviceReceiver handles while the service is running.
	 */
	public static void startUserKill(Context context){
		if(context != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_USER_KILL);
			context.sendBroadcast(intent);
		}
	}
	
	
	
	/**
	 * Sends a broadcast whose action is not in this service's filter.
	 */
	public static void startGotoMarket(Context context) {
		if(context != null) {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_GO_MARKET");
			context.sendBroadcast(intent);
		}
	}
	
	
	/**
	 * scanRemain counts files still being scanned; the connection is closed when it reaches zero.
	 */
	private MediaScannerConnection msc = null;
	private int scanRemain = 0;
	/**
	 * Only connects; scanning begins in onMediaScannerConnected once the connection is up.
	 */
	public void  scanOTOGlobalFolder() {
		msc = new MediaScannerConnection(this, mscClient);
    	msc.connect();
	}
	
	private MediaScannerConnection.MediaScannerConnectionClient mscClient = new MediaScannerConnection.MediaScannerConnectionClient() {
		
		@Override
		public void onMediaScannerConnected() {
			
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/OTO_Global/");
			
			
			// listFiles returns null when the folder does not exist or cannot be read, which falls
			// to the disconnect branch below.
			File [] fileNames = f.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					
					// Suffix match is case-sensitive, so names ending in .JPG or .MP4 are not
					// scanned.
					if(filename.endsWith(".mp4") || filename.endsWith(".jpg")) {
						return true;
					}
					
					return false;
				}
			});
			
			if(fileNames != null && fileNames.length > 0) {
				// The count is set before any scan starts, so an early completion callback cannot
				// reach zero too soon; both blocks lock the same client object.
				synchronized(this) {
					scanRemain = fileNames.length;
				}
				for(int i=0; i<fileNames.length; i++) {
					msc.scanFile(fileNames[i].getAbsolutePath(), null);
				}
			} else {
				msc.disconnect();
			}
		}
		
		@Override
		public void onScanCompleted(String path, Uri arg1) {
			synchronized(this) {
				// Disconnects after the last callback: with 3 files the count goes 3, 2, 1, 0 and
				// the third completion closes the connection.
				if(--scanRemain == 0)
					msc.disconnect();
			}
		}
	};
	
	
	
	/**
	 * At most one overlay is tracked; showing a new one removes the previous one first.
	 */
	private View advertiseView;
	private WindowManager windowManager;	
	/**
	 * Shows a bottom overlay with an ad, flag, number and landline and mobile rates for about 5 s;
	 * does nothing when rateInfo is null.
	 */
	public void showToastAdvertise(final Context mContext , final OTOAd otoAd, Hashtable<String, RateInfo> rateInfo, Hashtable<String, RateInfo> baseRateInfo ,Exchange exchange, String fId, String name, String number, String uniqueId,final int iCallMode)
	{	
		if(rateInfo != null){
			
			CountryUtil cUtil = new CountryUtil(this);
			LayoutInflater inflate = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			if(windowManager != null && advertiseView != null) {
				windowManager.removeView(advertiseView);
			}
			advertiseView = inflate.inflate(R.layout.toast_calling_conect_advertise, null);						
			// Captured so the delayed runnable can tell whether its overlay is still the current
			// one.
			final View toastView = advertiseView;
			
			final OTOADView adView = (OTOADView)advertiseView.findViewById(R.id.ll_calling_advertise);
			otoAd.loadAdvertise(adView , 10001 , "CALLONG_BEFORE");
			
			ImageView ivFlag = (ImageView)advertiseView.findViewById(R.id.iv_calling_toast_flag);
			ivFlag.setImageResource(cUtil.getFlag(uniqueId));
			
			TextView tvNumber = (TextView)advertiseView.findViewById(R.id.tv_calling_toast_number);
			tvNumber.setText(number);
			
			TextView tvLandRate = (TextView)advertiseView.findViewById(R.id.tv_calling_toast_rate_land);
			TextView tvMobileRate = (TextView)advertiseView.findViewById(R.id.tv_calling_toast_rate_mobile);
			
			TextView tvLandSymbol = (TextView)advertiseView.findViewById(R.id.tv_calling_toast_rate_land_symbol);
			TextView tvMobilSymbol = (TextView)advertiseView.findViewById(R.id.tv_calling_toast_rate_mobile_symbol);
			
			String curLog = DeviceInfoUtil.getLocCtr(this);
			// Rate key is location country, call-type label indexed by iCallMode, and uniqueId
			// concatenated; baseRateInfo is tried when the first table has no entry.
			RateInfo rate = (RateInfo)rateInfo.get(curLog+RateInfo.CALL_TYPE[iCallMode]+uniqueId);
			
			if(rate == null && baseRateInfo != null){
				rate = (RateInfo)baseRateInfo.get(curLog+RateInfo.CALL_TYPE[iCallMode]+uniqueId);
			}
			
			
			PFPrefixUtil pfPrefixUtil = new PFPrefixUtil();
			CountryItem cItem = cUtil.getCountry(uniqueId);

			if(rate != null){
				String appLang = getSharedPreferences("COMMON", Context.MODE_PRIVATE).getString("LANGUAGE", "LT0001");
				
				// Price is shown unless the landline state is F, or P with getPreFixInfo returning
				// 0 for this number; for example P with a nonzero result still shows a price,
				// while P with 0 shows Free.
				if(!rate.landlineFreeState.equals("F") && !(rate.landlineFreeState.equals("P") && (pfPrefixUtil != null && pfPrefixUtil.getPreFixInfo(uniqueId, cItem.strCountryCode, number, false) == 0))){
					
					String landRateString = StringUtil.changeMoneyFromCurrency(rate.landlineRate, exchange.exchangeRate, exchange.decimalPlace, exchange.exchangeId, true);
					tvLandRate.setText(landRateString);
					tvLandSymbol.setText(exchange.exchangeSymbol.replace("$","\uFFE0"));
					tvMobilSymbol.setText(exchange.exchangeSymbol.replace("$","\uFFE0"));
					
				}else{
					// The Korean word is used when the LANGUAGE preference is LT0001, which is
					// also its default, otherwise English.
					if(appLang.equals("LT0001"))
						
						tvLandRate.setText("무료");
					
					else
						tvLandRate.setText("Free");
						
					tvLandSymbol.setText("");
					tvMobilSymbol.setText("");
				}
				
				// Same rule as landline, but getPreFixInfo is asked with its last argument true.
				if(!rate.mobileFreeState.equals("F") && !(rate.mobileFreeState.equals("P") && (pfPrefixUtil != null && pfPrefixUtil.getPreFixInfo(uniqueId, cItem.strCountryCode, number, true) == 0))){
					
					String mobileRateString = StringUtil.changeMoneyFromCurrency(rate.mobileRate, exchange.exchangeRate, exchange.decimalPlace, exchange.exchangeId, true);
					tvMobileRate.setText(mobileRateString);
					tvMobilSymbol.setText(exchange.exchangeSymbol.replace("$","\uFFE0"));
					
				}else{
					if(appLang.equals("LT0001"))
						tvMobileRate.setText("무료");	
					else
						tvMobileRate.setText("Free");
					
					// Only the mobile symbol is cleared here; the landline symbol keeps what the
					// landline branch set.
					tvMobilSymbol.setText("");
				}
				
			}else{
				// With no rate found in either table both rates show a dash and no symbols.
				tvLandRate.setText("-");
				tvMobileRate.setText("-");
				tvLandSymbol.setText("");
				tvMobilSymbol.setText("");
			}
			
			
			windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// Full-screen, translucent, non-focusable phone-type window, so it does not take key
			// focus from what is beneath it.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_PHONE ,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ,PixelFormat.TRANSLUCENT );
			params.gravity = Gravity.BOTTOM;
			windowManager.addView(advertiseView, params);
			
			// After 5000 ms the overlay is removed only if it is still current, while the ad is
			// paused and stopped in every case.
			mHandler.postDelayed(new Runnable() {
				
				public void run() {
					// Example: overlay A at 0 s, B at 3 s removes A; A's runnable at 5 s sees B is
					// current and leaves it, and B is removed at 8 s.
					if(windowManager != null && advertiseView != null && advertiseView == toastView) {
						windowManager.removeView(advertiseView);
						advertiseView = null;
					}
					
					adView.onPause();
					
					otoAd.stopAdvertise(adView);
				}
			}, 5000); // timeout 5초
			
		}
	} 
	
	
}
