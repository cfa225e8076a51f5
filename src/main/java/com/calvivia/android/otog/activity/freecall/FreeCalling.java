/*
 * Runs the screen for a free voice call, for both an incoming call and an outgoing one, while the
 * actual call lives in a FreeCallingMapper owned by a bound service. When the service connects,
 * bindListener takes the mapper, hands it the call intent or reattaches to a call already running,
 * and registers onFreeCallingListener for its events. A Handler tick under message 800012 runs
 * every 500 ms while the screen is resumed. It reads the mapper's useState to pick the status
 * text, enforces the ringing timeouts and opens the end-of-call dialogs. The proximity sensor, a
 * headset receiver and the volume keys all adjust screen and audio for the duration of the call.
 */
package com.calvivia.android.otog.activity.freecall;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.dialog.DialogAfterCallingAdvertise;
import com.calvivia.android.otog.dialog.DialogCallQuality;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CallQualityDialogUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.noti.CallNotification;
import com.calvivia.android.otog.utils.noti.MvoipCallNotification;
import com.calvivia.android.otog.utils.push.PushMessageWapper;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.PingTestTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.AnswerView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FreeCalling extends BaseFragmentActivity implements View.OnClickListener{
	
	public static final String TAG_CALL_CANCEL = "TAG_CALL_CANCEL";
	private LinearLayout llBase;
	
	private RelativeLayout rlBanner;
	private LinearLayout llMute;
	private ImageView ivMute;
	private LinearLayout llSpeaker;
	private ImageView ivSpeaker;
	private RelativeLayout rlPicture;
	private ILImageView ivPicture;
	private TextView tvName;
	private ImageView ivFlag;
	private TextView tvNumber;
	private TextView tvProssece;
	private LinearLayout llHangUp;
	private OTOADView advertise;
	private LinearLayout llMvoipNumber;
	private AnswerView rlAnswerLayout;

	/**
	 * Stays null until the service connection hands over its mapper, so every click, key and tick
	 * path checks it before use.
	 */
	private FreeCallingMapper freeCallingMapper = null;
	/**
	 * Lifecycle marker: 0 after onCreate, 1 in onResume, 2 in onPause, 3 in onDestroy. The tick
	 * stops itself at 2 or above, and error or busy dialogs are posted only while it is below 3.
	 */
	private int isDestory = 0;
	private FRelationInfo fInfo = null;
	
	
	/**
	 * Stream volumes read in onCreate, before the music stream may be raised, and passed to the
	 * mapper once the service binds.
	 */
	private int musicVolumn = -1;
	private int ringVolumn = -1;
	private int ringMaxVolumn = -1;
	private int musicMaxVolumn = -1;

	/**
	 * Becomes true on the first tick that finds the call connected, so one-time work runs once;
	 * the end branches read it to choose an after-call dialog, then clear it.
	 */
	private boolean isAnswer = false;
	private boolean isForeGround = false;
	
	private PingTestTask pingTest;
	private DialogCallQuality qualityDlg;
	private boolean isShowQualityDlg = false;
	/**
	 * Collects round-trip durations from the ping test that runs during an outgoing connected
	 * call; onJoin later reports the min, max and average.
	 */
	private PingTestTask.OnPingTestListener onPingTestListener = new PingTestTask.OnPingTestListener() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onState(int respCode) {

		}
		
		@Override
		public void onFinish() {
		}
		
		@Override
		public void onDuration(int duration) {
			if( freeCallingMapper != null ){
				if( freeCallingMapper.pingMax < duration ){
					freeCallingMapper.pingMax = duration;
				}
				// A pingMin of 0 means no sample yet. For durations 40 then 60 this leaves min 40,
				// max 60, total 100, count 2.
				if( freeCallingMapper.pingMin == 0 || freeCallingMapper.pingMin > duration ){
					freeCallingMapper.pingMin = duration;
				}
				freeCallingMapper.pingTotal += duration;
				freeCallingMapper.pingCnt++;
			}
		}
	};
	
	/**
	 * Holds the COMMON preference flag read in onResume, which onPause writes back.
	 */
	boolean isBackground = false;
	
	/**
	 * Ensures the ad-or-picture choice runs only on the first service connection, not on every
	 * rebind after onResume.
	 */
	boolean isFirstSetting = true;

	/**
	 * Called after bindTalkService in onResume; this is where the screen first gets the mapper and
	 * decides whether to start a new call or rejoin the current one.
	 */
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		
		@Override
		public void onServiceDisconnected() {

		}
		
		@Override
		public void onServiceConnected() {
			// The mapper gets the volumes captured in onCreate, so it works from the levels in
			// place before this screen changed anything.
			freeCallingMapper = globalService.freeCallingMapper;
			freeCallingMapper.setMusicVolumn(musicVolumn, ringVolumn, ringMaxVolumn, musicMaxVolumn);
			// When no call is running yet, the call data comes from the launching intent; a call
			// already running is only rejoined, and the audio manager is re-initialised for it.
			if( !globalService.freeCallingMapper.isCall ){
				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        // With neither mobile nor Wi-Fi connected, state 7 makes the tick show the network
		        // message, and the dialog's OK handler onFinish closes the screen; returning here
		        // means no call is started.
		        if( (mobile == null || !mobile.isConnected()) && !wifi.isConnected() ){
		        	freeCallingMapper.useState = 7;
		        	handler.post(new Runnable() {
		        		@Override
		        		public void run() {
		        			LayoutUtil.showDefaultDialog(FreeCalling.this, getString(R.string.exception_network),getString(R.string.cm_ok_btn),null,false,onFinish,null);	
						}
					});
		        	
		        	return;
		        }
		        freeCallingMapper.setCallData(getIntent());
			}else{
				freeCallingMapper.reInitAudioManager();
			}
			freeCallingMapper.setOnFreeCallingListener(onFreeCallingListener);
			callStateViewChange();
			// When the mapper has a sender but no cached contact, a 1230 request goes out with the
			// stored session; the handler's 1230 case parses the reply and fills in the contact.
			if( fInfo == null && !TextUtils.isEmpty(freeCallingMapper.senderId) ){
				setFriendInfo(freeCallingMapper.getFriendInfo());
				if( fInfo == null ){
					SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
					String sessionId = spf.getString("SESSION_ID", "");
					String sendData = TalkMakePacket.make1230(sessionId, freeCallingMapper.senderId);
					HttpSendTask http1230 = new HttpSendTask(null,handler,1230,false,"POST",FreeCalling.this,2,talkSql);
					http1230.executeTask( "http://api1.voip-server.example:8080/message","1230", "1230", sendData,sessionId);
				}
			}
			// A return code other than 1 left on the mapper by an earlier step is shown now
			// through processError.
			if( freeCallingMapper.lastRetCode != 1 ){
				processError(freeCallingMapper.lastRetCode);
			}
			
			if( isFirstSetting ){
				isFirstSetting = false;
				
				SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
				boolean isAdvertise = false;
				// One pay code stored in GLOBAL selects the AD_T flag, any other selects AD_F; the
				// value "1" enables the ad. An empty or missing flag therefore shows the picture.
				if( getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).getString("CURRENT_PIN_PAY_CD","").equals("PPT0005") ){
					if( String.valueOf(1).equals(spf.getString("AD_T", "")) ){
						isAdvertise = true;
					}	
				}else{
					if( String.valueOf(1).equals(spf.getString("AD_F", "")) ){
						isAdvertise = true;
					}	
				}
				
				// The ad replaces the caller picture only when the flag is set and the app-age
				// check passes; otherwise the picture shows and any ad is stopped.
				if( isAdvertise && DefineSharedInfo.isApp24Afer(FreeCalling.this) ){
					rlPicture.setVisibility(View.GONE);
					advertise.setVisibility(View.VISIBLE);
					calviviaAD.loadAdvertise(advertise, 10001, getClass().getName());
					advertise.setOnAdvertiseListener(onAdvertiseListener);
				}else{
					rlPicture.setVisibility(View.VISIBLE);
					advertise.setVisibility(View.GONE);
					calviviaAD.stopAdvertise(advertise);
				}
			}
		}
	};
	
	private DialogAfterCallingAdvertise dlgAfterCall;
	/**
	 * Runs when the after-call ad dialog closes. If the call is still marked active it is
	 * force-finished and its notification cancelled before the screen closes.
	 */
	private DialogAfterCallingAdvertise.OnDialogDismiss onDialogDismiss = new DialogAfterCallingAdvertise.OnDialogDismiss() {
		@Override
		public void onDismiss() {
			isAnswer = false;
			if( freeCallingMapper != null && freeCallingMapper.isCall ){
				freeCallingMapper.isForceFinish = true;
				CallNotification.cancelCallNotification(FreeCalling.this);
			}
			finish();
		}
	};
	
	/**
	 * Window brightness saved in onCreate, restored whenever the proximity sensor reports the
	 * device moved away.
	 */
	private float bright = 1.0f;
	private WindowManager.LayoutParams layoutParams = null;
	private Window window = null;
	private SensorManager sensorManager = null;
	private Sensor proxSensor = null;
	
	/**
	 * A proximity reading of 0 means something is against the sensor. The screen then dims to
	 * 0.0099, hides the whole layout and goes fullscreen so the ear cannot press buttons; any
	 * other reading undoes all three.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			synchronized (this) {
				switch(event.sensor.getType()){
				case Sensor.TYPE_PROXIMITY:
					if(event.values[0] == 0){
						layoutParams.screenBrightness=0.0099f;
						window.setAttributes(layoutParams);
						llBase.setVisibility(View.GONE);
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}else{
						layoutParams.screenBrightness=bright;
						window.setAttributes(layoutParams);
						llBase.setVisibility(View.VISIBLE);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					break;
				}
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags keep the call screen on and let it appear over the lock screen and
		// wake the display for an incoming call.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
		setContentView(R.layout.activity_free_call);
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		ringVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
		ringMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		musicVolumn = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		musicMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
		// The headset receiver is registered here and released in onDestroy, so it stays active
		// for the whole life of the activity, including while it is paused.
		initHeadSetReceiver();
		init();
		window = getWindow();
		// layoutParams is the window's own attribute object; the proximity listener and onResume
		// change its brightness and push it back with setAttributes.
		layoutParams = getWindow().getAttributes();
		bright = layoutParams.screenBrightness;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proxSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		isDestory = 0;
		callStateViewChange();
		isBusy = false;
		isLockEnable = false;
		
		// Raises the music stream, which the call plays on, to match the ringer's relative level;
		// it is never lowered. Example: ring max 15, music max 7 gives scale about 2.14, so ring
		// level 10 maps to 4 (4.67 truncated), set only if music is below 4.
		if( ringMaxVolumn > musicMaxVolumn ){
			double scale = (double)ringMaxVolumn / musicMaxVolumn;
			int ringScaleVolumn = (int)(ringVolumn / scale);
			if( ringScaleVolumn > musicVolumn ){
				mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, (int)(ringVolumn / scale), 0 );
			}
		}else if( ringMaxVolumn < musicMaxVolumn ){
			double scale = (double)musicMaxVolumn / ringMaxVolumn;
			int ringScaleVolumn = (int)(ringVolumn * scale);
			if( ringScaleVolumn > musicVolumn ){
				mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, ringScaleVolumn, 0 );
			}
		}else{
			if( ringVolumn > musicVolumn ){
				mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, ringVolumn, 0 );
			}
		}
	}
	
	/**
	 * Picks between the answer slider and the in-call buttons, posted to the handler so it runs on
	 * the UI thread. Before binding it falls back to the intent's IS_INCALL extra; afterwards an
	 * incoming call below state 3 still shows the slider.
	 */
	private void callStateViewChange(){
		handler.post( new Runnable() {
			
			@Override
			public void run() {
				if( freeCallingMapper == null ){
					boolean isInCall = getIntent().getBooleanExtra("IS_INCALL", false);
					if( isInCall ){
						llHangUp.setVisibility(View.GONE);
						llSpeaker.setVisibility(View.INVISIBLE);
						llMute.setVisibility(View.INVISIBLE);
						rlAnswerLayout.setVisibility(View.VISIBLE);
					}else{
						llHangUp.setVisibility(View.VISIBLE);
						llSpeaker.setVisibility(View.VISIBLE);
						llMute.setVisibility(View.VISIBLE);
						rlAnswerLayout.setVisibility(View.GONE);
					}
				}else{
					if( freeCallingMapper.isInCall ){
						if( freeCallingMapper.useState >= 3 ){
							llHangUp.setVisibility(View.VISIBLE);
							llSpeaker.setVisibility(View.VISIBLE);
							llMute.setVisibility(View.VISIBLE);
							rlAnswerLayout.setVisibility(View.GONE);
						}else{
							llHangUp.setVisibility(View.GONE);
							llSpeaker.setVisibility(View.INVISIBLE);
							llMute.setVisibility(View.INVISIBLE);
							rlAnswerLayout.setVisibility(View.VISIBLE);
						}	
					}else{
						llHangUp.setVisibility(View.VISIBLE);
						llSpeaker.setVisibility(View.VISIBLE);
						llMute.setVisibility(View.VISIBLE);
						rlAnswerLayout.setVisibility(View.GONE);
					}
					ivMute.setImageResource( freeCallingMapper.isMute? R.drawable.cm_ico_mute_on : R.drawable.cm_ico_mute_off );
					// The speaker icon is refreshed only when the in-call buttons are actually
					// shown.
					if( !freeCallingMapper.isInCall || (freeCallingMapper.isInCall && freeCallingMapper.useState >= 3) )
						ivSpeaker.setImageResource( freeCallingMapper.getSpeaker()? R.drawable.cm_ico_speaker_on : R.drawable.cm_ico_speaker_off );
				}
				llMvoipNumber.setVisibility(View.GONE);	
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent matters because onServiceConnected reads getIntent() for the new
		// call's data.
		setIntent(intent);
		isBusy = false;
		
		// An after-call dialog left from the previous call is dismissed without its dismiss
		// handler, so the screen is not closed, and a fresh dialog is created for the new call.
		if( dlgAfterCall != null && dlgAfterCall.isShowing() ){
			dlgAfterCall.setOnDialogDismissListener(null);
			dlgAfterCall.dismiss();
			dlgAfterCall = new DialogAfterCallingAdvertise(this,onDialogDismiss,calviviaAD);
		}
		
		// HangUp and the end paths detach the hang-up click listener, so it is reattached here for
		// the new call.
		llMute.setOnClickListener(this);
		llSpeaker.setOnClickListener(this);
		llHangUp.setOnClickListener(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		isBackground = getSharedPreferences("COMMON", Context.MODE_PRIVATE).getBoolean("IS_BACKGROUND", false);
		// The bind listener must be set before binding so the connection callback reaches it.
		super.setBindListener(bindListener);
		bindTalkService();
		isForeGround = true;
		isDestory = 1;
		// Starts the 500 ms status tick; onPause removes it, and the tick also stops by itself
		// once isDestory reaches 2.
		handler.sendEmptyMessage(800012);
		getWindow().setAttributes(layoutParams);
		sensorManager.registerListener(sensorEventListener, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * Stops the tick, unbinds the service and unregisters the proximity sensor. If an end-of-call
	 * dialog is up, the call is force-finished and the screen closes rather than leaving the
	 * dialog in the background.
	 */
	@Override
	public void onPause(){
		super.onPause();
		isForeGround = false;
		isDestory = 2;
		handler.removeMessages(800012);
		if( globalService != null ){
			Log.i("TEST", "freeCall unBindTalkService ::");
			unBindTalkService();
		}
		sensorManager.unregisterListener(sensorEventListener);
		if( isBackground ){
			SharedPreferences spf = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			spf.edit().putBoolean("IS_BACKGROUND", true).commit();
		}
		advertise.onPause();
		if( dlgAfterCall != null && dlgAfterCall.isShowing() || (qualityDlg != null && qualityDlg.isShowing()) ){
			isAnswer = false;
			if( freeCallingMapper != null && freeCallingMapper.isCall ){
				freeCallingMapper.isForceFinish = true;
				CallNotification.cancelCallNotification(FreeCalling.this);
			}
			finish();
		}
	}
	/**
	 * Pairs with onCreate: the headset receiver is unregistered and the ad view released; marking
	 * 3 stops later dialogs from being posted.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		releaseHeadSetReceiver();
		isDestory = 3;
		fInfo = null;
		advertise.onDestory();
		
	}
	
	/**
	 * Binds the views and registers the click and answer handlers. It creates the after-call ad
	 * dialog only when ads are enabled by the same pay-code rule as onServiceConnected and the
	 * app-age check passes; otherwise dlgAfterCall stays null and the end flow never shows it.
	 */
	private void init(){
		SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
		llBase = (LinearLayout)findViewById(R.id.ll_base);
		rlBanner = (RelativeLayout)findViewById(R.id.rl_mvoip_banner);
		rlBanner.setVisibility(View.GONE);
		llMute = (LinearLayout)findViewById(R.id.ll_mvoip_mute);
		ivMute = (ImageView)findViewById(R.id.iv_mvoip_mute);
		llSpeaker = (LinearLayout)findViewById(R.id.ll_mvoip_speaker);
		ivSpeaker = (ImageView)findViewById(R.id.iv_mvoip_speaker);
		rlPicture = (RelativeLayout)findViewById(R.id.rl_mvoip_pic);
		ivPicture = (ILImageView)findViewById(R.id.iv_mvoip_pic);
		tvName = (TextView)findViewById(R.id.tv_mvoip_name);
		ivFlag = (ImageView)findViewById(R.id.iv_mvoip_flag);
		tvNumber = (TextView)findViewById(R.id.tv_mvoip_number);
		tvProssece = (TextView)findViewById(R.id.tv_mvoip_procces);
		llHangUp = (LinearLayout)findViewById(R.id.ll_mvoip_hang_up);
		advertise = (OTOADView)findViewById(R.id.ll_mvoip_advertise);
		llMvoipNumber = (LinearLayout)findViewById(R.id.ll_mvoip_number);
		llMvoipNumber.setVisibility(View.GONE);
		rlAnswerLayout = (AnswerView)findViewById(R.id.rl_mvoip_answer_layout);
		rlAnswerLayout.setOnAnswerListener(onAnswerListener);
		boolean isAdvertise = false;
		if( getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).getString("CURRENT_PIN_PAY_CD","").equals("PPT0005") ){
			if( String.valueOf(1).equals(spf.getString("AD_T", "")) ){
				isAdvertise = true;
			}	
		}else{
			if( String.valueOf(1).equals(spf.getString("AD_F", "")) ){
				isAdvertise = true;
			}	
		}
		
		
		if( isAdvertise ){
			if( DefineSharedInfo.isApp24Afer(FreeCalling.this) )
				dlgAfterCall = new DialogAfterCallingAdvertise(this,onDialogDismiss,calviviaAD);
		}
		
		llMute.setOnClickListener(this);
		llSpeaker.setOnClickListener(this);
		llHangUp.setOnClickListener(this);
	}
	/**
	 * Mute and speaker toggle through the mapper, which returns the new state used to pick the
	 * icon; before binding these taps do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_mvoip_mute:
			if( freeCallingMapper == null ) return;
			ivMute.setImageResource(freeCallingMapper.setMute()? R.drawable.cm_ico_mute_on : R.drawable.cm_ico_mute_off);
			break;
		case R.id.ll_mvoip_speaker:
			if( freeCallingMapper == null ) return;
			ivSpeaker.setImageResource(freeCallingMapper.setSpeaker()? R.drawable.cm_ico_speaker_on : R.drawable.cm_ico_speaker_off);
			break;
		case R.id.ll_mvoip_hang_up:
			HangUp();
			break;
		}
	}
	
	/**
	 * Accepts the incoming call and forces the earpiece. For an incoming call a call-log entry is
	 * inserted and isInsertCallLog is set on the mapper.
	 */
	private void Answer(){
		if( freeCallingMapper != null ){
			freeCallingMapper.acceptCall();
			freeCallingMapper.aManager.setSpeakerphoneOn(false);
			if( freeCallingMapper.isInCall ){
				freeCallingMapper.isInsertCallLog = true;
				SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
				PushMessageWapper.insertCallLog( this, spf, 1, freeCallingMapper.senderId, spf.getString("SESSION_ID", ""), freeCallingMapper.talkSql
						, freeCallingMapper.globalSql,freeCallingMapper.isVirtual,freeCallingMapper.displayNumber,freeCallingMapper.displayCtr,relationMap );
			}
		}
	}
	/**
	 * Detaches its own click listener first so repeated taps cannot end the call twice. An
	 * incoming call not yet connected ends with "1", the same value the 70-second ring timeout
	 * uses.
	 */
	private void HangUp(){
		if( freeCallingMapper != null ){
			llHangUp.setOnClickListener(null);
			if( freeCallingMapper.isInCall && freeCallingMapper.useState < 3 ){
				freeCallingMapper.callEnd(true,"1");
			}else{
				freeCallingMapper.callEnd(true,null);	
			}	
		}
	}
	/**
	 * Volume keys act on the voice-call stream when the mapper's isAudioVolumeType is 2 and on the
	 * music stream otherwise. Returning true keeps the system from also changing the volume; with
	 * no mapper the keys are consumed and nothing changes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = true;
		if( keyCode == KeyEvent.KEYCODE_VOLUME_UP ){
			if( freeCallingMapper != null ){
				if( freeCallingMapper.isAudioVolumeType == 2 ){
					AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);		
				}else{
					AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI );								}	
			}
			
		}else if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ){
			if( freeCallingMapper != null ){
				if( freeCallingMapper.isAudioVolumeType == 2 ){
					AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);				
				}else{
					AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI );				
				}
			}
		}else if( keyCode == KeyEvent.KEYCODE_BACK){
			// Back is consumed, so the screen stays, unless the mapper is in state 3; with no
			// mapper it is always consumed.
			if( freeCallingMapper != null ){
				if( freeCallingMapper.useState == 3 )
				result =  super.onKeyDown(keyCode, event);
			}
		}else{
			result =  super.onKeyDown(keyCode, event);	
		}
		return result;
	}
	
	/**
	 * Stores the contact and, if it is non-null, fills the header on the UI thread. A null contact
	 * is only stored, and the callers then ask the server with a 1230 request.
	 */
	private void setFriendInfo(final FRelationInfo fInfo_){
		fInfo = fInfo_;
		if( fInfo != null ){
			handler.post( new Runnable() {	
				@Override
				public void run() {
					// A display number set on the mapper wins and is shown with its own country
					// flag. Otherwise the contact's number shows unless getIsInAddress is 2, in
					// which case flag and number are hidden.
					if( !TextUtils.isEmpty( freeCallingMapper.displayNumber )){
						llMvoipNumber.setVisibility(View.VISIBLE);
						tvNumber.setText(freeCallingMapper.displayNumber);
						int flagId = cUtil.getFlag(freeCallingMapper.displayCtr);
						ivFlag.setImageResource(flagId);
					}else{
						if( fInfo_.getIsInAddress() != 2 ){
							llMvoipNumber.setVisibility(View.VISIBLE);
							int flagId = cUtil.getFlag(fInfo_.getNationUniqueId());
							// When no flag matches the contact's nation id directly, the id is
							// looked up in countryISOTable and that entry's strUniqueId is tried
							// instead.
							if( flagId == R.drawable.flag_blank && cUtil.countryISOTable.containsKey(fInfo_.getNationUniqueId() ) ){
								flagId = cUtil.getFlag( cUtil.countryISOTable.get(fInfo_.getNationUniqueId()).strUniqueId );
							}
							ivFlag.setVisibility(View.VISIBLE);
							ivFlag.setImageResource(flagId);
							tvNumber.setVisibility(View.VISIBLE);
							tvNumber.setText(fInfo_.getDisplayPhoneNumber());
						}else{
							llMvoipNumber.setVisibility(View.VISIBLE);
							ivFlag.setVisibility(View.INVISIBLE);
							tvNumber.setVisibility(View.INVISIBLE);
						}	
					}
					tvName.setText(fInfo_.getUserName());
					ivPicture.setImageResource( R.drawable.cm_etc_profile_photo_200);
					if( userThumbLoader != null ){
						// The default photo shows first. A thumbnail is loaded only when the
						// checksum is neither empty nor "0", sized to the image view's size at the
						// moment this runs.
						if( !TextUtils.isEmpty(fInfo_.getImgCheckSum()) && !"0".equals(fInfo_.getImgCheckSum()) ){
						String downloadUrl = ImageUtil.getDownLoadURL(FreeCalling.this, "0", fInfo_.getAuthId(), "1");
						userThumbLoader.addLoadData(downloadUrl, 0, fInfo_.getAuthId(),ivPicture, FileIOUtil.getDefaultDiskCachePath(FreeCalling.this, "friend"), ivPicture.getWidth(), ivPicture.getHeight(), null,null,true, 0, false, null);
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * [통화 이벤트]<BR>
	 * 통화 매퍼에서 발생하는 상태 이벤트를 처리
	 */
	public FreeCallingMapper.OnFreeCallingListener onFreeCallingListener = new FreeCallingMapper.OnFreeCallingListener() {
		
		// Same fallback as onServiceConnected: if the mapper has no contact, a 1230 request
		// fetches it.
		@Override
		public void onFriendInfo(FRelationInfo fInfo_) {
			setFriendInfo(fInfo_);
			if( fInfo_ == null ){
				SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
				String sessionId = spf.getString("SESSION_ID", "");
				String sendData = TalkMakePacket.make1230(sessionId, freeCallingMapper.senderId);
				HttpSendTask http1230 = new HttpSendTask(null,handler,1230,false,"POST",FreeCalling.this,2,talkSql);
				http1230.executeTask( "http://api1.voip-server.example:8080/message","1230", "1230", sendData,sessionId);	
			} 
		}
		@Override
		public void onUserSateChange(int useState) {
			
		}
		// Closes the screen only when no after-call, quality or busy dialog is showing; otherwise
		// that dialog's own handler finishes the screen later.
		@Override
		public void onFinishActivity() {
			isAnswer = false;
			if( (dlgAfterCall == null || !dlgAfterCall.isShowing()) 
					&& (qualityDlg == null || !qualityDlg.isShowing())
					&& (busyDialog == null || !busyDialog.isShowing()) ){
				finish();
			}	
		}
		
		@Override
		public void onErrorCode(long errorCode) {
			processError(errorCode);
		}
		
		// Zeroing dialStartTime disarms the tick's 40 and 70 second timeouts. isBusy makes the
		// dialog appear only once per call, and onNewIntent clears it. After onDestroy no dialog
		// is posted and the call is ended directly.
		@Override
		public void onReceiverBusy(final String str) {
			freeCallingMapper.dialStartTime = 0;
			if( !isBusy ){
				isBusy = true;
				if( isDestory < 3 ){
					handler.post( new Runnable() {
						@Override
						public void run() {
							busyDialog = LayoutUtil.showDefaultDialog(FreeCalling.this,str,getString(R.string.cm_ok_btn),null, false, onBusyListener, null);
							if( freeCallingMapper != null ){
								freeCallingMapper.busyEnd(true,null);
							}
						}
					});
				}else{
					if( freeCallingMapper != null )
						freeCallingMapper.callEnd(false,null);
				}
			}
		}
		// Shows the speaker and mute controls once the far side answers, posted to each view so it
		// runs on the UI thread.
		@Override
		public void onCallAnswered() {
			llSpeaker.post( new Runnable() {
				@Override
				public void run() {
					llSpeaker.setVisibility(View.VISIBLE);
				}
			});
			llMute.post( new Runnable() {
				@Override
				public void run() {
					llMute.setVisibility(View.VISIBLE);
				}
			});
		}
		@Override
		public void onBellStart() {
			
		}
	};
	
	/**
	 * OK on the busy dialog clears it, detaches hang-up and ends the call; the tick then finishes
	 * the screen through the end-state branch.
	 */
	private DialogDefault.OnDefaultDialogListener onBusyListener = new DialogDefault.OnDefaultDialogListener() {
		@Override
		public void onOk(Object tag) {
			busyDialog = null;
			if( freeCallingMapper != null ){
				llHangUp.setOnClickListener(null);
				freeCallingMapper.callEnd(false,null);
			}
		}
		@Override
		public void onCancel(Object tag, boolean isCancel) {
		}
	};
	
	
	/**
	 * Used when no network was found before the call: sound stops, then a 100 ms pause runs on the
	 * UI thread before the screen closes.
	 */
	private DialogDefault.OnDefaultDialogListener onFinish = new DialogDefault.OnDefaultDialogListener() {	
		@Override
		public void onOk(Object tag) {
			if( freeCallingMapper != null )
				freeCallingMapper.stopSound();
			try{ Thread.sleep(100);}catch(Exception e){}
			isAnswer = false;
			finish();		
		}
		
		@Override
		public void onCancel(Object tag, boolean isCancel) {
			
		}
	};
	
	/**
	 * Drives the screen. Cases 1073 and 1230 take server replies as a Bundle with MSG_BODY_DATA;
	 * 800012 is the self-rescheduling status tick.
	 */
	private Handler handler = new Handler(){
		// Counts ticks spent in an end state. At the third such tick (value 2) the screen is
		// force-closed if no dialog took over.
		private int endRoofCnt = 0;
		// Grows by 0.5 each tick and drives the animated dots on the status text.
		private float textRoll = 0;
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1073:
				Bundle bundle_1 = (Bundle)msg.obj;
				if( bundle_1.containsKey("MSG_BODY_DATA") ){
					String bodyData = bundle_1.getString("MSG_BODY_DATA");
					TalkNewParseBase parseBase_1 = new TalkNewParseBase();
					parseBase_1.parse(bodyData);
				}
				break;
			case 1230:
				Bundle bundle = (Bundle)msg.obj;
				if( bundle.containsKey("MSG_BODY_DATA") ){
					String bodyData = bundle.getString("MSG_BODY_DATA");
					TalkNewParse1210_1225_1230 parse = new TalkNewParse1210_1225_1230();
					// A return code of 1 carries the contact; -507 makes the mapper delete the
					// friend.
					if(parse.parse(bodyData)){
						if(parse.retCode == 1){
							setFriendInfo(parse.fRelationInfo);
						}else if(parse.retCode == -507){
							if( freeCallingMapper != null )
								freeCallingMapper.deleteFriend();	
						}
					}
				}
				break;
			case 800012 :
				// Once paused or destroyed the text is cleared and the tick is not rescheduled;
				// onResume starts it again.
				if( isDestory >= 2 ){
					if( tvProssece != null ){
						tvProssece.setText("");
					}	
					break;
				}else if( freeCallingMapper == null ){
					if( tvProssece != null ){
						tvProssece.setText("");
					}	
					handler.sendEmptyMessageDelayed(800012, 500);
					break;
				}
				textRoll+=0.5;
				String prossece = "";
				if( freeCallingMapper.isInCall ){
					// Incoming call: 70 seconds after dialStartTime without reaching state 3, the
					// call ends as unanswered. The break skips rescheduling, so the tick stops.
					if( freeCallingMapper.dialStartTime != 0 
							&& freeCallingMapper.useState < 3 
							&& freeCallingMapper.dialStartTime + 70000 < System.currentTimeMillis() ){
						llHangUp.setOnClickListener(null);
						freeCallingMapper.callEnd(true,"1");
						break;
					}else{
						// Incoming status by state: -1 with no call is ended, 7 is a network
						// error, 0 or below 3 before acceptance is ringing, below 3 after
						// acceptance is connecting, 3 is the running timer, and 4 to 6 is ended.
						if( !freeCallingMapper.isCall && freeCallingMapper.useState == -1 ){
							prossece = getString(R.string.call_end_msg);
						}else if( freeCallingMapper.useState == 7 ){
							prossece = getString(R.string.exception_network);
						}else if( freeCallingMapper.useState == 0 ){
							prossece = getString(R.string.call_incoming_msg);
						}else if( freeCallingMapper.useState < 3  && !freeCallingMapper.isAcceptCall ){
							prossece = getString(R.string.call_incoming_msg);
						}else if( freeCallingMapper.useState < 3 ){
							prossece = getString(R.string.call_connection_msg);	
						}else if( freeCallingMapper.useState < 4 ){
							// The timer is whole seconds since getCallStartTime; for example
							// 125000 ms elapsed gives 125 seconds for StringUtil to format. A
							// shown ad gives way to the caller picture once connected.
							isAnswer = true;
							prossece = StringUtil.getSecondToFormatString( (int)((System.currentTimeMillis() - freeCallingMapper.getCallStartTime() )/1000) );
							if( rlPicture.getVisibility() == View.GONE){
								rlPicture.setVisibility(View.VISIBLE);
								advertise.setVisibility(View.GONE);
								calviviaAD.stopAdvertise(advertise);
							}
						}else if( freeCallingMapper.useState <= 6 ){
							prossece = getString(R.string.call_end_msg);	
							// After a connected call ends while in the foreground, the ad dialog
							// shows once; its dismiss handler closes the screen.
							if( isAnswer && isForeGround && dlgAfterCall != null && !dlgAfterCall.isShowing() ){
								dlgAfterCall.setOnDialogDismissListener(onDialogDismiss);
								dlgAfterCall.show();
							}else if( endRoofCnt == 2 && dlgAfterCall != null && !dlgAfterCall.isShowing() 
									&& (busyDialog == null || !busyDialog.isShowing()) ){	
								if( freeCallingMapper != null && freeCallingMapper.isCall ){
									freeCallingMapper.isForceFinish = true;
									CallNotification.cancelCallNotification(FreeCalling.this);
									finish();
								}
							}
							isAnswer = false;
							endRoofCnt++;
						}
					}
				}else{
					// Outgoing call: 40 seconds after dialing without reaching state 3, the busy
					// tone starts and the not-answered dialog opens through onReceiverBusy, which
					// also zeroes dialStartTime so this fires once.
					if( freeCallingMapper.dialStartTime != 0 
							&& freeCallingMapper.useState < 3 
							&& freeCallingMapper.dialStartTime + 40000 < System.currentTimeMillis() ){
						freeCallingMapper.busyRingStart();
						onFreeCallingListener.onReceiverBusy(getString(R.string.call_not_answer_msg));
						break;
					}else{
						if( !freeCallingMapper.isCall && freeCallingMapper.useState == -1 ){
							prossece = getString(R.string.call_end_msg);
						}else if( freeCallingMapper.useState == 6 ){
							prossece = getString(R.string.exception_user_busy);
						}else if( freeCallingMapper.useState == 7 ){
							prossece = getString(R.string.exception_network);
							freeCallingMapper.busyRingStart();
							tvProssece.setText(prossece);
							break;
						}else if( freeCallingMapper.useState == 0 ){
							prossece = getString(R.string.cm_v_dialing);
						}else if( freeCallingMapper.useState < 3 ){
							prossece = getString(R.string.call_connection_msg);	
						}else if( freeCallingMapper.useState < 4 ){
							// On the first connected tick of an outgoing call,
							// CallQualityDialogUtil decides whether to ask for a rating. If so,
							// the ad dialog is dropped so only the rating dialog can show at the
							// end.
							if( !isAnswer ){
								isShowQualityDlg = CallQualityDialogUtil.isShowCallQualityDialog( FreeCalling.this, 0, null, null, null);
								if( isShowQualityDlg ) dlgAfterCall = null;
							}
							if( !isAnswer && isShowQualityDlg ){
								// The ping test targets the host in the intent's SI extra and
								// feeds onPingTestListener until the end branch stops it.
								pingTest = new PingTestTask(getIntent().getStringExtra("SI"),5000,50,onPingTestListener);
								pingTest.executeTask();	
							}
							// The start time is recorded once, as a formatted string, for the
							// quality report sent from onJoin.
							if( !isAnswer )
								freeCallingMapper.startTime = TimeManager.getCurrentTimeFromFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
							isAnswer = true;
							prossece = StringUtil.getSecondToFormatString( (int)((System.currentTimeMillis() - freeCallingMapper.getCallStartTime() )/1000) );
							if( rlPicture.getVisibility() == View.GONE){
								rlPicture.setVisibility(View.VISIBLE);
								advertise.setVisibility(View.GONE);
								calviviaAD.stopAdvertise(advertise);
							}
						}else if( freeCallingMapper.useState <= 6 ){
							prossece = getString(R.string.call_end_msg);	
							// Ending an outgoing connected call prefers the rating dialog,
							// recording the end time and stopping the ping test first; the ad
							// dialog is the next choice, then the same third-tick force close.
							if( isAnswer && isForeGround && isShowQualityDlg && (qualityDlg == null || !qualityDlg.isShowing() ) ){
								freeCallingMapper.endTime  = TimeManager.getCurrentTimeFromFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
								if( pingTest != null ) pingTest.setIsRun(false);
								qualityDlg = new DialogCallQuality(FreeCalling.this,cqListener);
								qualityDlg.show();
							}else if( isAnswer && isForeGround && dlgAfterCall != null && !dlgAfterCall.isShowing() ){
								dlgAfterCall.setOnDialogDismissListener(onDialogDismiss);
								dlgAfterCall.show();
							}else if( endRoofCnt == 2 && dlgAfterCall != null && !dlgAfterCall.isShowing() 
									&& (busyDialog == null || !busyDialog.isShowing()) ){	
								if( freeCallingMapper != null && freeCallingMapper.isCall ){
									freeCallingMapper.isForceFinish = true;
									CallNotification.cancelCallNotification(FreeCalling.this);
									finish();
								}
							}
							isAnswer = false;
							endRoofCnt++;
						}
					}
				}
				// Dots are appended while the call is active and neither connected (3) nor ended
				// (-1). (int)textRoll % 3 gives 0,0,1,1,2,2 dots over successive ticks, so the
				// cycle repeats every three seconds.
				if(freeCallingMapper.useState != 3 && freeCallingMapper.isCall && freeCallingMapper.useState != -1){
					for(int i=0;i < (int)textRoll % 3;i++){
						prossece =new StringBuilder(prossece).append(".").toString();
					}
				}
				tvProssece.setText(prossece);
				handler.sendEmptyMessageDelayed(800012, 500);
				break;
			}
		}
	};
	
	/**
	 * The busy or not-answered dialog. The tick and onFinishActivity check it so the screen does
	 * not close under it.
	 */
	private DialogDefault busyDialog = null;
	
	/**
	 * Guards onReceiverBusy so a second busy signal for the same call is ignored.
	 */
	private boolean isBusy = false;
	
	private DialogDefault.OnDefaultDialogListener listener = null;
	private String errorMessage = "Error : ";
	/**
	 * Maps a result code to a message, and every branch uses dListener, which ends the call on OK.
	 * Codes above -500 show as "Error : " plus the code (for example -3 gives "Error : -3"), codes
	 * below -700 get the mVoip prefix, and -520, -525, -527 and -529 have their own strings; any
	 * other code gives the generic failure title.
	 */
	private void processError(long result){
		if( result > -500 ){
			errorMessage = "Error : " + result;
			listener = dListener;
		}else if( result < -700 ){
			errorMessage = "mVoip Error : "+result;	
			listener = dListener;
		}else if( result == -520 ){
			errorMessage = getString(R.string.exception_user_not_exist);	
			listener = dListener;
		}else if( result == -527 ){
			errorMessage = getString(R.string.exception_already_done);	
			listener = dListener;
		}else if( result == -525 ){
			errorMessage = getString(R.string.exception_not_available);	
			listener = dListener;
		}else if( result == -529 ){
			errorMessage = getString(R.string.exception_user_busy);	
			listener = dListener;
		}else{
			errorMessage = getString(R.string.mvoip_p_failed_title);
			listener = dListener;
		}
		// The message and listener are kept in fields and read when the posted dialog runs; the
		// dialog is skipped once the activity is destroyed.
		if( isDestory < 3 ){
			handler.post( new Runnable() {
				@Override
				public void run() {
					LayoutUtil.showDefaultDialog(FreeCalling.this, errorMessage,getString(R.string.cm_ok_btn),null,false,listener,null);	
				}
			});
		}
	}
	/**
	 * OK on an error dialog detaches hang-up and ends the call; the tick then closes the screen.
	 */
	private DialogDefault.OnDefaultDialogListener dListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			if( freeCallingMapper != null ){
				llHangUp.setOnClickListener(null);
				freeCallingMapper.callEnd(false,null);
			}
		}
		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
			
		}
	};
	
	/**
	 * A wired plug event reads the intent's state extra, and a Bluetooth link connecting or
	 * disconnecting counts as 1 or 0; other actions are ignored.
	 */
	BroadcastReceiver headSetConnectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	        int headState = -1;
	        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
	        	headState = intent.getExtras().getInt("state");
	        } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
	        	headState = 1;
	        } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
	        	headState = 0;
	        }
	        if (headState != -1) {
	        	// On connect, audio is re-routed for the headset and an active speakerphone is
	        	// turned off. On disconnect, routing is reset and the saved speaker choice is
	        	// applied again.
	        	if( headState == 1 ){
	        		if( freeCallingMapper != null ) {
	        			freeCallingMapper.reInitAudioManager(true);
	        			if( freeCallingMapper.isSpeaker ){
	        				freeCallingMapper.setSpeakerFalse();
	        			}
	        		}	
	        	}else{
	        		if( freeCallingMapper != null ){
	        			freeCallingMapper.reInitAudioManager(false);
	        			freeCallingMapper.setSpeaker(freeCallingMapper.isSpeaker);
	        		}
	        	}
	        }
			
		}
	};
	
	private void initHeadSetReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(headSetConnectReceiver, intentFilter);
	}
	
	private void releaseHeadSetReceiver(){
		unregisterReceiver(headSetConnectReceiver);
	}
	
	/**
	 * Both choices hide the answer slider first; answering also brings up the hang-up button.
	 */
	private AnswerView.OnAnswerListener onAnswerListener = new AnswerView.OnAnswerListener() {
		
		@Override
		public void onReject() {
			rlAnswerLayout.setVisibility(View.GONE);
			HangUp();
		}
		
		@Override
		public void onAnswer() {
			rlAnswerLayout.setVisibility(View.GONE);
			Answer();
			llHangUp.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Handles the rating from the quality dialog. The rating goes to the server as a 1073 packet,
	 * with the contact's number and nation id when a contact is known, and a second form with
	 * timing, device, network and ping figures is posted to PING_TEST_URL.
	 */
	private DialogCallQuality.OnCallQualityListener cqListener = new DialogCallQuality.OnCallQualityListener() {

		@Override
		public void onJoin(int starValue) {
			String calledId = null;
			String calledUnc = null;
			if( fInfo != null ){
				calledId = fInfo.getDisplayPhoneNumber();
				calledUnc = fInfo.getNationUniqueId();
			}

			SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
			String sessionId = spf.getString("SESSION_ID", "");
			String sendData = TalkMakePacket.make1073(sessionId, String.valueOf(starValue), calledId, calledUnc, DeviceInfoUtil.getNetWorkState(FreeCalling.this), "CMT0000");
			HttpSendTask http1073 = new HttpSendTask(getProgressDialLog(),handler,1073,false,"POST",FreeCalling.this,2,talkSql);
			http1073.executeTask( "http://api1.voip-server.example:8080/message","1073", "1073", sendData,sessionId);	
			
			ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
			// The subscriber country's dialing code, or an empty string if the country is unknown,
			// prefixes the device's own number.
			String subCtr = DeviceInfoUtil.getSubCtr(FreeCalling.this);
			CountryItem subItem = cUtil.getCountry(subCtr);
			String countryCd = "";
			if( subItem != null ){
				countryCd = subItem.strCountryCode;
			}
			parameter.add(new BasicNameValuePair("app_type", "ACT0002"));
			parameter.add(new BasicNameValuePair("app_version", DeviceInfoUtil.getAppVersion(FreeCalling.this)));
			parameter.add(new BasicNameValuePair("stime", freeCallingMapper.startTime));
			parameter.add(new BasicNameValuePair("etime", freeCallingMapper.endTime));
			parameter.add(new BasicNameValuePair("model", Build.MODEL));
			parameter.add(new BasicNameValuePair("phone_number", countryCd+DeviceInfoUtil.getPhoneNumber(FreeCalling.this)));
			parameter.add(new BasicNameValuePair("network", DeviceInfoUtil.getNetWorkState(FreeCalling.this)));
			parameter.add(new BasicNameValuePair("telco", DeviceInfoUtil.getLocMno(FreeCalling.this)));
			parameter.add(new BasicNameValuePair("mode", "CMT0000"));
			parameter.add(new BasicNameValuePair("quality", String.valueOf(starValue)));
			parameter.add(new BasicNameValuePair("direction", "o"));
			if( freeCallingMapper != null ){
				// Average ping is integer division of the total by the count, for example 250 over
				// 4 gives 62; with no samples it is sent as "0".
				if( freeCallingMapper.pingCnt == 0 ){
					parameter.add(new BasicNameValuePair("avg_ping","0"));
				}else{
					parameter.add(new BasicNameValuePair("avg_ping",String.valueOf((int)(freeCallingMapper.pingTotal / freeCallingMapper.pingCnt))));
				}
				parameter.add(new BasicNameValuePair("min_ping",String.valueOf(freeCallingMapper.pingMin)));
				parameter.add(new BasicNameValuePair("max_ping",String.valueOf(freeCallingMapper.pingMax)));
			}
			
			parameter.add(new BasicNameValuePair("subsc_country", subCtr));
			parameter.add(new BasicNameValuePair("from_country", DeviceInfoUtil.getLocCtr(FreeCalling.this)));
			parameter.add(new BasicNameValuePair("to_country", ""));
			parameter.add(new BasicNameValuePair("os_type", "AT0001"));
			parameter.add(new BasicNameValuePair("os_ver", DeviceInfoUtil.getOSVersioin()));
			String url = DefineSocketInfo.PING_TEST_URL;
			BlogHttpPostSendTask test = new BlogHttpPostSendTask(null,null,0,parameter);
			test.executeTask(url);
		}
		// Skipping the rating still force-finishes an active call and cancels its notification
		// before closing.
		@Override
		public void onCancel() {
			isAnswer = false;
			if( freeCallingMapper != null && freeCallingMapper.isCall ){
				freeCallingMapper.isForceFinish = true;
				MvoipCallNotification.cancelCallNotification(FreeCalling.this);
			}
			finish();
		}
	};
	
	/**
	 * A failed ad load puts the caller picture back in place of the ad.
	 */
	private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {
		
		@Override
		public void onLoadFail(OTOADView adView) {
			if( rlPicture.getVisibility() == View.GONE){
				rlPicture.setVisibility(View.VISIBLE);
				advertise.setVisibility(View.GONE);
				calviviaAD.stopAdvertise(advertise);
			}
		}
		
		@Override
		public void onLoadComplete(OTOADView adView,AdItem adItem) {
			
		}
		@Override
		public void onInstalledTarget(OTOADView adView , AdItem adItem) {
		}
	};
}
