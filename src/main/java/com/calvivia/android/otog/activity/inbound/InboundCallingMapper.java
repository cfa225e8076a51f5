/*
 * Runs one incoming VoIP call from ringing to teardown. It holds the per-call server details and
 * audio settings, plus a numeric stage in useState that the callbacks move forward. initCallInfo
 * loads a call and picks a path by API level. From 14 up, SipProvider is configured and
 * onSipStateChangeListener drives ringing, registration, answer and end. Below 14, ringing starts
 * at once, startRegist builds a VoIPHandler, and voipListener reports its progress. callEnd is the
 * common exit, and releaseCallInfo restores the saved audio state and clears the per-call fields
 * for the next call.
 */
package com.calvivia.android.otog.activity.inbound;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.calvivia.android.mvoip.VoIPDefine;
import com.calvivia.android.mvoip.VoIPHandler;
import com.calvivia.android.mvoip.VoIPListener;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.MVoipCrashUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.noti.InboundCallNotification;
import com.calvivia.android.otog.utils.noti.MissedCallNotification;
import com.calvivia.android.otog.utils.push.PushMessageWapper;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.sip.SipProvider;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.lang.reflect.Method;

public class InboundCallingMapper {
	/**
	 * The code compares these stages with < and >=, so their numeric order matters: -1 before
	 * answer, 0 after startRegist below API 14, 1 on registration, 2 once the call is connected, 4
	 * while teardown is pending.
	 */
	public static final int USER_STATE_NORMAL = -1;
	public static final int USER_STATE_REGIST_WAIT = 0;
	public static final int USER_STATE_REGIST_COMPLETE = 1;
	public static final int USER_STATE_CALL_START = 2;
	public static final int USER_STATE_END = 3;
	public static final int USER_STATE_END_WAIT = 4;
	/**
	 * isAudioVolumeType is VOLUME_MEDIA while bellRingStart is ringing, and VOLUME_CALL again
	 * after bellRingStop or releaseCallInfo.
	 */
	public static final int VOLUME_MEDIA = 1;
	public static final int VOLUME_CALL = 2;
	/**
	 * onCallStart fires when either engine reports the call connected; onFinishActivity fires when
	 * the call is over and its per-call state is being released.
	 */
	public interface OnInboundCallingListener{
		public void onCallStart();
		public void onFinishActivity();
	}
	private OnInboundCallingListener onInboundCallingListener = null;
	private int echoCancel;
	private int rxGain;
	private int txGain;
	private int audioDriver;
	private int audioSource;
	private int audioManager;
	private int sampleRate;
	private String hdCodec;
	private String sdCodec;
	public boolean isCall = false;
	public boolean isForceFinish = false;
	public String senderId;
	private String mvId;
	private String mvIp;
	private String mvPort;
	private String mvPwd;
	private String callId;
	private String channel;
	private String channelStart;
	private Vibrator vibrator = null;
	public int useState = USER_STATE_NORMAL;
	private Handler handler;
	/**
	 * isTerminate records that destory() was called so each handler is destroyed at most once;
	 * isUnRegist and isEndPacketSend likewise let unRegist and the end report run once per call.
	 */
	private boolean isTerminate = false;
	private boolean isUnRegist = false;
	private boolean isEndPacketSend = false;
	public boolean isMute = false;
	public boolean isSpeaker = false;
	/**
	 * Only the path below API 14 uses this; it is set in voIPListenerAnswered, and
	 * getCallStartTime returns it there, so 0 means the call never connected.
	 */
	private long callStartTime = 0;
	private VoIPHandler voipHandler = null;
	private SipProvider sipProvider = null;
	public int isAudioVolumeType = VOLUME_CALL;
	private InboundCallNotification callNoti = null;
	private Context context = null;
	public AudioManager aManager = null;
	/**
	 * Two-way handshake between the user's answer (startRegist) and SIP registration
	 * (onRegistSuccessListener): the first of the two only sets this flag, and the second calls
	 * accept.
	 */
	private boolean isReadyCall = false;
	/**
	 * Both values are captured in initCallInfo before the speaker is changed, and written back in
	 * releaseCallInfo.
	 */
	private int saveAudioMode = AudioManager.MODE_NORMAL;
	private boolean savedIsSpeakerPhoneOn = false;
	private MediaPlayer bellRingAudio = null;
	private TalkSQLiteExecute talkSql; 
	private GlobalSQLiteExecute globalSql; 
	private CountryUtil countryUtil; 
	private TelephonyManager telephonyMgr;
	/**
	 * releaseCallInfo writes this back to STREAM_MUSIC unless it is -1. The field starts at 0, so
	 * if setMusicVolumn was never called, release sets the music stream to 0.
	 */
	private int musicVolumn;
	private RelationMap relationMap;
	/**
	 * Set only by callEnd(String); it keeps onCallEndStartListener from logging a missed call for
	 * that end.
	 */
	private boolean usedCancel = false;
	/**
	 * Sent in the end report by callEndSendTask; callEnd(String) sets it, and callEnd() may
	 * overwrite it according to useState.
	 */
	private String endType = "3";
	public boolean isAnswer;
	private PhoneCallStateListener incomingCallListener;
	
	/**
	 * new Handler() binds to the Looper of the constructing thread, so the object must be built on
	 * a thread that has one; bell start and stop run there.
	 */
	public InboundCallingMapper(Context context,TalkSQLiteExecute talkSql,GlobalSQLiteExecute globalSql,
								CountryUtil countryUtil,RelationMap relationMap,SipProvider sipProvider){
		this.sipProvider = sipProvider;
		this.context = context;
		this.talkSql = talkSql;
		this.globalSql = globalSql;
		this.countryUtil = countryUtil;
		this.relationMap = relationMap;
		handler = new Handler();
		aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	public void setOnInboundCallingListener(OnInboundCallingListener onInboundCallingListener){
		this.onInboundCallingListener = onInboundCallingListener;
	}
	public void setMusicVolumn(int musicVolumn){
		this.musicVolumn = musicVolumn;
	}
	/**
	 * Must run before startRegist or callEnd, which read the fields stored here. It also resets
	 * every per-call flag so a reused instance starts clean.
	 */
	public void initCallInfo(String hdCodec,String sdCodec,String mvId,String mvIp,String mvPort,
			String mvPwd,String msgId,String callId,String channel,String channelStart,String senderId,int sampleRate,
			int audioDriver,int audioSource,int audioManager ,
			int echoCancel,int rxGain,int txGain,String stunServer,String isTls,String isWSS){
		// Paired with MVoipCrashUtil.stopMvoipCall at the start of callEnd.
		MVoipCrashUtil.startMvoipCall(context, hdCodec, sdCodec, sampleRate, audioDriver, audioSource, audioManager, echoCancel,
		rxGain, txGain);
		// Read before setSpeakerphoneOn below changes the route, so releaseCallInfo can restore
		// what the user had.
		savedIsSpeakerPhoneOn = aManager.isSpeakerphoneOn();
		saveAudioMode = aManager.getMode();
		this.echoCancel = echoCancel;
		this.rxGain = rxGain;
		this.txGain = txGain;
		this.sampleRate = sampleRate;
		this.audioDriver = audioDriver;
		this.audioSource = audioSource;
		this.audioManager = audioManager;
		this.hdCodec = hdCodec;
		this.sdCodec = sdCodec;
		this.mvId = mvId;
		this.mvIp = mvIp;
		this.mvPort = mvPort;
		this.mvPwd = mvPwd;
		this.callId = callId;
		this.channel = channel;
		this.channelStart = channelStart;
		this.senderId = senderId;
		isEndPacketSend = false;
		isReadyCall = false;
		isAnswer = false;
		isMute = false;
		isSpeaker = false;
		isUnRegist = false;
		isTerminate = false;
		// Below 14 this only changes the handler if one already exists; otherwise setMute returns
		// without storing anything.
		if(Build.VERSION.SDK_INT < 14 ){
			setMute(false);
		}
		usedCancel = false;
		aManager.setSpeakerphoneOn(isSpeaker);
		isCall = true;
		callStartTime = 0;
		useState = USER_STATE_NORMAL;
		if(Build.VERSION.SDK_INT >= 14 ){
			// mvId serves as both user and auth name, and the parsed mvPort fills both port
			// arguments. Ringing waits for onRingStartListener after inboundCall.
			sipProvider.setSipAccountInfo(mvId, mvId, mvPwd, 200, mvIp, StringUtil.transStringToInteger(mvPort), 
					StringUtil.transStringToInteger(mvPort),
					"", -1, stunServer, DeviceInfoUtil.getDeviceId(context), onSipStateChangeListener,isTls,isWSS);
			sipProvider.inboundCall(null);
		}else{
			//전화 상태 받기위해
			incomingCallListener = new PhoneCallStateListener(context);
			telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_CALL_STATE);
			
			// Cancels any earlier call notification before posting the new one.
			InboundCallNotification.cancelCallNotification(context);
			Intent intent = new Intent(context, InboundCalling.class);
			callNoti = new InboundCallNotification(context, "OTO Global", "Inbound Call", intent);
			aManager.setMode(AudioManager.MODE_NORMAL);
			bellRingStart();
		}
	}
	
	/**
	 * Registers only when no listener is held; releaseCallInfo nulls it, so the next call can
	 * register again.
	 */
	public void initPhoneCallStateListener(){
		if(incomingCallListener == null){
			incomingCallListener = new PhoneCallStateListener(context);
			telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/**
	 * While registered, each CALL_STATE_RINGING event on the cellular line is ended by reaching
	 * the hidden ITelephony.endCall through reflection. Any failure is swallowed, and the cellular
	 * call then rings as usual.
	 */
	public class PhoneCallStateListener extends PhoneStateListener {
	        private Context context;

	        public PhoneCallStateListener(Context context) {
	            this.context = context;
	        }

	        @Override
	        public void onCallStateChanged(int state, String incomingNumber) {
	        	switch (state) {
	            case TelephonyManager.CALL_STATE_RINGING:
	            	try {
	            		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
	                    Class<?> classzz = Class.forName(telephonyManager.getClass().getName());   
	                    Method method = classzz.getDeclaredMethod("getITelephony");   
	           
	                    method.setAccessible(true);   
	                    ITelephony telephonyService = (ITelephony) method.invoke(telephonyManager);   
	                    
	                    telephonyService = (ITelephony) method.invoke(telephonyManager);   
                        telephonyService.getClass().getMethod("endCall").invoke(telephonyService);   
	           
	                } catch (Exception exx) {
	                }
	                break;
	            default:
	            	break;
	            }
	            super.onCallStateChanged(state, incomingNumber);
	        }
	}
	
	/**
	 * Runs from callEndSendTask, onCallEndListener and voIPListenerComplete. It restores the music
	 * volume and stops ringing, then clears the call data, unregisters the phone listener and
	 * cancels the notification. Last, it unmutes and restores the speaker and audio mode.
	 */
	public void releaseCallInfo(){
		if(musicVolumn != -1){
			AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolumn, 0);
		}
		bellRingStop();
		mvId = null;
		mvIp = null;
		mvPort = null;
		mvPwd = null;
		callId = null;
		channel = null;
		isEndPacketSend = false;
		callStartTime = 0;
		isCall = false;
		isForceFinish = false;
		isUnRegist = false;
		isTerminate = false;
		isAnswer = false;
		isMute = false;
		isSpeaker = false;
		
		// Stops the cellular-call rejection once this call is over.
		if(telephonyMgr != null && incomingCallListener != null){
			telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_NONE);
			incomingCallListener = null;
		}
		
		
		if(callNoti != null & context != null){
			InboundCallNotification.cancelCallNotification(context);
			callNoti = null;
		}
		useState = USER_STATE_NORMAL;
		isAudioVolumeType = VOLUME_CALL;
		setMute(false);
		// With a wired headset plugged in, the speaker is forced off rather than restored.
		if(aManager.isWiredHeadsetOn()){
			aManager.setSpeakerphoneOn(false);
		}else{
			aManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn); //초기화 모드 
		}
		aManager.setMode(saveAudioMode); //초기화 모드 
		// Reset so that a second release without a new initCallInfo sets MODE_NORMAL.
		saveAudioMode = AudioManager.MODE_NORMAL;
	}
	
	/**
	 * Posted to the handler. RINGER_MODE_NORMAL plays a looping ringtone chosen by the BELL_RING
	 * preference, where the default and any unknown name give bell_1_30s. RINGER_MODE_VIBRATE
	 * repeats a vibration, and silent mode does nothing.
	 */
	private void bellRingStart(){
		isAudioVolumeType = VOLUME_MEDIA;
		handler.post(new Runnable() {
			@Override
			public void run() {
				AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int ringerMode = aManager.getRingerMode();

				if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
					try {
						SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
						String selectedSound = spf.getString("BELL_RING","Panorama");
						if(selectedSound.equals("Panorama")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_1_30s);
						}else if(selectedSound.equals("Arirang")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_2_24s);
						}else if(selectedSound.equals("OTO theme")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_3_19s);
						}else if(selectedSound.equals("OTO morming")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_4_4s);
						}else if(selectedSound.equals("Cyber race")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_5_17s);
						}else if(selectedSound.equals("Digital Kung fu")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_6_9s);
						}else if(selectedSound.equals("OTO spy")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_7_19s);
						}else if(selectedSound.equals("Spring")){
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_8_34s);
						}else{
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_1_30s);
						}
							// If MediaPlayer.create returned null, this throws into the catch, and
							// the null check below skips start.
							bellRingAudio.setLooping(true);
					} catch (Exception e) {
						Log.e("OV_GLOBAL", e.toString(), e);
					}
					if (bellRingAudio != null) {
						bellRingAudio.start();
					}
				} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					if (vibrator == null)
						vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// The pattern alternates off and on from index 0: 50 ms off, then 1000 ms on
					// and 1000 ms off three times, then 1000 ms on; repeat index 0 starts over
					// with the 50 ms pause.
					long[] pattern = { 50, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
					vibrator.vibrate(pattern, 0);
				}
			}
		});
	}
	
	/**
	 * Runs on its own thread because it sends over the network. After sending the end report, it
	 * finishes the call itself only if useState is still NORMAL; later stages are left to
	 * onCallEndListener or voIPListenerComplete.
	 */
	private Runnable callEndSendTask = new Runnable() {
		@Override
		public void run() {
			SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			
			String data = TalkMakePacket.make1840(spf.getString("SESSION_ID", ""),callId,channel,channelStart,endType);
			RSAUtil.sendRSAEncryptData(spf, data, spf.getString("SESSION_ID", ""),
					"http://api1.talk.example:8080/message", "1840", "1840", "POST");
			if (useState == USER_STATE_NORMAL) {
				releaseCallInfo();
				if(onInboundCallingListener != null){
					onInboundCallingListener.onFinishActivity();
				}
			}
		}
	};
	
	/**
	 * Reports the completed registration with mvId. If the reply parses and retCode is not 1, the
	 * call is ended; a null reply or a failed parse leaves the call running.
	 */
	private Runnable registCompleteSendTask = new Runnable() {
		@Override
		public void run() {
			
			SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			String data = TalkMakePacket.make1830(spf.getString("SESSION_ID", ""),callId,channel,channelStart,mvId);
			
			OVPacketResult packet = RSAUtil.sendRSAEncryptData(spf, data, spf.getString("SESSION_ID", ""),
					"http://api1.talk.example:8080/message", "1830", "1830", "POST");
			
			if(packet != null && packet.bodyData != null){
				// end the call when the server does not accept the registration
				TalkNewParseBase tnb = new TalkNewParseBase();
				if (tnb.parse(packet.bodyData) == true && tnb.retCode != 1) {
					callEnd();
				}
			}
		}
	};
	
	/**
	 * Started only from onRegistSuccessListener. It polls every 100 ms and returns as soon as
	 * useState leaves REGIST_COMPLETE. If the state is still REGIST_COMPLETE after 40 s, or the
	 * wait throws, the call is ended.
	 */
	private Runnable aliveCheckTask = new Runnable() {
		@Override
		public void run() {
			try {
				long time = System.currentTimeMillis();
				while (time + 40 * 1000 >= System.currentTimeMillis()) {
					if (useState != USER_STATE_REGIST_COMPLETE)
						return;
					synchronized (aliveCheckTask) {
						// wait(100) serves as a 100 ms pause between checks.
						aliveCheckTask.wait(100);
					}
				}
				callEnd();
			} catch (Exception e) {
				callEnd();
			}
		}
	};
	
	/**
	 * Returns a value of 0 or less while the call has not connected; onCallEndStartListener uses
	 * that to decide on a missed-call entry.
	 */
	public long getCallStartTime(){
		if(Build.VERSION.SDK_INT >= 14 ){
			if(sipProvider != null){
				return sipProvider.getCallStartTime();
			}else{
				return 0;
			}
		}else{
			return callStartTime;
		}
	}
	/**
	 * Toggles the flag and returns it. With a wired headset plugged in, only the flag changes and
	 * the route stays as it is.
	 */
	public boolean setSpeaker(){
		isSpeaker = !isSpeaker;
		if(aManager != null && !aManager.isWiredHeadsetOn()){
			aManager.setSpeakerphoneOn(isSpeaker);
		}
			return isSpeaker;
	}
	/**
	 * Below 14 with no handler yet, the argument is returned but not stored.
	 */
	public boolean setMute(boolean isMute){
		if(Build.VERSION.SDK_INT >= 14 ){
			this.isMute = isMute;
			if(sipProvider != null){
				sipProvider.setMute(isMute);
			}
			return isMute;
		}else{
			if(voipHandler == null){
				return isMute;
			}else{
				this.isMute = isMute;
				voipHandler.setMuteEnabled(isMute);
				return isMute;
			}
		}
	}
	
	/**
	 * Stores the toggled flag even before a handler exists; voIPListenerAnswered then pushes a
	 * pending mute to the handler.
	 */
	public boolean setMute(){
		if(Build.VERSION.SDK_INT >= 14 ){
			isMute = !isMute;
			if(sipProvider != null){
				sipProvider.setMute(isMute);
			}
			return isMute;
		}else{
			isMute = !isMute;
			if(voipHandler != null){
				voipHandler.setMuteEnabled(isMute);
			}
			return isMute;
		}
	}
	
	public void sendDtmf(String dtmf){
		if(Build.VERSION.SDK_INT >= 14 ){
			if(sipProvider != null){
				sipProvider.sendDTMF(dtmf);
			}
		}else{
			if(voipHandler != null){
				voipHandler.sendDtmf(dtmf);
			}
		}
	}
	
	/**
	 * Refreshes the flag from the actual route, since the system or a headset can change it.
	 */
	public boolean getSpeaker(){
		if(aManager != null){
			isSpeaker = aManager.isSpeakerphoneOn();
		}
		return isSpeaker;
	}
	
	/**
	 * Posting to the same handler as bellRingStart keeps the order, so a stop queued after a start
	 * runs after it.
	 */
	private void bellRingStop(){
		isAudioVolumeType = VOLUME_CALL;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bellRingAudio != null && bellRingAudio.isPlaying()) {
					bellRingAudio.stop();
					bellRingAudio.release();
					bellRingAudio = null;
				}
				if (vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
			}
		});
	}
	
	/**
	 * Records the caller's end type and suppresses the SIP missed-call entry. callEnd() may still
	 * replace the type: from 14 up, once the call has started, it becomes "0"; below 14, before
	 * the call has started, it becomes "1".
	 */
	public void callEnd(String type){
		this.endType = type;
		this.usedCancel = true;
		callEnd();
	}
	
	/**
	 * Only the first call per call logs and sends the end report; repeat calls still drive
	 * teardown. Below 14 the stage decides the step: 0 destroys the handler, 1 or 2 hangs up, and
	 * 4 unregisters. For example, mvoipHangup sets 4, the engine's hangup callback calls back
	 * here, and the handler then unregisters.
	 */
	public void callEnd() {
		MVoipCrashUtil.stopMvoipCall(context);
		if (isEndPacketSend == false) {
			isEndPacketSend = true;
			
			if(Build.VERSION.SDK_INT >= 14 ){
				if(useState < USER_STATE_CALL_START){
					PushMessageWapper.insertInboundCallLog(context, 2, senderId,talkSql,globalSql,countryUtil);//missed call 이력 추가
				}else if(useState >= USER_STATE_CALL_START){
					endType = "0";
				}
			}else{
				if(useState < USER_STATE_CALL_START){
					PushMessageWapper.insertInboundCallLog(context, 2, senderId,talkSql,globalSql,countryUtil);//missed call 이력 추가
					endType = "1";
				}else if(useState >= USER_STATE_CALL_START){
					endType = "0";
				}
			}
			// A new thread, because callEndSendTask makes a network request.
			new Thread(callEndSendTask).start();
		}
		if(Build.VERSION.SDK_INT >= 14 ){
			if(sipProvider != null){
				sipProvider.endCall();
			}
		}else{
			Log.i("OV_GLOBAL","inbound call end :: " + useState);
			if (useState != USER_STATE_NORMAL) {
				if(useState < USER_STATE_REGIST_COMPLETE){//콜 종료 당시, mvoip 호출 직후.
					useState = USER_STATE_END_WAIT;
					if(voipHandler   != null) {
						if(!isTerminate){
							isTerminate = true;
							voipHandler.destory();
						}
					}
				}else{
					if(useState  == USER_STATE_REGIST_COMPLETE || useState  == USER_STATE_CALL_START ){
						mvoipHangup();
					}else if(useState == USER_STATE_END_WAIT){
						mvoipUnRegist();
					}else{
						mvoipUnRegist();
					}
				}
			}
		}
	}
	
	/**
	 * Skips when there is no handler, when it has already unregistered, or after destroy. If
	 * unRegist returns a value other than 1, the handler is destroyed directly instead of through
	 * voIPListenerUnRegistered.
	 */
	public void mvoipUnRegist(){
		if(voipHandler  == null) {
			return;
		}
		
		if(isUnRegist){
			return;
		}
		if(isTerminate){
			return;
		}
		isUnRegist = true;
		VoIPDefine.Error registError = voipHandler.unRegist();
		if(registError.value() != 1){
			isTerminate = true;
			voipHandler.destory();
		}
	}
	
	/**
	 * Setting END_WAIT first makes repeat calls do nothing. A hangup result other than 1 destroys
	 * the handler at once.
	 */
	public void mvoipHangup(){
		if(useState != USER_STATE_END_WAIT){
			useState = USER_STATE_END_WAIT;
			if(!isTerminate){
				VoIPDefine.Error hangUperror = voipHandler.hangup();
				if(hangUperror.value() != 1){
					isTerminate = true;
					voipHandler.destory();
				}
			}
		}
	}
	
	/**
	 * The user's answer. From 14 up, it completes the isReadyCall handshake. Below 14 it acts only
	 * from NORMAL, so repeated taps are ignored.
	 */
	public void startRegist(){
		if(Build.VERSION.SDK_INT >= 14 ){
			bellRingStop();
			isAnswer = true;
			if (!isReadyCall) {
				isReadyCall = true;
			}else{
				sipProvider.accept(false);
			}
		}else{
			if (useState == USER_STATE_NORMAL) {
				bellRingStop();
				isAnswer = true;
				int port = StringUtil.transStringToInteger(mvPort);
				// Set before initVoipHandler so that a callEnd raised inside it, on a library or
				// codec failure, takes the REGIST_WAIT branch and destroys the handler.
				useState = USER_STATE_REGIST_WAIT;
				initVoipHandler();
				// If the port parses to -1, no account is set and no registration is started.
				if (port != -1) {
					voipHandler.setAccountConfig(mvId, 		 	mvPwd, 	 	  mvIp, 	 StringUtil.transStringToInteger(mvPort), DeviceInfoUtil.getDeviceId(context), 0,
							true);
					voipHandler.regist();
				}
			}
		}
	}
	
	/**
	 * Called when SIP ringing starts: it posts the notification, rings, and brings up
	 * InboundCalling. SINGLE_TOP with CLEAR_TOP reuses an instance already on top.
	 */
	private void startInboundActivity(){
		Log.i("OV_GLOBAL","startInboundActivity");
		Intent intent = new Intent(context, InboundCalling.class);
		callNoti = new InboundCallNotification(context, context.getString(R.string.app_name), "Inbound Call", intent);
		aManager.setMode(AudioManager.MODE_NORMAL);
		bellRingStart();
		Intent msgIntent = new Intent(context,
				InboundCalling.class);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), msgIntent, 0);
		try {
			pIntent.send();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
	
	/**
	 * The listener and context are set before initialize, and the audio settings before
	 * loadLibrary. Codecs are set only after the library loads, and sdCodec fills all three codec
	 * slots. A load error or an empty sdCodec ends the call.
	 */
	private void initVoipHandler(){
		voipHandler = new VoIPHandler();
		voipHandler.setListener(voipListener);
		voipHandler.setContext(context);
		voipHandler.initialize();
		voipHandler.setMuteEnabled(false);
		voipHandler.setHoldEnabled(false);
		voipHandler.setAudioSource(sampleRate, audioDriver, audioSource, audioManager, echoCancel, rxGain, txGain);
		VoIPDefine.Error error = voipHandler.loadLibrary();// 음성 모듈 로드
		if(error != VoIPDefine.Error.NORMAL){
			callEnd();
		}else{
			if(!TextUtils.isEmpty(sdCodec)){
				voipHandler.setCodecConfig(VoIPDefine.getCodecValue(sdCodec), VoIPDefine.getCodecValue(sdCodec), VoIPDefine.getCodecValue(sdCodec));
			}else{
				callEnd();
			}
		}
	}
	/**
	 * Ends the call only when the given id matches the current one, so a null id or an id from
	 * another call does nothing.
	 */
	public void compareCallEnd(String callId){
		if(callId != null && this.callId != null){
			if(callId.equals(this.callId)){
				callEnd();
			}
		}
	}
	
	private SipProvider.OnSipStateChangeListener onSipStateChangeListener = new SipProvider.OnSipStateChangeListener() {
		
		@Override
		public void onRingStartListener() {
			startInboundActivity();
			
		}
		
		@Override
		public void onRingEndListener() {
			
		}
		
		// Starts the 40 s alive check and the registration report. It accepts at once if the user
		// has already answered; otherwise it sets isReadyCall for startRegist.
		@Override
		public void onRegistSuccessListener() {
			useState = USER_STATE_REGIST_COMPLETE;
			if (useState == USER_STATE_REGIST_COMPLETE) {
				new Thread(aliveCheckTask).start();
				new Thread(registCompleteSendTask).start();

				if (isReadyCall) {
					sipProvider.accept(false);
				}else{
					isReadyCall = true;
				}
			}
		}
		
		@Override
		public void onConnectSuccessListener() {

		}
		
		@Override
		public void onCallStartListener() {
			// Logs a connected call (type 1) and tells the UI the call has started.
			useState = USER_STATE_CALL_START;
			PushMessageWapper.insertInboundCallLog(context,1, senderId,talkSql,globalSql,countryUtil);
			if(onInboundCallingListener != null){
				onInboundCallingListener.onCallStart();
			}
		}
		
		@Override
		public void onCallEndStartListener() {
			// If the call never connected and the end did not come through callEnd(String), it
			// logs a missed call and posts a missed-call notification.
			useState = USER_STATE_END_WAIT;
			if(getCallStartTime() <= 0 && !usedCancel){
				PushMessageWapper.insertInboundCallLog(context, 2, senderId,talkSql,globalSql,countryUtil);//missed call 이력 추가
				new MissedCallNotification(context, 
		    			R.drawable.blog_ico_freecall, 
		    			talkSql, 
		    			331331, 
		    			senderId, 
		    			context.getString(R.string.cm_title_push), 
		    			context.getString(R.string.callhistory_missed_call),
		    			true,relationMap);
			}
		}
		
		@Override
		public void onCallEndListener() {
			// The UI is finished before releaseCallInfo clears the call state.
			if(onInboundCallingListener != null){
				onInboundCallingListener.onFinishActivity();
			}
			releaseCallInfo();
		}
	};
	private VoIPListener voipListener = new VoIPListener(){
		
		@Override
		public void voIPListenerUnRegistered() {
			Log.i("OV_GLOBAL","voIPListenerUnRegistered");
			if(voipHandler  != null){
				if(!isTerminate){
					isTerminate = true;
					voipHandler.destory();
				}
			}
		}
		
		@Override
		public void voIPListenerNotRegistered() {
			Log.i("OV_GLOBAL","voIPListenerNotRegistered");
			// Registration failures end the call only before registration completes; later ones
			// are ignored.
			if(useState < USER_STATE_REGIST_COMPLETE){
				callEnd();
			}
		}
		@Override
		public void voIPListenerRegisterError(String errorReason) {
			Log.i("OV_GLOBAL","voIPListenerRegisterError : " + errorReason);
			if(useState < USER_STATE_REGIST_COMPLETE){
				callEnd();
			}
		}


		@Override
		public void voIPListenerCallError(String arg0) {
			Log.i("OV_GLOBAL","voIPListenerCallError : " + arg0);
			callEnd();
		}


		@Override
		public void voIPListenerIncoming(String arg1, String arg2) {
			Log.i("OV_GLOBAL","voIPListenerIncoming");
			if(voipHandler != null){
				VoIPDefine.Error error = voipHandler.accept();
				if(error != com.calvivia.android.mvoip.VoIPDefine.Error.NORMAL){
					if(useState != USER_STATE_REGIST_COMPLETE && useState != USER_STATE_CALL_START){
						callEnd();
					}
				}
			}
		}


		@Override
		public void voIPListenerHangup() {
			Log.i("OV_GLOBAL","voIPListenerHangup");
			callEnd();
		}


		@Override
		public void voIPListenerFailDialing() {
			Log.i("OV_GLOBAL","voIPListenerFailDialing");
			callEnd();
		}


		@Override
		public void voIPListenerComplete() {
			// The final step below API 14: it releases the call, finishes the UI and drops the
			// handler, so startRegist builds a fresh one next time.
			Log.i("OV_GLOBAL","voIPListenerComplete");
			releaseCallInfo();
			if(onInboundCallingListener != null){
				onInboundCallingListener.onFinishActivity();
			}
			voipHandler = null;
		}


		@Override
		public void voIPListenerAnswered() {
			Log.i("OV_GLOBAL","voIPListenerAnswered");
			// Applies a mute that was toggled before the handler could take it.
			if(isMute){
				voipHandler.setMuteEnabled(isMute);
			}
			useState = USER_STATE_CALL_START;
			PushMessageWapper.insertInboundCallLog(context,1, senderId,talkSql,globalSql,countryUtil);
			// The start time that getCallStartTime returns below API 14.
			callStartTime = System.currentTimeMillis();
			if(onInboundCallingListener != null){
				onInboundCallingListener.onCallStart();
			}
		}


		@Override
		public void voIPListenerRegistered() {
			Log.i("OV_GLOBAL","voIPListenerRegistered");
			// Sends the registration report; unlike the SIP path, no alive check is started here.
			useState = USER_STATE_REGIST_COMPLETE;
			if (useState == USER_STATE_REGIST_COMPLETE) {
				new Thread(registCompleteSendTask).start();
			}
		}


		@Override
		public void voIPListenerRegistering() {
			Log.i("OV_GLOBAL","voIPListenerRegistering");
			
		}


		@Override
		public void voIPListenerMissCatchCall(String arg1, String arg2) {
			Log.i("OV_GLOBAL","voIPListenerMissCatchCall");
			
		}

		@Override
		public void voIPListenerDialing() {
			Log.i("OV_GLOBAL","voIPListenerDialing");
			
		}
	};
}
