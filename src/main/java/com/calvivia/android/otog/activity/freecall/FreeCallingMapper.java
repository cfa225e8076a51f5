/*
 * Runs one free voice call at a time: it reads the call's parameters from an Intent, opens an HTTP
 * signalling socket to the message server, and exchanges encrypted, numbered packets that move the
 * call along the integer useState ladder. Media setup goes to VoIPHandler on devices below Ice
 * Cream Sandwich and to SipProvider on newer ones. Server replies arrive through packetListener
 * into processPacket, and the media engines report back through voipListener or
 * onSipStateChangeListener; these routes lead to callEnd and releaseCallInfo. Tones and vibration
 * run on the static handler's thread, and audio mode, speakerphone and music volume are saved in
 * initCallInfo and restored in releaseCallInfo. The screen learns of progress through
 * OnFreeCallingListener, and setMusicVolumn should precede setCallData because initCallInfo scales
 * the music volume from those values.
 */
package com.calvivia.android.otog.activity.freecall;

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
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.MVoipCrashUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.noti.CallNotification;
import com.calvivia.android.otog.utils.noti.MissedCallNotification;
import com.calvivia.android.otog.utils.push.PushMessageWapper;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1600;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1610_1620;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1635;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1640;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.sip.SipProvider;
import com.calvivia.android.util.socket.packet.OVAsyncHttpPacketProcess;
import com.calvivia.android.util.socket.packet.OVPacketListener;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps all per-call state in mutable fields that initCallInfo and releaseCallInfo reset, so the
 * same instance can serve successive calls.
 */
public class FreeCallingMapper {
	/**
	 * Call states are compared numerically elsewhere, so their order matters. useState <= 0 means
	 * nothing is registered yet (NORMAL or WAIT), < REGIST_COMPLETE means registration has not
	 * finished, and >= END covers END, END_WAIT, BUSY and NETWORK_ERROR; renumbering breaks those
	 * tests.
	 */
	public static final int USER_STATE_NORMAL = -1;
	public static final int USER_STATE_WAIT = 0;
	public static final int USER_STATE_REGIST_WAIT = 1;
	public static final int USER_STATE_REGIST_COMPLETE = 2;
	public static final int USER_STATE_CALL_START = 3;
	public static final int USER_STATE_END = 4;
	public static final int USER_STATE_END_WAIT = 5;
	public static final int USER_STATE_BUSY = 6;
	public static final int USER_STATE_NETWORK_ERROR = 7;
	/**
	 * Values for isAudioVolumeType; bellRingStart sets MEDIA while ringing and bellRingStop
	 * switches back to CALL.
	 */
	public static final int VOLUME_MEDIA = 1;
	public static final int VOLUME_CALL = 2;
	/**
	 * Static, so the Handler built by the most recent constructor serves every instance. It is
	 * bound to the looper of the thread that ran that constructor, and all MediaPlayer and
	 * Vibrator work is posted to it.
	 */
	private static Handler handler = null;
	private Context context = null;
	private PhoneCallStateListener incomingCallListener;
	private TelephonyManager telephonyMgr;

	public TalkSQLiteExecute talkSql = null;
	public GlobalSQLiteExecute globalSql = null;
	private Vibrator vibrator = null;

	/**
	 * Only the write side is used; it serialises callEnd, mvoipRegist and the 1635 end path.
	 * Because the lock is reentrant, the 1635 branch can hold it and still call callEnd, which
	 * locks again on the same thread.
	 */
	private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private final Lock writeLock = readWriteLock.writeLock();

	public OnFreeCallingListener onFreeCallingListener = null;

	/**
	 * Last non-success return code from the server, reported through onErrorCode; releaseCallInfo
	 * restores the neutral value 1.
	 */
	public long lastRetCode = 1;
	private CallNotification callNoti = null;
	private String curLocation = null;

	public String senderId = null;
	public boolean isCall = false;
	public boolean isInCall = false;
	public boolean isInsertCallLog = false;
	public boolean isAcceptCall = false;
	/**
	 * Outgoing calls replace this with the msgId from the 1600 reply, and 1635 end notices are
	 * ignored unless their msgId matches it.
	 */
	private String callId = null; // MSG_ID
	private String serverIp = null;
	/**
	 * Public no-answer timeouts in milliseconds: 40 s for the dialler and 70 s on the receiving
	 * side.
	 */
	public static final int DIAL_NO_ANSWER_TIME = 40000; // ms
	public static final int DIAL_RECEIVER_NO_ANSWER_TIME = 70000; //ms 
	public String displayNumber = null;
	public String displayCtr = null;
	/**
	 * Defaults to 2 and is reset to 2 after each call; it is passed unchanged into the call-log
	 * inserts.
	 */
	public int isVirtual = 2;
	public boolean isForceFinish = false;

	private VoIPHandler voipHandler = null;
	public OVAsyncHttpPacketProcess callSocket = null;

	/**
	 * Current position on the state ladder. The socket callbacks, the media listeners and
	 * processPacket set it, and the screen sees it through onUserSateChange and the public field.
	 */
	public int useState = USER_STATE_NORMAL;
	public boolean isMute = false;
	public boolean isSpeaker = false;
	private long callStartTime = 0L;
	private FRelationInfo fRelationInfo = null;

	private String mvIp = "";
	private String mvPort = "";
	private String mvId = "";
	private String mvPwd = "";
	private String hdCodec = "";
	private String sdCodec = "";
	private int echoCancel = 0;
	private int rxGain = 0;
	private int txGain = 0;
	private int sampleRate = 3;
	private int audioDriver = 1;
	private int audioSource = 0;
	private int audioManager = 0;

	private SipProvider sipProvider = null;
	private String stunServer = "";

	private String isTls = "N";
	private String isWSS = "N";

	public long pingTotal = 0L;
	public int pingCnt = 0;
	public int pingMin = 0;
	public int pingMax = 0;
	public String startTime = "";
	public String endTime = "";
	public long dialStartTime = 0L;
	public int isAudioVolumeType = VOLUME_CALL;

	public AudioManager aManager = null;

	/**
	 * Limits the 1630 end packet to at most one per call. Both busyEnd and callEnd check and set
	 * it, and initCallInfo and releaseCallInfo clear it.
	 */
	private boolean isSendEndData = false;
	/**
	 * A 24-character hex key: a random UUID without its four hyphens has 32 hex digits, and the
	 * first 24 are kept. It is given to RSAUtil when outgoing packets are encrypted, and its bytes
	 * build the ARIACipher that decrypts the replies to 1600, 1605, 1615, 1625, 1630 and 1645.
	 */
	private String ariaKey = "";
	/**
	 * Two-sided handshake flag for incoming calls. Either user acceptance or SIP registration may
	 * come first; whichever does sets the flag, and the other then sees it set and performs the
	 * actual accept.
	 */
	private boolean isReadyCall = false;

	private RelationMap relationMap = null;

	/**
	 * Saved stream volumes, with -1 meaning not supplied. setMusicVolumn fills them;
	 * releaseCallInfo restores the music stream only when musicVolumn is not -1 and then resets
	 * all four.
	 */
	private int musicVolumn = -1;
	private int ringVolumn = -1;
	private int ringMaxVolumn = -1;
	private int musicMaxVolumn = -1;

	private boolean isBluetoothRegist = false;

	/**
	 * Stores collaborators only; the call itself starts later in setCallData. The AudioManager is
	 * looked up here so the audio helpers work before any call.
	 */
	public FreeCallingMapper(Context context, TalkSQLiteExecute talkSql,
			GlobalSQLiteExecute globalSql, RelationMap relationMap,
			SipProvider sipProvider) {
		this.sipProvider = sipProvider;
		this.context = context;
		this.talkSql = talkSql;
		this.globalSql = globalSql;
		this.relationMap = relationMap;
		this.relationMap = relationMap;

		// Replaces the shared static handler, tying tone playback to the thread that builds this
		// mapper.
		handler = new Handler();

		aManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Gives ariaKey a value before any call; initCallInfo draws a fresh one for each call.
		UUID uuid = UUID.randomUUID();
		ariaKey = uuid.toString().replace("-", "").substring(0, 24);
	}

	public void setOnFreeCallingListener(OnFreeCallingListener listener) {
		this.onFreeCallingListener = listener;
	}

	public String getMvIp() {
		return mvIp;
	}

	/**
	 * Must run before setCallData, because initCallInfo compares these values to decide whether to
	 * raise the music stream for the ring tones.
	 */
	public void setMusicVolumn(int musicVolumn, int ringVolumn,
			int ringMaxVolumn, int musicMaxVolumn) {
		this.musicVolumn = musicVolumn;
		this.ringVolumn = ringVolumn;
		this.ringMaxVolumn = ringMaxVolumn;
		this.musicMaxVolumn = musicMaxVolumn;
	}

	/**
	 * Reads the same extras that initCallInfo writes into the notification Intent, so reopening
	 * the screen from the notification supplies the same values. A missing IS_INCALL means
	 * outgoing, and a missing IS_VIRTUAL gives 2. The display fields are read here, before
	 * initCallInfo, because it copies them into that Intent.
	 */
	public void setCallData(Intent siteIntent) {
		senderId = siteIntent.getStringExtra("S");
		isInCall = siteIntent.getBooleanExtra("IS_INCALL", false);
		callId = siteIntent.getStringExtra("MI");
		serverIp = siteIntent.getStringExtra("SI");
		displayNumber = siteIntent.getStringExtra("DISPLAY_NUMBER");
		displayCtr = siteIntent.getStringExtra("DISPLAY_CTR");
		isVirtual = siteIntent.getIntExtra("IS_VIRTUAL", 2);

		initCallInfo(senderId, isInCall, callId, serverIp);
	}

	/**
	 * Picks normal mode while Bluetooth A2DP is active and communication mode otherwise, going
	 * through setMode so audioType stays in step.
	 */
	public void reInitAudioManager() {
		aManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		if (aManager.isBluetoothA2dpOn()) {
			setMode(AudioManager.MODE_NORMAL);
		} else {
			setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}
	
	/**
	 * Same choice, except that a Bluetooth flag from the caller or a plugged-in wired headset also
	 * selects normal mode.
	 */
	public void reInitAudioManager(boolean isBluetooth) {
		aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		if(isBluetooth) {
			setMode(AudioManager.MODE_NORMAL);
		} else if(aManager.isBluetoothA2dpOn() || aManager.isWiredHeadsetOn()) {
			setMode(AudioManager.MODE_NORMAL);
		} else {
			setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}
	
	/**
	 * Records the mode in audioType even when no AudioManager is available, then applies it.
	 */
	public void setMode(int mode) {
		audioType = mode;
		if(aManager != null) {
			aManager.setMode(audioType);
		}
	}
	/**
	 * Last mode requested through setMode.
	 */
	int audioType = AudioManager.MODE_NORMAL;

	/**
	 * Prepares everything for a new call and opens the signalling socket; the server exchange
	 * starts once that socket reports onConnectFinish. A null serverIp falls back to the first
	 * configured server address. This method registers the phone-state listener and rebinds the
	 * SIP listener, so it must be paired with releaseCallInfo, which undoes the listener and audio
	 * changes made here.
	 */
	private void initCallInfo(String senderId, boolean isInCall,
			String callId, String serverIp) {
		Log.i("OV_GLOBAL", "initCallInfo");
		
		aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Saved so releaseCallInfo can restore the speakerphone state and audio mode the device
		// had before the call.
		savedIsSpeakerPhoneOn = aManager.isSpeakerphoneOn();
		saveAudioMode = aManager.getMode();
		
		if (aManager.isBluetoothA2dpOn()) {
			setMode(AudioManager.MODE_NORMAL);
		} else {
			setMode(AudioManager.MODE_IN_COMMUNICATION);
		}

		// A new key per call, so replies to this call's packets are decrypted with this call's
		// key.
		UUID uuid = UUID.randomUUID();
		ariaKey = uuid.toString().replace("-", "").substring(0, 24);

		isBusyLock = false;
		isSpeaker = false;
		aManager.setSpeakerphoneOn(isSpeaker);

		pingTotal = 0;
		pingCnt = 0;
		pingMin = 0;
		pingMax = 0;
		isInsertCallLog = false;
		isAcceptCall = false;
		dialStartTime = 0L;

		isSendEndData = false;

		// Watches the cellular call state for the length of the free call; releaseCallInfo stops
		// it with LISTEN_NONE.
		incomingCallListener = new PhoneCallStateListener(context);
		telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyMgr.listen(incomingCallListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		useState = USER_STATE_NORMAL;
		
		this.senderId = senderId;
		this.isInCall = isInCall;
		this.callId = callId;
		this.serverIp = ((serverIp == null) ? DefineSocketInfo.SERVER_ADDRESS[0]
				: serverIp);
		isCall = true;
		CallNotification.cancelCallNotification(context);
		// The notification Intent carries the same extras that setCallData reads. SINGLE_TOP with
		// CLEAR_TOP brings back an existing FreeCalling screen instead of stacking a new one.
		Intent intent = new Intent(context, FreeCalling.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("S", senderId);
		intent.putExtra("IS_INCALL", isInCall);
		intent.putExtra("MI", callId);
		intent.putExtra("SI", serverIp);
		if (displayNumber != null) {
			intent.putExtra("DISPLAY_NUMBER", displayNumber);
		}
		if (displayCtr != null) {
			intent.putExtra("DISPLAY_CTR", displayCtr);
		}
		intent.putExtra("IS_VIRTUAL", isVirtual);
		callNoti = new CallNotification(context, "OTO Global",
				"Free Call", intent);

		// Below Ice Cream Sandwich, a new VoIPHandler is built for each call, since
		// voIPListenerComplete drops the old one. Newer devices reuse the injected SipProvider and
		// only rebind its listener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			initVoipHandler();
		} else {
			sipProvider
					.setOnSipStateChangeListener(onSipStateChangeListener);
		}

		// Looks up the peer's relation info when the peer is known. For an outgoing call with no
		// sender id, the 1600 reply fills it in later.
		if (this.talkSql != null && senderId != null) {
			fRelationInfo = relationMap.getFRelationInfo(senderId);

			if (onFreeCallingListener != null) {
				onFreeCallingListener.onFriendInfo(fRelationInfo);
			}
		}

		// An empty device location falls back to "KR"; the value goes into the 1600 and 1605
		// packets.
		curLocation = DeviceInfoUtil.getLocCtr(context);
		if(TextUtils.isEmpty(curLocation)) {
			curLocation = "KR";
		}
		
		// Closing the previous socket first keeps a single signalling socket per mapper.
		if (callSocket != null) {
			callSocket.disconected();
		}

		// Connects to port 8082 at "/message" with a 15000 ms timeout; packetListener receives the
		// connect, read and failure callbacks.
		callSocket = new OVAsyncHttpPacketProcess(context, this.serverIp,
				8082,
				"/message",
				15000, true, false,
				packetListener);
		
		// Raise the media volume so the ring tones are at least as loud as the ringer volume
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Log.i("OV_GLOBAL", "musicVolumn :: " + musicVolumn);
		// Scales the ring volume into the music stream's range and raises music only if the result
		// is louder. Example: ringMax 15 and musicMax 7 give a scale of 2.14, so ring 10 maps to
		// (int)4.67 = 4 and music at 3 is raised to 4. When the values were never set, all are -1:
		// the maxima tie, ring -1 is not above music -1, and nothing changes.
		if (ringMaxVolumn > musicMaxVolumn) {
			double scale = ((double) ringMaxVolumn / musicMaxVolumn);
			int ringScaleVolumn = (int) (ringVolumn / scale);
			if (ringScaleVolumn > musicVolumn) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) (ringVolumn / scale), 0);
			}
		} else if (ringMaxVolumn < musicMaxVolumn) {
			// Example: ringMax 7 and musicMax 15 give a scale of 2.14, so ring 5 maps to (int)10.7
			// = 10 and music is raised from 8 to 10.
			double scale = ((double) musicMaxVolumn / ringMaxVolumn);
			int ringScaleVolumn = (int) (ringVolumn * scale);
			if (ringScaleVolumn > musicVolumn) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						ringScaleVolumn, 0);
			}
		} else {
			// Equal ranges need no scaling, so the raw ring level is compared.
			if (ringVolumn > musicVolumn) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						ringVolumn, 0);
			}
		}
	}
	
	/**
	 * Reads the relation map on every call instead of the cached fRelationInfo, so it reflects
	 * changes made since the call started.
	 */
	public FRelationInfo getFriendInfo() {
		return relationMap.getFRelationInfo(senderId);
	}
	
	/**
	 * Commits only while no relation info is cached for this call; once one is stored, further
	 * calls do nothing.
	 */
	public void setFriendInfo(FRelationInfo info) {
		if(fRelationInfo == null) {
			talkSql.getExecuteFRelation().commitFRelationInfo(context, info,
					true, true);
			fRelationInfo = info;
		}		
	}
	
	/**
	 * Skips when no peer is known; the numeric arguments go to TalkSQLiteExecute as they stand.
	 */
	public void deleteFriend() {
		if(!TextUtils.isEmpty(senderId)) {
			talkSql.updateDelete(context, true, senderId,
					2, 1);
		}
	}
	
	/**
	 * Each stop is posted to the handler, so playback ends only when the handler runs the posted
	 * work.
	 */
	public void stopSound() {
		callRingStop();
		bellRingStop();
		busyRingStop();
	}

	/**
	 * Ends the call locally. It stops the tones, unregisters the phone listener, resets the
	 * per-call flags and fields, restores audio mode, speakerphone and music volume, closes the
	 * socket and cancels the ongoing-call notification. It keeps senderId, callId and isInCall,
	 * which the missed-call thread started by callEnd still reads.
	 */
	public void releaseCallInfo() {
		Log.i("OV_GLOBAL", "releaseCallInfo  musicVolumn :: " + musicVolumn);
		callRingStop();
		bellRingStop();
		busyRingStop();
		if (telephonyMgr != null)
			telephonyMgr.listen(incomingCallListener,
					PhoneStateListener.LISTEN_NONE);

		displayCtr = null;
		displayNumber = null;
		isVirtual = 2;
		isSendEndData = false;
		lastRetCode = 1;
		isCall = false;
		isForceFinish = false;
		isTerminate = false;
		isUnRegist = false;
		fRelationInfo = null;
		mvIp = "";
		mvPort = "";
		mvId = "";
		mvPwd = "";
		curLocation = null;
		isSpeaker = false;
		isMute = false;
		isReadyCall = false;
		isAcceptCall = false;
		callStartTime = 0;
		dialStartTime = 0;
		useState = USER_STATE_NORMAL;
		isAudioVolumeType = VOLUME_MEDIA;

		if (musicVolumn != -1) {
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					musicVolumn, 0);
		}

		setMute(false);
		
		// A wired headset forces the speaker off; otherwise the state saved in initCallInfo is
		// restored.
		if(aManager.isWiredHeadsetOn()) {
			aManager.setSpeakerphoneOn(false);
		} else {
			aManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
		}
		
		// Restores the mode saved in initCallInfo, then sets the stored value to 0.
		aManager.setMode(saveAudioMode);
		saveAudioMode = 0;
		if (musicVolumn != -1) {
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					musicVolumn, 0);
		}

		musicVolumn = -1;
		ringVolumn = -1;
		ringMaxVolumn = -1;
		musicMaxVolumn = -1;

		// Nulling the socket lets later code, such as the check in mvoipRegist, see that no call
		// socket is open.
		if (callSocket != null) {
			callSocket.disconected();
			callSocket = null;
		}

		if (callNoti != null && context != null) {
			CallNotification.cancelCallNotification(context);
			callNoti = null;
		}
	}

	/**
	 * Used only below Ice Cream Sandwich. voipListener receives every registration and call event,
	 * and the handler starts with mute and hold disabled.
	 */
	private void initVoipHandler() {
		voipHandler = new VoIPHandler();
		voipHandler.setListener(voipListener);
		voipHandler.setContext(context);
		voipHandler.initialize();
		voipHandler.setMuteEnabled(false);
		voipHandler.setHoldEnabled(false);
	}

	/**
	 * Plays the incoming-call bell named in the TALK preference BELL_RING and loops it until
	 * bellRingStop. The default and any unknown name fall back to the first bell. In vibrate mode
	 * it vibrates instead, and in silent mode it does nothing.
	 */
	private void bellRingStart() {
		isAudioVolumeType = VOLUME_MEDIA;
		handler.post(new Runnable() {
			public void run() {
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				// The ringer mode is checked at playback time, on the handler thread.
				int mode = audioManager.getRingerMode();
				if (mode == AudioManager.RINGER_MODE_NORMAL) {
					try {
						SharedPreferences spf = context
								.getSharedPreferences("TALK",
										Context.MODE_PRIVATE);

						String sound = spf.getString("BELL_RING", "Panorama");
						if (sound.equals("Panorama")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_1_30s);
						} else if (sound.equals("Arirang")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_2_24s);
						} else if (sound.equals("OTO theme")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_3_19s);
						} else if (sound.equals("OTO morming")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_4_4s);
						} else if (sound.equals("Cyber race")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_5_17s);
						} else if (sound.equals("Digital Kung fu")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_6_9s);
						} else if (sound.equals("OTO spy")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_7_19s);
						} else if (sound.equals("Spring")) {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_8_34s);
						} else {
							bellRingAudio = MediaPlayer.create(context,
									R.raw.bell_1_30s);
						}

						bellRingAudio.setLooping(true);
					} catch (Exception ex) {
						Log.e("OV_GLOBAL", ex.toString(), ex);
					}
					// If creation failed, the exception has been logged and the player may be
					// null, so start is guarded.
					if (bellRingAudio != null) {
						bellRingAudio.start();
					}
				} else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
					if (vibrator == null) {
						vibrator = (Vibrator) context
								.getSystemService(Context.VIBRATOR_SERVICE);
					}
					// Android vibration pattern: wait 50 ms, then alternate 1000 ms on and 1000 ms
					// off. Repeat index 0 loops from the start until bellRingStop calls
					// vibrator.cancel.
					long[] vibrationPattern = { 50, 1000, 1000, 1000, 1000,
							1000, 1000, 1000 };
					vibrator.vibrate(vibrationPattern, 0);
				}

			}
		});
	}

	/**
	 * Switches the volume type back to CALL at once; the player release and vibration cancel
	 * happen later, on the handler thread.
	 */
	private void bellRingStop() {
		isAudioVolumeType = VOLUME_CALL;
		handler.post(new Runnable() {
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
	 * Device audio mode and speakerphone state captured in initCallInfo and restored in
	 * releaseCallInfo.
	 */
	private int saveAudioMode = AudioManager.MODE_NORMAL;
	private boolean savedIsSpeakerPhoneOn = false;
	/**
	 * Dialler ringback: plays free_call_sender_1 once, after which completionListener switches to
	 * the looping bell tone unless callRingStop ran first.
	 */
	private void callRingStart() {
		handler.post(new Runnable() {
			public void run() {
				try {
					callRingAudio = MediaPlayer.create(context,
							R.raw.free_call_sender_1);
					
				} catch (Exception ex) {
					Log.e("OV_GLOBAL", ex.toString(), ex);
				}
				// Cleared before start so that a completion from this run switches to the loop;
				// callRingStop sets it to block that switch.
				isCallRingStop = false;
				if (callRingAudio != null) {
					callRingAudio.setOnCompletionListener(completionListener);
					callRingAudio.start();
				}
			}
		});
	}

	/**
	 * Runs when the first ringback clip ends. It releases that clip and creates a looping player
	 * for the BELL_RING tone, removing the completion listener so the new player does not re-enter
	 * here.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// A stop requested while the clip was playing wins over the switch to the looping
			// tone.
			if (isCallRingStop)
				return;

			handler.post(new Runnable() {
				public void run() {
					if (callRingAudio != null) {
						callRingAudio.release();
						try {
							SharedPreferences spf = context
									.getSharedPreferences(
											"TALK",
											Context.MODE_PRIVATE);

							String sound = spf.getString("BELL_RING",
									"Panorama");

							if (sound.equals("Panorama")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_1_30s);
							} else if (sound.equals("Arirang")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_2_24s);
							} else if (sound.equals("OTO theme")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_3_19s);
							} else if (sound.equals("OTO morming")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_4_4s);
							} else if (sound.equals("Cyber race")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_5_17s);
							} else if (sound.equals("Digital Kung fu")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_6_9s);
							} else if (sound.equals("OTO spy")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_7_19s);
							} else if (sound.equals("Spring")) {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_8_34s);
							} else {
								callRingAudio = MediaPlayer.create(context,
										R.raw.bell_1_30s);
							}

							callRingAudio.setLooping(true);
						} catch (Exception ex) {
							Log.e("OV_GLOBAL", ex.toString(), ex);
						}
						if (callRingAudio != null) {
							callRingAudio.setOnCompletionListener(null);
							callRingAudio.start();
						}
					}
				}
			});
		}
	};

	/**
	 * Sets the flag immediately, so a completion that arrives before the posted stop runs does not
	 * start the looping tone.
	 */
	private void callRingStop() {
		isCallRingStop = true;
		handler.post(new Runnable() {
			public void run() {
				if (callRingAudio != null && callRingAudio.isPlaying()) {
					callRingAudio.stop();
					callRingAudio.release();
					callRingAudio = null;
				}
			}
		});
	}

	/**
	 * Stops the ringback first, then plays the looping busy tone; an existing busy player is
	 * reused instead of being created again.
	 */
	public void busyRingStart() {
		handler.post(new Runnable() {
			public void run() {
				callRingStop();
				try {
					if (busyRingAudio == null) {
						busyRingAudio = MediaPlayer.create(context,
								R.raw.dial_busytone);
						busyRingAudio.setLooping(true);
					}
				} catch (Exception ex) {
					Log.e("OV_GLOBAL", ex.toString(), ex);
				}
				if (busyRingAudio != null) {
					busyRingAudio.start();
				}
			}
		});
	}

	/**
	 * Posted like the other stops, so it takes effect after any earlier posted start.
	 */
	private void busyRingStop() {
		handler.post(new Runnable() {
			public void run() {
				if (busyRingAudio != null && busyRingAudio.isPlaying()) {
					busyRingAudio.stop();
					busyRingAudio.release();
					busyRingAudio = null;
				}
			}
		});
	}

	/**
	 * Below Ice Cream Sandwich, the time comes from voIPListenerAnswered; on newer devices it
	 * comes from SipProvider, or is 0 when there is none.
	 */
	public long getCallStartTime() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return callStartTime;
		} else {
			if (sipProvider != null) {
				return sipProvider.getCallStartTime();
			} else {
				return 0L;
			}
		}
	}

	/**
	 * On newer devices, stores the flag, forwards it to SipProvider and returns the value applied.
	 * releaseCallInfo calls this with false after each call.
	 */
	public boolean setMute(boolean isMute) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (voipHandler == null) {
				return isMute;
			}

			voipHandler.setMuteEnabled(isMute);

			return !isMute;
		} else {
			this.isMute = isMute;
			if (sipProvider != null) {
				sipProvider.setMute(this.isMute);
			}
			return isMute;
		}
	}

	/**
	 * Toggles mute. Below Ice Cream Sandwich, the handler is told only once isReadyCall is set,
	 * and voIPListenerAnswered re-applies a mute chosen before the answer.
	 */
	public boolean setMute() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isMute = (isMute) ? false : true;

			if (isReadyCall) {
				voipHandler.setMuteEnabled(isMute);
			}

			return isMute;
		} else {
			isMute = (isMute) ? false : true;
			if (sipProvider != null) {
				sipProvider.setMute(isMute);
			}
			return isMute;
		}
	}

	/**
	 * Reads the real speakerphone state, so isSpeaker follows changes made outside this class.
	 */
	public boolean getSpeaker() {
		if (aManager != null) {
			isSpeaker = aManager.isSpeakerphoneOn();
		}
		return isSpeaker;
	}

	/**
	 * Toggles the remembered state, but leaves the device speakerphone untouched while a wired
	 * headset is plugged in, so the returned value can differ from the device state.
	 */
	public boolean setSpeaker() {
		isSpeaker = (isSpeaker) ? false : true;

		if (aManager != null) {
			if(!aManager.isWiredHeadsetOn()) {
				aManager.setSpeakerphoneOn(isSpeaker);
			}
		}

		return isSpeaker;
	}
	
	/**
	 * Turns the device speaker off without changing isSpeaker; skipped while a wired headset is
	 * plugged in.
	 */
	public void setSpeakerFalse() {
		if (aManager != null) {
			if(!aManager.isWiredHeadsetOn()) {
				aManager.setSpeakerphoneOn(false);
			}
		}
	}

	/**
	 * Sets an explicit value, with the same wired-headset rule as the toggle.
	 */
	public boolean setSpeaker(boolean speaker) {
		isSpeaker = speaker;

		if (aManager != null) {
			if(!aManager.isWiredHeadsetOn()) {
				aManager.setSpeakerphoneOn(isSpeaker);
			}
		}

		return isSpeaker;
	}

	/**
	 * Ends a call the user saw as busy. Below Ice Cream Sandwich this is plain callEnd. On newer
	 * devices, isBusyLock makes the next onCallEndListener skip releaseCallInfo and
	 * onFinishActivity, and the 1630 packet is sent once when isServerAlert is true.
	 */
	public void busyEnd(boolean isServerAlert, String callLogSendNum) {
		Log.i("OV_GLOBAL", "useState :: " + useState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			callEnd(isServerAlert, callLogSendNum);
		} else {
			isBusyLock = true;
			if (isServerAlert && !isSendEndData) {
				if (!TextUtils.isEmpty(ariaKey)) {
					isSendEndData = true;

					SharedPreferences spf = context.getSharedPreferences(
							"TALK", Context.MODE_PRIVATE);
					String sessionId = spf.getString(
							"SESSION_ID", "");

					String data = TalkMakePacket.make1630(sessionId, callId,
							null, callLogSendNum);
					data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

					if (data != null) {
						callSocket.sendPacket("1630", 0, sessionId,
								data.getBytes(),
								"otog");
					}
				}
			}

			if (sipProvider != null) {
				sipProvider.endCall();
			}
		}
	}

	/**
	 * The single end path used by the screen, socket failures, packet replies and media callbacks.
	 * Under the write lock, it logs an incoming call once and sends the encrypted 1630 packet once
	 * when isServerAlert is true. It then tears down the media engine according to useState, or
	 * through SipProvider. Exceptions inside are swallowed.
	 */
	public void callEnd(boolean isServerAlert, String callLogSendNum) {

		try {
			MVoipCrashUtil.stopMvoipCall(context);
			writeLock.lock();
			// Runs once per incoming call thanks to isInsertCallLog. The display values are copied
			// because releaseCallInfo clears the originals, and the logging runs on its own
			// thread.
			if (isInCall && !isInsertCallLog) {
				isInsertCallLog = true;
				missedIsVirtual = isVirtual;
				missedDisplayNumber = displayNumber;
				missedDisplayCtr = displayCtr;
				new Thread(inCallMissedEnd).start();
			}
	
			// Call sites pass false after socket failures and server end notices, so no 1630 goes
			// out in those cases.
			if (isServerAlert && !isSendEndData) {
				if (!TextUtils.isEmpty(ariaKey)) {
					isSendEndData = true;
	
					SharedPreferences spf = context.getSharedPreferences(
							"TALK", Context.MODE_PRIVATE);
					String sessionId = spf.getString(
							"SESSION_ID", "");
	
					String data = TalkMakePacket.make1630(sessionId, callId,
							null, callLogSendNum);
					data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);
	
					if (data != null) {
						callSocket.sendPacket("1630", 0, sessionId,
								data.getBytes(),
								"otog");
					}
				}
			}
	
			Log.i("OV_GLOBAL", "useState :: " + useState);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// NORMAL or WAIT: nothing is registered yet, so the handler is destroyed directly
				// and the state parked at END_WAIT.
				if (useState <= 0) {
					useState = USER_STATE_END_WAIT;
	
					if (voipHandler != null && !isTerminate) {
						isTerminate = true;
						voipHandler.destory();
					}
				} else if ((useState == USER_STATE_REGIST_COMPLETE)
						|| (useState == USER_STATE_CALL_START)) {
					// Registered or talking: hang up first; mvoipHangup moves the state to
					// END_WAIT.
					mvoipHangup();
				} else if (useState == USER_STATE_END_WAIT) {
					// Already hung up: unregister next.
					mvoipUnRegist();
				} else if (useState == USER_STATE_BUSY) {
					// Busy: destroy without unregistering.
					if (voipHandler != null && !isTerminate) {
						isTerminate = true;
						voipHandler.destory();
					}
				} else {
					// REGIST_WAIT, END and NETWORK_ERROR land here and unregister.
					mvoipUnRegist();
				}
			} else {
				callRingStop();
				bellRingStop();
				busyRingStop();
				// When endCall returns false, cleanup and finishing happen here; otherwise they
				// are left to onCallEndListener.
				if (sipProvider != null) {
					if (!sipProvider.endCall()) {
						if (onFreeCallingListener != null) {
							releaseCallInfo();
							onFreeCallingListener.onFinishActivity();
						} else {
							releaseCallInfo();
						}
					}
	
				}
			}
		} catch (Exception e) {
		} finally {
		writeLock.unlock();		
		}
	}

	/**
	 * Unregisters the old VoIP engine at most once, guarded by isUnRegist and isTerminate. The
	 * speaker is switched off first, and a result value other than 1 destroys the handler at once.
	 */
	public void mvoipUnRegist() {
		callRingStop();
		bellRingStop();
		busyRingStop();
		if (voipHandler != null) {
			isSpeaker = false;
			aManager.setSpeakerphoneOn(isSpeaker);
			if (voipHandler != null && !isUnRegist && !isTerminate) {
				isUnRegist = true;
				int registError = voipHandler.unRegist()
						.value();
				if (registError != 1) {
					isTerminate = true;
					voipHandler.destory();
				}
			}
		}

	}

	/**
	 * Moves to END_WAIT and hangs up; further calls while in END_WAIT do nothing. A hangup result
	 * other than 1 destroys the handler, and the listener is told the new state.
	 */
	public void mvoipHangup() {
		callRingStop();
		busyRingStop();

		if (useState != FreeCallingMapper.USER_STATE_END_WAIT) {
			useState = FreeCallingMapper.USER_STATE_END_WAIT;
			if (!isTerminate) {
				int hangUperror = voipHandler.hangup().value();
				if (hangUperror != 1) {
					isTerminate = true;
					voipHandler.destory();
				}
			}

			if (onFreeCallingListener != null) {
				onFreeCallingListener.onUserSateChange(useState);
			}
		}

	}

	/**
	 * Records the user's acceptance and joins the registration handshake in mvoipRegist.
	 */
	public void acceptCall() {
		isAcceptCall = true;
		mvoipRegist();
	}

	/**
	 * The first call for a call sets isReadyCall and sends the encrypted 1645 packet if the socket
	 * is connected. A later call finds the flag set and either registers the old engine with the
	 * stored account or accepts through SipProvider. It runs under the write lock, so it does not
	 * interleave with callEnd.
	 */
	public void mvoipRegist() {
		try {
			writeLock.lock();
			if (isReadyCall) {
				int port = 0;
				try {
					// A missing or non-numeric port leaves 0.
					port = Integer.parseInt(mvPort);
				} catch (Exception e) {
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					voipHandler.setAccountConfig(mvId, mvPwd, mvIp,
							port, callId, 0,
							true);
					voipHandler.regist();
				} else {
					sipProvider.accept(false);
				}
			} else {
				isReadyCall = true;
				SharedPreferences spf = context.getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);
				String sessionId = spf.getString(
						"SESSION_ID", "");
	
				String data = TalkMakePacket.make1645(sessionId, senderId);
				data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);
				if (callSocket != null && callSocket.isConnect() && data != null) {
					callSocket.sendPacket("1645", 0, sessionId,
							data.getBytes(),
							"otog");
				}
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Runs on a thread started by callEnd. It reads the missed* copies so the values survive
	 * releaseCallInfo, then posts the missed-call notification with the fixed id shown.
	 */
	private Runnable inCallMissedEnd = new Runnable() {
		public void run() {
			SharedPreferences spf = context.getSharedPreferences(
					"TALK", Context.MODE_PRIVATE);
			PushMessageWapper.insertCallLog(context, spf, 2, senderId,
					spf.getString("SESSION_ID", ""), talkSql,
					globalSql, missedIsVirtual, missedDisplayNumber, missedDisplayCtr,
					relationMap);
			new MissedCallNotification(context,
					R.drawable.blog_ico_freecall, talkSql, 331331, senderId,
					"OTO Global", context
							.getString(R.string.callhistory_missed_call),
					false, relationMap);
		}
	};

	/**
	 * Set by busyEnd so the following onCallEndListener neither releases nor finishes; that
	 * listener clears it again.
	 */
	private boolean isBusyLock = false;
	private int missedIsVirtual = 2;
	private String missedDisplayNumber = null;
	private String missedDisplayCtr = null;
	/**
	 * Guard flags: isCallRingStop blocks the ringback's switch to the looping tone, isTerminate
	 * limits handler destruction to once, and isUnRegist limits unregistration requests to once.
	 * releaseCallInfo resets the last two.
	 */
	private boolean isCallRingStop = false;
	private boolean isTerminate = false;
	private boolean isUnRegist = false;

	/**
	 * The players are created, started and released on the handler thread.
	 */
	private MediaPlayer callRingAudio = null;
	private MediaPlayer busyRingAudio = null;
	private MediaPlayer bellRingAudio = null;

	/**
	 * Events from the old engine, used below Ice Cream Sandwich. Registration success sends 1625
	 * or 1615, an answer starts the call clock, and failures go to callEnd with server notice.
	 * voIPListenerComplete performs the final cleanup.
	 */
	private VoIPListener voipListener = new VoIPListener() {

		public void voIPListenerUnRegistered() {
			Log.i("OV_GLOBAL", "voIPListenerUnRegistered");
			if (voipHandler != null && !isTerminate) {
				isTerminate = true;
				voipHandler.destory();
			}
		}

		public void voIPListenerRegistering() {
			Log.i("OV_GLOBAL", "voIPListenerRegistering");

		}

		public void voIPListenerRegistered() {
			Log.i("OV_GLOBAL", "voIPListenerRegistered");
			// A registration that finishes after the call has ended (END or later) or before it
			// started (NORMAL) is undone by hanging up.
			if (useState >= USER_STATE_END
					|| useState == USER_STATE_NORMAL) {
				mvoipHangup();
			} else {
				useState = USER_STATE_REGIST_COMPLETE;
				SharedPreferences spf = context.getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);
				String sessionId = spf.getString(
						"SESSION_ID", "");

				// Incoming calls confirm registration with 1625, outgoing ones with 1615.
				if (isInCall) {
					String data = TalkMakePacket
							.make1625(sessionId, callId);
					data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

					if (callSocket != null && data != null) {
						callSocket.sendPacket("1625", 0, sessionId,
								data.getBytes(),
								"otog");
					}
				} else {
					String data = TalkMakePacket
							.make1615(sessionId, callId);
					data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

					if (callSocket != null && data != null) {
						callSocket.sendPacket("1615", 0, sessionId,
								data.getBytes(),
								"otog");
					}
				}

			}

		}

		public void voIPListenerRegisterError(String arg) {
			Log.i("OV_GLOBAL", "voIPListenerRegisterError");

			// Failures before registration completes end the call; later ones are ignored here.
			if (useState < USER_STATE_REGIST_COMPLETE) {
				callEnd(true, null);
			}
		}

		public void voIPListenerNotRegistered() {
			Log.i("OV_GLOBAL", "voIPListenerNotRegistered");

			if (useState < USER_STATE_REGIST_COMPLETE) {
				callEnd(true, null);
			}
		}

		public void voIPListenerMissCatchCall(String arg0, String arg1) {
			Log.i("OV_GLOBAL", "voIPListenerMissCatchCall");
		}

		public void voIPListenerIncoming(String arg0, String arg1) {
			Log.i("OV_GLOBAL", "voIPListenerIncoming");

			// Accepts the media leg automatically. A failed accept ends the call unless it is
			// already registered or in progress.
			if (voipHandler != null) {

				VoIPDefine.Error error = voipHandler.accept();

				if (error != VoIPDefine.Error.NORMAL) {
					if (useState != USER_STATE_REGIST_COMPLETE && useState != USER_STATE_CALL_START) {
						callEnd(true, null);
					}
				}
			}

		}

		public void voIPListenerHangup() {
			Log.i("OV_GLOBAL", "voIPListenerHangup");
			callEnd(true, null);
		}

		public void voIPListenerFailDialing() {
			Log.i("OV_GLOBAL", "voIPListenerFailDialing");
			callEnd(true, null);
		}

		public void voIPListenerDialing() {
			Log.i("OV_GLOBAL", "voIPListenerDialing");
		}

		// Final event after destroy: clears the call and drops the handler, so initCallInfo must
		// build a new one for the next call.
		public void voIPListenerComplete() {
			Log.i("OV_GLOBAL", "voIPListenerComplete");
			releaseCallInfo();
			if (onFreeCallingListener != null) {
				onFreeCallingListener.onFinishActivity();
			}
			voipHandler = null;
		}

		public void voIPListenerCallError(String arg0) {
			Log.i("OV_GLOBAL", "voIPListenerCallError");
			callEnd(true, null);
		}

		// Stops both tones, marks the call ready, re-applies any pending mute and starts the clock
		// that getCallStartTime reads.
		public void voIPListenerAnswered() {
			Log.i("OV_GLOBAL", "voIPListenerAnswered");
			callRingStop();
			bellRingStop();

			isReadyCall = true;
			if (onFreeCallingListener != null) {
				onFreeCallingListener.onCallAnswered();
			}

			if (isMute) {
				voipHandler.setMuteEnabled(isMute);
			}

			useState = USER_STATE_CALL_START;
			callStartTime = System.currentTimeMillis();
		}
	};

	/**
	 * Socket callbacks: the connect callback sends the opening packet, reads go to processPacket,
	 * and failures before CALL_START end the call without sending 1630.
	 */
	private OVPacketListener packetListener = new OVPacketListener() {
		public void onSocketException() {
			// After CALL_START, socket failures are ignored here.
			if (isCall && useState < USER_STATE_CALL_START) {
				useState = USER_STATE_NETWORK_ERROR;
				if (callSocket != null) {
					callSocket.disconected();
				}

				if (onFreeCallingListener != null) {
					onFreeCallingListener.onUserSateChange(useState);
				}

				callEnd(false, null);
			}
		}

		public void onSendFail(String packetNumber, int packetSequence) {
			// 1001 is the polling packet set in onConnectFinish, so failed polls do not end the
			// call.
			if (!packetNumber.equals("1001")) {
				if (isCall && useState < USER_STATE_CALL_START) {
					useState = USER_STATE_NETWORK_ERROR;
					if (callSocket != null) {
						callSocket.disconected();
					}

					if (onFreeCallingListener != null) {
						onFreeCallingListener.onUserSateChange(useState);
					}
					callEnd(false, null);
				}
			}
		}

		public void onDataRead(String packetNumber, int packetSeq,
				String packet) {
			Log.i("OV_GLOBAL", "Free Call data Read :: " + packetNumber);
			processPacket(packetNumber, packetSeq, packet);
		}

		// Starts a 1001 poll every 5000 ms. Then, only on the first connect (state NORMAL), it
		// moves to WAIT, stamps dialStartTime and sends the opening packet: 1605 for an incoming
		// call, or 1600 with senderId for an outgoing one. Both packets carry the location,
		// lowercased manufacturer, network state, carrier data and app version.
		public void onConnectFinish() {
			SharedPreferences spf = context.getSharedPreferences(
					"TALK", Context.MODE_PRIVATE);
			String sessionId = spf.getString(
					"SESSION_ID", "");

			if (callSocket != null) {
				callSocket
						.setPollingData(
								"1001",
								1001,
								sessionId,
								"".getBytes(),
								5000L, "otog");
			}

			if (useState == USER_STATE_NORMAL) {
				useState = USER_STATE_WAIT;
				if (isInCall) {
					dialStartTime = System.currentTimeMillis();

					String manufacturer = Build.MANUFACTURER;
					if (manufacturer != null)
						manufacturer = manufacturer.toLowerCase();
					else
						manufacturer = "";

					SharedPreferences pref = context
							.getSharedPreferences("GLOBAL",
									Context.MODE_PRIVATE);

					TelephonyManager tManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);

					String subCtr = DeviceInfoUtil
							.getSubCtr(context, tManager);
					String subMno = DeviceInfoUtil.getSubMno(tManager);
					String locMno = DeviceInfoUtil.getLocMno(tManager);

					// An empty SIM country falls back to the GLOBAL preference SUB_CTR, with "US"
					// as the default.
					subCtr = (TextUtils.isEmpty(subCtr)) ? pref.getString("SUB_CTR", "US") : subCtr;


					String data = TalkMakePacket.make1605(sessionId, callId, "1",
							curLocation, manufacturer,
							DeviceInfoUtil.getNetWorkState(context), subCtr, subMno,
							locMno, DeviceInfoUtil.getAppVersion(context));

					data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

					if (data != null) {
						callSocket.sendPacket("1605", 0, sessionId,
								data.getBytes(),
								"otog");
					}
				} else {
					dialStartTime = System.currentTimeMillis();

					String manufacturer = Build.MANUFACTURER;
					if (manufacturer != null)
						manufacturer = manufacturer.toLowerCase();
					else
						manufacturer = "";
					SharedPreferences pref = context
							.getSharedPreferences("GLOBAL",
									Context.MODE_PRIVATE);

					TelephonyManager tManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);

					String subCtr = DeviceInfoUtil
							.getSubCtr(context, tManager);
					String subMno = DeviceInfoUtil.getSubMno(tManager);
					String locMno = DeviceInfoUtil.getLocMno(tManager);

					subCtr = (TextUtils.isEmpty(subCtr)) ? pref.getString("SUB_CTR", "US") : subCtr;

					String data = TalkMakePacket.make1600(sessionId, senderId,
							curLocation, manufacturer,
							DeviceInfoUtil.getNetWorkState(context), subCtr, subMno,
							locMno, DeviceInfoUtil.getAppVersion(context));

					data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

					if (data != null) {
						callSocket.sendPacket("1600", 0, sessionId,
								data.getBytes(),
								"otog");
					}
				}
			}
		}
	};

	/**
	 * Decrypts one server packet and dispatches it by number. Replies to packets this class
	 * encrypted with ariaKey are decrypted with that key, while 1610, 1620, 1635 and 1640 use
	 * DefineClientInfo.ARIA_KEY. Any exception, including an unparsable port number, is logged and
	 * swallowed, so later packets are still handled.
	 */
	private void processPacket(String packetNumber, int packetSequence,
			String packet) {

		// A null packet is ignored.
		if (packet != null) {
			try {
				if ("1645".equals(packetNumber)) {
					TalkNewParseBase parse = new TalkNewParseBase();

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode < 0) {
							lastRetCode = parse.retCode;
							if (onFreeCallingListener != null) {
								onFreeCallingListener.onErrorCode(lastRetCode);
							}
						}
					}
				} else if ("1600".equals(packetNumber)) {
					// Reply to the outgoing call, acted on only while in WAIT. A positive code
					// starts the ringback, logs the call, adopts the server msgId as callId and
					// fills senderId from receiverId when it was empty. -526 logs and rings
					// without changing callId, and other codes go to onErrorCode. A parse failure
					// finishes the screen.
					TalkNewParse1600 parse = new TalkNewParse1600();

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (!isResult) {
						if (onFreeCallingListener != null) {
							onFreeCallingListener.onFinishActivity();
						}
					} else {
						if (talkSql != null
								&& useState == FreeCallingMapper.USER_STATE_WAIT) {
							SharedPreferences spf = context
									.getSharedPreferences(
											"TALK",
											Context.MODE_PRIVATE);
							if (parse.retCode > 0) {
								callRingStart();
								PushMessageWapper.insertCallLog(
										context,
										spf,
										0,
										parse.receiverId,
										spf.getString(
												"SESSION_ID",
												""), talkSql, globalSql,
										isVirtual, displayNumber, displayCtr,
										relationMap);

								// Later packets and end notices are matched against this
								// server-assigned id.
								callId = parse.msgId;

								if (TextUtils.isEmpty(senderId)
										&& !TextUtils.isEmpty(parse.receiverId)) {
									senderId = parse.receiverId;
									fRelationInfo = relationMap
											.getFRelationInfo(senderId);
									if (fRelationInfo != null
											&& onFreeCallingListener != null) {
										onFreeCallingListener
												.onFriendInfo(fRelationInfo);
									}
								}
							} else if (parse.retCode == -526) {
								PushMessageWapper.insertCallLog(
										context,
										spf,
										0,
										parse.receiverId,
										spf.getString(
												"SESSION_ID",
												""), talkSql, globalSql,
										isVirtual, displayNumber, displayCtr,
										relationMap);
								callRingStart();

							} else {
								lastRetCode = parse.retCode;
								if (onFreeCallingListener != null) {
									onFreeCallingListener
											.onErrorCode(lastRetCode);
								}
							}
						}
					}
				} else if ("1605".equals(packetNumber)) {
					// Reply for an incoming call: a positive code turns the speaker on and starts
					// the bell unless the state is back at NORMAL; any other code is reported.
					TalkNewParseBase parse = new TalkNewParseBase();

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode > 0) {
							if (useState != USER_STATE_NORMAL) {
								if (aManager != null) {
									aManager.setSpeakerphoneOn(true);
								}
								bellRingStart();
								if (onFreeCallingListener != null) {
									onFreeCallingListener.onBellStart();
								}
							}
						} else {
							lastRetCode = parse.retCode;
							if (onFreeCallingListener != null) {
								onFreeCallingListener.onErrorCode(lastRetCode);
							}
						}
					}
				} else if ("1640".equals(packetNumber)) {
					// Tells the dialler whom to dial. The SIP path dials parse.mvId directly; the
					// old engine ends the call on a dial error, and a parse failure also ends the
					// call.
					TalkNewParse1640 parse = new TalkNewParse1640();

					ARIACipher cipher = new ARIACipher(
							DefineClientInfo.ARIA_KEY);
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						// The SIP path is taken whenever the platform allows it and a provider
						// exists; otherwise the old engine is used if present.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
								&& sipProvider != null) {
							sipProvider.dial(parse.mvId);
						} else if (voipHandler != null) {

							VoIPDefine.Error error = voipHandler
									.dial(parse.mvId);

							if (error != VoIPDefine.Error.NORMAL) {
								callEnd(true, null);
							}
						}

					} else {
						callEnd(true, null);
					}
				} else if ("1610".equals(packetNumber)) {
					// Media setup for the dialler, used only while in WAIT. It stores the account
					// and audio settings, then registers: the old engine loads its library, sets
					// the codec from sdCodec and registers, ending the call on a load failure or
					// an empty codec; SipProvider receives the account and registers. -529 plays
					// the busy tone and reports onReceiverBusy.
					TalkNewParse1610_1620 parse = new TalkNewParse1610_1620();

					ARIACipher cipher = new ARIACipher(
							DefineClientInfo.ARIA_KEY);
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode > 0) {
							if (useState == USER_STATE_WAIT) {

								mvIp = parse.mvIp;
								mvPort = parse.mvPort;
								mvId = parse.mvId;
								mvPwd = parse.mvPwd;
								hdCodec = parse.hdCodec;
								sdCodec = parse.sdCodec;
								echoCancel = parse.echoCancel;
								rxGain = parse.rxGain;
								txGain = parse.txGain;
								sampleRate = parse.sampleRate;
								audioDriver = parse.audioDriver;
								audioSource = parse.audioSource;
								audioManager = parse.audioManager;
								stunServer = parse.stunServer;

								isTls = parse.isTls;
								isWSS = parse.isWSS;

								// Hands the audio settings to MVoipCrashUtil; callEnd calls
								// stopMvoipCall at its start.
								MVoipCrashUtil.startMvoipCall(context, hdCodec, sdCodec, sampleRate, audioDriver, audioSource, audioManager,
										echoCancel, rxGain, txGain);
								
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

									voipHandler.setAudioSource(sampleRate, audioDriver,
											audioSource, audioManager, echoCancel, rxGain,
											txGain);

									VoIPDefine.Error error = voipHandler
											.loadLibrary();

									if (error != VoIPDefine.Error.NORMAL) {
										callEnd(true, null);
									} else {
										if (!TextUtils.isEmpty(sdCodec)) {
											voipHandler.setCodecConfig(
													VoIPDefine.getCodecValue(sdCodec),
													VoIPDefine.getCodecValue(sdCodec),
													VoIPDefine.getCodecValue(sdCodec));
											voipHandler
													.setAccountConfig(
															parse.mvId,
															parse.mvPwd,
															parse.mvIp,
															Integer.parseInt(parse.mvPort),
															parse.msgId,
															DeviceInfoUtil.getNetWorkStateForMvoIp(context),
															true);
											voipHandler.regist();
										} else {
											callEnd(true, null);
										}
									}
								} else {
									sipProvider.setSipAccountInfo(
											mvId,
											mvId,
											mvPwd,
											200,
											parse.mvIp,
											Integer.parseInt(mvPort),
											Integer.parseInt(mvPort),
											parse.mvId,
											-1,
											stunServer,
											parse.msgId,
											onSipStateChangeListener,
											isTls,
											isWSS);

									sipProvider.mvoipRegist(false);
								}
							}
						} else if (parse.retCode == -529) {
							busyRingStart();
							if (onFreeCallingListener != null) {
								onFreeCallingListener
										.onReceiverBusy(context
												.getString(R.string.exception_user_busy));
							}
						} else {
							lastRetCode = parse.retCode;
							if (onFreeCallingListener != null) {
								onFreeCallingListener.onErrorCode(lastRetCode);
							}
						}
					}
				} else if ("1615".equals(packetNumber)) {
					// Replies to 1615 only report negative codes, as replies to 1645 do.
					TalkNewParseBase parse = new TalkNewParseBase();

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode < 0) {
							lastRetCode = parse.retCode;
							if (onFreeCallingListener != null) {
								onFreeCallingListener.onErrorCode(lastRetCode);
							}
						}
					}
				} else if ("1620".equals(packetNumber)) {
					// Media setup for the receiver, accepted in any state except NORMAL. It stores
					// the same settings. The old engine then goes through mvoipRegist, and
					// SipProvider receives the account plus inboundCall, with INCOMMING_WAIT when
					// isReadyCall is already set. A wrong state or a non-positive code ends the
					// call without notifying the server.
					TalkNewParse1610_1620 parse = new TalkNewParse1610_1620();

					ARIACipher cipher = new ARIACipher(
							DefineClientInfo.ARIA_KEY);
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode > 0) {
							if (useState != USER_STATE_NORMAL) {

								mvIp = parse.mvIp;
								mvPort = parse.mvPort;
								mvId = parse.mvId;
								mvPwd = parse.mvPwd;
								hdCodec = parse.hdCodec;
								sdCodec = parse.sdCodec;
								echoCancel = parse.echoCancel;
								rxGain = parse.rxGain;
								txGain = parse.txGain;
								sampleRate = parse.sampleRate;
								audioDriver = parse.audioDriver;
								audioSource = parse.audioSource;
								audioManager = parse.audioManager;
								stunServer = parse.stunServer;

								isTls = parse.isTls;
								isWSS = parse.isWSS;
								
								MVoipCrashUtil.startMvoipCall(context, hdCodec, sdCodec, sampleRate, audioDriver, audioSource, audioManager,
										echoCancel, rxGain, txGain);
								
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

									voipHandler.setAudioSource(sampleRate, audioDriver,
											audioSource, audioManager, echoCancel, rxGain,
											txGain);

									VoIPDefine.Error error = voipHandler
											.loadLibrary();
									if (error != VoIPDefine.Error.NORMAL) {
										callEnd(true, null);
									} else {
										if (!TextUtils.isEmpty(sdCodec)) {
											voipHandler.setCodecConfig(
													VoIPDefine.getCodecValue(sdCodec),
													VoIPDefine.getCodecValue(sdCodec),
													VoIPDefine.getCodecValue(sdCodec));
											// mvoipRegist either sends 1645 or registers,
											// depending on isReadyCall.
											mvoipRegist();
										} else {
											callEnd(false, null);
										}
									}
								} else {
									// Here an unparsable port is tolerated and becomes 0.
									int port = 0;
									try {
										port = Integer.parseInt(mvPort);
									} catch (Exception e) {
									}

									sipProvider.setSipAccountInfo(
											mvId,
											mvId,
											mvPwd,
											200,
											mvIp,
											port,
											port,
											"",
											-1,
											stunServer,
											parse.msgId,
											onSipStateChangeListener,
											isTls, isWSS);

									if (isReadyCall) {
										sipProvider
												.inboundCall(SipProvider.SipState.INCOMMING_WAIT);
									} else {
										sipProvider.inboundCall(null);
									}
								}
							} else {
								callEnd(false, null);
							}
						} else {
							callEnd(false, null);
						}
					}
				} else if ("1625".equals(packetNumber)) {
					// Reply to the receiver's 1625 confirmation. A code below 1 or a parse failure
					// ends the call, by hanging up on the old engine.
					TalkNewParseBase parse = new TalkNewParseBase();

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode < 1) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								mvoipHangup();
							} else {
								callEnd(false, null);
							}
						}
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							mvoipHangup();
						} else {
							callEnd(false, null);
						}
					}
				} else if ("1630".equals(packetNumber)) {
					// Reply to the 1630 end packet. A code below 1 or a parse failure ends the
					// call locally without sending 1630 again.
					TalkNewParseBase parse = new TalkNewParseBase();

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);

					if (isResult) {
						if (parse.retCode < 1) {
							callEnd(false, null);
						}
					} else {
						callEnd(false, null);
					}
				} else if ("1635".equals(packetNumber)) {
					// End notice from the server. When endType is parsed and msgId matches this
					// call, an outgoing call that has not started plays the busy tone and shows
					// the unavailable message, and nothing is ended here. When there is no endType
					// or parsing fails, a matching msgId ends the call under the write lock.
					TalkNewParse1635 parse = new TalkNewParse1635();

					ARIACipher cipher = new ARIACipher(
							DefineClientInfo.ARIA_KEY);
					String decData = cipher.decryptString(packet.trim());
					Log.i("TTTTTT", "packetNum :: " + packetNumber + " " + decData);
					boolean isResult = parse.parse(decData);
					if (isResult && parse.endType != null) {
						if (parse.msgId != null && parse.msgId.equals(callId)) {
							if (!isInCall) {
								if (onFreeCallingListener != null && useState < USER_STATE_CALL_START) {
									busyRingStart();
									onFreeCallingListener
											.onReceiverBusy(context
													.getString(R.string.call_user_not_unavailable));
								}
							}
						}
					} else {
						try {
							writeLock.lock();
							if (parse.msgId != null && parse.msgId.equals(callId)) {
								callEnd(false, null);
							}
						} finally {
							writeLock.unlock();
						}

					}
				}
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			}
		}
	}

	/**
	 * Events reported to the screen; the listener may be null, and every call site here checks for
	 * that. onUserSateChange receives the USER_STATE constants.
	 */
	public interface OnFreeCallingListener {
		public void onBellStart();

		public void onReceiverBusy(String msg);

		public void onUserSateChange(int state);

		public void onCallAnswered();

		public void onFinishActivity();

		public void onErrorCode(long retCode);

		public void onFriendInfo(FRelationInfo info);
	}

	/**
	 * SIP events on Ice Cream Sandwich and later. Registration sends 1625 or 1615, call start
	 * stops the tones, and call end releases and finishes unless busyEnd set isBusyLock.
	 */
	private SipProvider.OnSipStateChangeListener onSipStateChangeListener = new SipProvider.OnSipStateChangeListener() {
		public void onConnectSuccessListener() {
		}

		public void onRegistSuccessListener() {
			useState = USER_STATE_REGIST_COMPLETE;

			SharedPreferences spf = context.getSharedPreferences(
					"TALK", Context.MODE_PRIVATE);
			String sessionId = spf.getString(
					"SESSION_ID", "");

			// Incoming call: accept now if the user already accepted; otherwise mark the call
			// ready so that acceptCall's mvoipRegist accepts later.
			if (isInCall) {
				if (isReadyCall) {
					sipProvider.accept(false);
				} else {
					isReadyCall = true;
				}
				String data = TalkMakePacket.make1625(sessionId, callId);
				data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

				if (callSocket != null && data != null) {
					callSocket.sendPacket("1625", 0, sessionId,
							data.getBytes(),
							"otog");
				}
			} else {
				String data = TalkMakePacket.make1615(sessionId, callId);
				data = RSAUtil.getRSAEncryptData(spf, ariaKey, data);

				if (callSocket != null && data != null) {
					callSocket.sendPacket("1615", 0, sessionId,
							data.getBytes(),
							"otog");
				}
			}

		}

		public void onRingStartListener() {
		}

		public void onRingEndListener() {
		}

		// Answered: stop both tones, enter CALL_START and tell the screen.
		public void onCallStartListener() {
			callRingStop();
			bellRingStop();
			useState = USER_STATE_CALL_START;
			if (onFreeCallingListener != null) {
				onFreeCallingListener.onCallAnswered();
			}
		}

		// Marks the end as in progress, so later state checks see END_WAIT.
		public void onCallEndStartListener() {
			useState = USER_STATE_END_WAIT;
		}

		// Skips release and finish once after busyEnd, then clears the flag for the next end.
		public void onCallEndListener() {
			if (!isBusyLock) {
				isBusyLock = false;
				releaseCallInfo();
				if (onFreeCallingListener != null) {
					onFreeCallingListener.onFinishActivity();
				}
			}
			isBusyLock = false;
		}
	};

	// Rejects incoming cellular calls while a free call is in progress
	public class PhoneCallStateListener extends PhoneStateListener {
		/**
		 * Context used to reach TelephonyManager when a call rings.
		 */
		private Context context;

		public PhoneCallStateListener(Context context) {
			super();
			this.context = context;
		}

		/**
		 * When the phone rings, looks up the hidden getITelephony method by reflection and calls
		 * endCall on its result to reject the cellular call. Any reflection failure is ignored.
		 * The idle and off-hook states need no action.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					Class<?> classTelephony = Class
							.forName(telephonyManager.getClass().getName());
					Method m2 = classTelephony
							.getDeclaredMethod("getITelephony");
					m2.setAccessible(true);
					ITelephony telephonyService = (ITelephony) m2
							.invoke(telephonyManager);
					telephonyService = (ITelephony) m2
							.invoke(telephonyManager);
					telephonyService.getClass().getMethod("endCall").invoke(telephonyService);
				} catch (Exception ex) {
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
