/*
 * Runs the screen for an outgoing internet voice call and keeps it in step with a call object held
 * by a bound background service. Binding happens in onResume; once connected, the listener takes
 * that service's call object, starts or resumes the call from the intent extras, and fills in the
 * name, number, flag and picture. A handler message then repeats every 500 ms while the screen is
 * in the foreground, showing connecting dots, the elapsed time or the end text. When the call ends
 * it shows either a call-quality dialog or an after-call advert dialog, then finishes. The
 * proximity sensor, the headset and Bluetooth broadcasts and the volume keys adjust the screen and
 * audio while the call runs.
 */
package com.calvivia.android.otog.activity.mvoipcall;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.ad.item.AdItem;
import com.calvivia.android.ad.view.OTOADView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.dialog.DialogAfterCallingAdvertise;
import com.calvivia.android.otog.dialog.DialogCallQuality;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.utils.CallQualityDialogUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.noti.CallNotification;
import com.calvivia.android.otog.utils.noti.MvoipCallNotification;
import com.calvivia.android.otog.utils.socket.BlogHttpPostSendTask;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.PingTestTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MvoipCalling extends BaseFragmentActivity implements View.OnClickListener, SensorEventListener{

	/**
	 * Unique-id value that marks a call-quality test call; onServiceConnected then shows a test
	 * title and icon and skips the quality-dialog setup.
	 */
	public static final String TEST_ID = "CALL_TEST";
	
	//인텐트 정보 
	public static final String INTENT_ACCOUNT_ID = "ACCOUNT_ID";
	/**
	 * Extra keys read in onServiceConnected and passed in a fixed order to initCallInfo; the
	 * server IP is also the ping target.
	 */
	public static final String INTENT_ACCOUNT_PWD = "ACCOUNT_PWD";
	
	public static final String INTENT_SERVER_IP = "SERVER_IP";
	public static final String INTENT_SERVER_PORT = "SERVER_PORT";
	
	public static final String INTENT_UNIQUE_ID = "UNIQUE_ID";
	public static final String INTENT_PHONE_NUMBER = "PHONE_NUMBER";
	
	/**
	 * Codec, audio and gain extras; the int ones fall back to 0 when absent.
	 */
	public static final String INTENT_HD_CODEC = "HD_CODEC";
	public static final String INTENT_SD_CODEC = "SD_CODEC";
	
	
	public static final String INTENT_SAMPLE_RATE = "SAMPLE_RATE";
	public static final String INTENT_AUDIO_DRIVER = "AUDIO_DRIVER";
	public static final String INTENT_AUDIO_SOURCE = "AUDIO_SOURCE";
	public static final String INTENT_AUDIO_MANAGER = "AUDIO_MANAGER";
	
	public static final String INTENT_ECHO_CANCEL = "ECHO_CANCEL";
	public static final String INTENT_RX_GAIN = "RX_GAIN";
	public static final String INTENT_TX_GAIN = "TX_GAIN";
	

	/**
	 * Rate texts shown only in advert mode, and the server-address, TLS and WSS extras passed on
	 * to the call object.
	 */
	public static final String INTENT_L_RATE = "INTENT_L_RATE";
	public static final String INTENT_M_RATE = "INTENT_M_RATE";
	public static final String INTENT_STUNSERVER = "INTENT_STUNSERVER";
	
	public static final String INTENT_TLS = "TLS";
	
	public static final String INTENT_IS_WSS = "IS_WSS";
	

	private Window mWindow;
	private WindowManager.LayoutParams layoutParams;

	//SENSOR
	private float fBright;
	/**
	 * Proximity sensor; listening starts in onResume and stops in onPause, so dimming only happens
	 * while the screen is in front.
	 */
	private SensorManager sManager;
	private Sensor proxSensor;
	
	
	//뷰 .
	private ImageView ivMute,ivSpeaker,ivFlag, ivDialPadVisable;
	private TextView tvName,tvNumber,tvProssece,tvLandRate,tvMobileRate;
	
	//라인 
	private LinearLayout llScreenOff,llScreenOn,
	llDialPad,llInfo,llMute,llDialPadVisable,llSpeaker,llHangUp,llDtmfInput, llRate;
	
	//키패드
	private LinearLayout llDial0,llDial1,llDial2,llDial3,llDial4,llDial5,llDial6,llDial7,llDial8,llDial9,llDialStar,llDialSharp;
	
	private RelativeLayout rlPicture, rlBanner;
	
	//이미지로더
	private ILImageView ivPicture;
	
	private OTOADView advertise;
	
	/**
	 * Toggled by the dial-pad button; setVisableDialPad applies it.
	 */
	private boolean isDialPadOn = false;
	private EditText etDtmfNumber;
	/**
	 * Set in onServiceConnected when the unique id equals TEST_ID; while true the quality-dialog
	 * check and ping test are skipped.
	 */
	private boolean isTest = false;
	/**
	 * Becomes true on the first status tick with useState 2 and is cleared when the call ends or a
	 * dialog closes; it gates both end-of-call dialogs, so a call that never connected shows
	 * neither.
	 */
	private boolean isAnswer = false;
	

	
	private DialogCallQuality qualityDlg;
	/**
	 * True only between onResume and onPause; end-of-call dialogs are shown only while this holds.
	 */
	private boolean isForeGround = false;
	/**
	 * Decided once when the call connects; when true the advert dialog is dropped so only the
	 * quality dialog can appear.
	 */
	private boolean isShowQualityDlg = false;

	//콜 test
	private PingTestTask pingTest;
	/**
	 * Created only in advert mode in init, and set to null if the quality dialog is chosen
	 * instead.
	 */
	private DialogAfterCallingAdvertise dlgAfterCall;
	
	/**
	 * 액티비티 함수
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and the saved brightness are taken before super.onCreate; fBright is the
		// value the proximity handler restores after dimming.
		mWindow = getWindow();
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		layoutParams = getWindow().getAttributes();
		fBright = layoutParams.screenBrightness;
		// The no-title feature must be requested before setContentView adds content, or the window
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvoip);
		init();
		isLockEnable = false;
		
		// Registered here and released in onDestroy, so headset events reach the call for the
		// whole life of the screen.
		initHeadSetReceiver();
		
		int cVersion = Build.VERSION.SDK_INT;
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeGround = true;
		// The bind listener must be set before binding so onServiceConnected reaches bindListener.
		super.setBindListener(bindListener);
		bindTalkService();
		
		// Marks the screen as visible so the status loop started by the next message keeps
		// running; onPause sets 2, which stops it.
		isDestory = 1;
		stateHandler.sendEmptyMessage(800012);
		
		try{
			sManager.registerListener(this, proxSensor,SensorManager.SENSOR_DELAY_NORMAL);
		}catch(Exception e){}
		
		advertise.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeGround = false;
		
		advertise.onPause();
		
		if(globalService != null)
			unBindTalkService();
		
		isDestory = 2;
		stateHandler.removeMessages(800012);
		
		try{
			sManager.unregisterListener(this);	
		}catch(Exception e){}
		
		// Leaving the screen while an end-of-call dialog is up closes it outright: the call object
		// is flagged as force-finished, its notification is removed and the screen finishes.
		if( (dlgAfterCall != null && dlgAfterCall.isShowing()) || (qualityDlg != null && qualityDlg.isShowing()) )
		{
			isAnswer = false;
			if( mvoipCallingMapper != null && mvoipCallingMapper.isCall)
			{
				mvoipCallingMapper.isForceFinish = true;
				CallNotification.cancelCallNotification(MvoipCalling.this);
			}
			finish();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with initHeadSetReceiver in onCreate.
		releaseHeadSetReceiver();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		advertise.onDestory();
		
	}
	
	/**
	 * Looks up every view, decides between advert mode and picture mode, and wires the keypad and
	 * button listeners.
	 */
	private void init(){
		SharedPreferences spf = getSharedPreferences("TALK",0);
		
		sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proxSensor = sManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		llScreenOn = (LinearLayout)findViewById(R.id.ll_mvoip_screen);
		llScreenOff  = (LinearLayout)findViewById(R.id.ll_mvoip_screen_off);
		rlBanner = (RelativeLayout)findViewById(R.id.rl_mvoip_banner);
		llDtmfInput = (LinearLayout)findViewById(R.id.ll_mvoip_dtmf_number);
		etDtmfNumber = (EditText)findViewById(R.id.et_mvoip_dtmf_number);
		llDialPad = (LinearLayout)findViewById(R.id.ll_mvoip_dial_pad);
		
		llDial0 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_0);
		llDial1 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_1);
		llDial2 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_2);
		llDial3 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_3);
		llDial4 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_4);
		llDial5 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_5);
		llDial6 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_6);
		llDial7 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_7);
		llDial8 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_8);
		llDial9 = (LinearLayout)findViewById(R.id.ll_mvoip_dial_9);
		llDialStar = (LinearLayout)findViewById(R.id.ll_mvoip_dial_star);
		llDialSharp = (LinearLayout)findViewById(R.id.ll_mvoip_dial_sharp);
		
		llRate =  (LinearLayout)findViewById(R.id.ll_mvoip_rate);
		tvLandRate = (TextView)findViewById(R.id.tv_mvoip_land_rate);
		tvMobileRate = (TextView)findViewById(R.id.tv_mvoip_mobile_rate);
		
		
		
		llMute = (LinearLayout)findViewById(R.id.ll_mvoip_mute);
		ivMute = (ImageView)findViewById(R.id.iv_mvoip_mute);
		llDialPadVisable = (LinearLayout)findViewById(R.id.ll_mvoip_dial_on);
		ivDialPadVisable = (ImageView)findViewById(R.id.iv_mvoip_dial_on);
		
		llSpeaker = (LinearLayout)findViewById(R.id.ll_mvoip_speaker);
		ivSpeaker = (ImageView)findViewById(R.id.iv_mvoip_speaker);
		llInfo = (LinearLayout)findViewById(R.id.ll_mvoip_info);
		rlPicture = (RelativeLayout)findViewById(R.id.rl_mvoip_pic);
		ivPicture = (ILImageView)findViewById(R.id.iv_mvoip_pic);
		tvName = (TextView)findViewById(R.id.tv_mvoip_name);
		ivFlag = (ImageView)findViewById(R.id.iv_mvoip_flag);
		tvNumber = (TextView)findViewById(R.id.tv_mvoip_number);
		tvProssece = (TextView)findViewById(R.id.tv_mvoip_procces);
		
		llHangUp = (LinearLayout)findViewById(R.id.ll_mvoip_hang_up);
		
		advertise = (OTOADView)findViewById(R.id.ll_mvoip_advertise);
		
		//광고 노출 여부: pay_cd가 PPT0005이면 AD_T로, 그외에는 AD_D로 판단
		SharedPreferences gpf = getSharedPreferences("GLOBAL", 0);
		boolean isAdvertise = false;
		
		// The pay code stored under CURRENT_PIN_PAY_CD picks which TALK preference decides the
		// advert: AD_T when it equals this constant, AD_D otherwise; only the string "1" turns the
		// advert on, and a missing value leaves it off.
		if(gpf.getString("CURRENT_PIN_PAY_CD", "").equals("PPT0005"))
		{
			if( String.valueOf(1).equals(spf.getString("AD_T", ""))  )
				isAdvertise = true;
		}
		else
		{
			if( String.valueOf(1).equals(spf.getString("AD_D", "")) )
				isAdvertise = true;
		}
		//광고 셋팅 .
		if(isAdvertise && DefineSharedInfo.isApp24Afer(MvoipCalling.this))
		{
			dlgAfterCall = new DialogAfterCallingAdvertise(MvoipCalling.this, onDialogDismiss, calviviaAD); 
			rlPicture.setVisibility(View.GONE);
			llRate.setVisibility(View.VISIBLE);
			tvLandRate.setText(getIntent().getStringExtra(MvoipCalling.INTENT_L_RATE));
			tvMobileRate.setText(getIntent().getStringExtra(MvoipCalling.INTENT_M_RATE));
			advertise.setVisibility(View.VISIBLE);
			calviviaAD.loadAdvertise(advertise, 10001, getClass().getName());
			advertise.setOnAdvertiseListener(onAdvertiseListener);
		}
		else
		{
			rlPicture.setVisibility(View.VISIBLE);
			llRate.setVisibility(View.GONE);
			advertise.setVisibility(View.GONE);
			calviviaAD.stopAdvertise(advertise);
		}

		
		
		
		
		// Each key keeps its character as a tag so one shared listener can send the right DTMF
		// digit.
		llDial0.setTag(new String("0"));
		llDial1.setTag(new String("1"));
		llDial2.setTag(new String("2"));
		llDial3.setTag(new String("3"));
		llDial4.setTag(new String("4"));
		llDial5.setTag(new String("5"));
		llDial6.setTag(new String("6"));
		llDial7.setTag(new String("7"));
		llDial8.setTag(new String("8"));
		llDial9.setTag(new String("9"));
		llDialStar.setTag(new String("*"));
		llDialSharp.setTag(new String("#"));

		llDial0.setOnClickListener(dialListener);
		llDial1.setOnClickListener(dialListener);
		llDial2.setOnClickListener(dialListener);
		llDial3.setOnClickListener(dialListener);
		llDial4.setOnClickListener(dialListener);
		llDial5.setOnClickListener(dialListener);
		llDial6.setOnClickListener(dialListener);
		llDial7.setOnClickListener(dialListener);
		llDial8.setOnClickListener(dialListener);
		llDial9.setOnClickListener(dialListener);
		llDialStar.setOnClickListener(dialListener);
		llDialSharp.setOnClickListener(dialListener);
		
		llMute.setOnClickListener(this);
		llDialPadVisable.setOnClickListener(this);
		llSpeaker.setOnClickListener(this);
		llHangUp.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.ll_mvoip_mute :
			if( mvoipCallingMapper != null )
			{
				ivMute.setImageResource(mvoipCallingMapper.setMute() ? R.drawable.cm_ico_mute_on : R.drawable.cm_ico_mute_off);
			}
			break;
			
			
		case R.id.ll_mvoip_speaker :
			if( mvoipCallingMapper != null )
			{
				ivSpeaker.setImageResource(mvoipCallingMapper.setSpeaker() ? R.drawable.cm_ico_speaker_on : R.drawable.cm_ico_speaker_off);			
			}
			break;
			
		case R.id.ll_mvoip_hang_up :
			if( mvoipCallingMapper != null )
			{
				// Listeners are detached before callEnd so repeated taps cannot end the call twice
				// or change audio while it closes; the dial pad is hidden so the info area shows
				// the end text.
				llHangUp.setOnClickListener(null);
				llMute.setOnClickListener(null);
				llSpeaker.setOnClickListener(null);
				llDialPadVisable.setOnClickListener(null);
				setVisableDialPad(false);
				
				
				mvoipCallingMapper.callEnd();
			}
			break;

		case R.id.ll_mvoip_dial_on :
			// Flips the flag; e.g. false becomes true and the keypad shows, replacing the info
			// area.
			isDialPadOn = isDialPadOn ? false : true;
			setVisableDialPad(isDialPadOn);
			break;
			
		default:
			break;
		}
		
	}

	View.OnClickListener dialListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			inputNumber((String)v.getTag());
		}

	};
	
	/**
	 * Appends the pressed character to the visible DTMF field and, once the service call object
	 * exists, sends it as a DTMF tone; before binding, the digit is only displayed.
	 */
	private void inputNumber(String s){
		if( etDtmfNumber != null)
		{
			etDtmfNumber.append(s);
			//dtmf전송
			if( mvoipCallingMapper != null )
			{
				mvoipCallingMapper.sendDtmf(s);
			}
		}
	}
	
	
	/**
	 * Dial pad and info area are exclusive; hiding uses INVISIBLE for the pad so its space stays
	 * reserved, while the info area uses GONE when the pad shows.
	 */
	private void setVisableDialPad(boolean isVisable){
		if(isVisable)
		{
			ivDialPadVisable.setImageResource(R.drawable.cm_ico_dial_pad_on);
			llDtmfInput.setVisibility(View.VISIBLE);
			llDialPad.setVisibility(View.VISIBLE);
			llInfo.setVisibility(View.GONE);
		}
		else
		{
			ivDialPadVisable.setImageResource(R.drawable.cm_ico_dial_pad_off);
			llDtmfInput.setVisibility(View.INVISIBLE);
			llDialPad.setVisibility(View.INVISIBLE);
			llInfo.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading of 0 counts as near: brightness drops close to zero, the status bar is hidden
		// and the screen-off layout covers the call controls; any other reading restores fBright
		// and the normal layout.
		synchronized (this) {

			switch (event.sensor.getType()) {
			case Sensor.TYPE_PROXIMITY:
				if (event.values[0] == 0) {
					layoutParams.screenBrightness = 0.0099f;
					mWindow.setAttributes(layoutParams);
					
					//상태바를 가려주는 옵션
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
					llScreenOn.setVisibility(View.GONE);
					llScreenOff.setVisibility(View.VISIBLE);
				}
				else{
					
					layoutParams.screenBrightness = fBright;
					mWindow.setAttributes(layoutParams);
				    
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
					llScreenOn.setVisibility(View.VISIBLE);
					llScreenOff.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
			}
		}
	}

	//핸들러 정보 .
	private int isDestory = 0;
	
	//통화 후 광고 다이얼로그 종료
	private DialogAfterCallingAdvertise.OnDialogDismiss onDialogDismiss = new  DialogAfterCallingAdvertise.OnDialogDismiss() {
		
		@Override
		public void onDismiss() {
			isAnswer = false;
			if( mvoipCallingMapper != null && mvoipCallingMapper.isCall)
			{
				mvoipCallingMapper.isForceFinish = true;
				MvoipCallNotification.cancelCallNotification(MvoipCalling.this);
			}
			finish();
		}
	};
	
	/**
	 * Called by the quality dialog with the chosen star value; onJoin reports the rating twice, by
	 * a message packet whose reply comes back as handler message 1073, and by a form post of call
	 * statistics to PING_TEST_URL.
	 */
	private DialogCallQuality.OnCallQualityListener cqListener = new DialogCallQuality.OnCallQualityListener() {
		
		
		@Override
		public void onJoin(int starValue) {
			
			SharedPreferences pref = getSharedPreferences("TALK",0);
			String strSession = pref.getString("SESSION_ID", "");

			String sendData = TalkMakePacket.make1073(strSession,  String.valueOf(starValue), mvoipCallingMapper.calledId, 
					mvoipCallingMapper.uniqueId, DeviceInfoUtil.getNetWorkState(MvoipCalling.this), "CMT0004");
			
			HttpSendTask http1073 = new HttpSendTask(getProgressDialLog(), stateHandler, 1073, false, "POST", MvoipCalling.this, 2, talkSql);
			http1073.executeTask("http://api.example:8080/message" , "1073", "1073", sendData, strSession);
			
			
			
			//http로 콜 정보 전송
			ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
			// The country code is prefixed to the device number; when the country lookup fails the
			// number is sent without a prefix.
			String tempLocMno = DeviceInfoUtil.getSubCtr(MvoipCalling.this);
			CountryItem cItem = cUtil.getCountry(tempLocMno);
			String strCountryCode = "";
			
			if( cItem != null )
			{
				strCountryCode = cItem.strCountryCode;
			}

			parameter.add(new BasicNameValuePair("app_type", "ACT0002"));
			parameter.add(new BasicNameValuePair("app_version", DeviceInfoUtil.getAppVersion(MvoipCalling.this)));
			parameter.add(new BasicNameValuePair("stime", mvoipCallingMapper.startTime));
			parameter.add(new BasicNameValuePair("etime", mvoipCallingMapper.endTime));
			parameter.add(new BasicNameValuePair("model", Build.MODEL));
			parameter.add(new BasicNameValuePair("phone_number", strCountryCode + DeviceInfoUtil.getPhoneNumber(MvoipCalling.this)));
			parameter.add(new BasicNameValuePair("network", DeviceInfoUtil.getNetWorkState(MvoipCalling.this)));
			parameter.add(new BasicNameValuePair("telco", DeviceInfoUtil.getLocMno(MvoipCalling.this)));
			parameter.add(new BasicNameValuePair("mode", "CMT0004"));
			parameter.add(new BasicNameValuePair("quality", starValue+""));
			parameter.add(new BasicNameValuePair("direction", "o"));
			
			// Ping figures come from onPingTestListener; with no samples the average is sent as 0
			// to avoid dividing by zero, e.g. total 150 over 3 samples gives 50.
			if( mvoipCallingMapper != null )
			{
				if( mvoipCallingMapper.pingCnt == 0)
					parameter.add(new BasicNameValuePair("avg_ping", "0"));
				else
					parameter.add(new BasicNameValuePair("avg_ping", (int)(mvoipCallingMapper.pingTotal/mvoipCallingMapper.pingCnt)+""));
				
				parameter.add(new BasicNameValuePair("min_ping", mvoipCallingMapper.pingMin+""));
				parameter.add(new BasicNameValuePair("max_ping", mvoipCallingMapper.pingMax+""));
			}
			
			parameter.add(new BasicNameValuePair("subsc_country", tempLocMno));
			parameter.add(new BasicNameValuePair("from_country", DeviceInfoUtil.getLocCtr(MvoipCalling.this)));
			
			CountryItem tempItem = null;
			// to_country is only added when the unique id maps to a known country.
			if( getIntent().getStringExtra(MvoipCalling.INTENT_UNIQUE_ID) != null)
			{
				tempItem = cUtil.countryIdTable.get(getIntent().getStringExtra(MvoipCalling.INTENT_UNIQUE_ID));
			}
			
			if( tempItem != null )
				parameter.add(new BasicNameValuePair("to_country", tempItem.strISOCountryCode));
		
			parameter.add(new BasicNameValuePair("os_type", "AT0001"));
			parameter.add(new BasicNameValuePair("os_ver", DeviceInfoUtil.getOSVersioin()));
			
			String url = DefineSocketInfo.PING_TEST_URL;
			
			BlogHttpPostSendTask test = new BlogHttpPostSendTask(null, null, 0, parameter);
			test.executeTask(url);
		}
		
		@Override
		public void onCancel() {
			isAnswer = false;
			
			if( mvoipCallingMapper != null && mvoipCallingMapper.isCall)
			{
				mvoipCallingMapper.isForceFinish = true;
				MvoipCallNotification.cancelCallNotification(MvoipCalling.this);
			}
			finish();
		}
	};
	
	/**
	 * Collects round-trip durations from the ping test started when the call connects.
	 */
	private PingTestTask.OnPingTestListener onPingTestListener = new PingTestTask.OnPingTestListener() {
		
		@Override
		public void onStart() {} 
			
		@Override
		public void onFinish() {}
		
		@Override
		public void onDuration(int duraion) {
			
			if( mvoipCallingMapper != null )
			{
				if(mvoipCallingMapper.pingMax < duraion)
				{
					mvoipCallingMapper.pingMax = duraion;
				}
				
				// A minimum of 0 counts as no sample yet, so the first duration becomes the
				// minimum; e.g. durations 40, 60, 50 give max 60, min 40, total 150, count 3.
				if(mvoipCallingMapper.pingMin == 0)
				{
					mvoipCallingMapper.pingMin = duraion;
				}
				else if( mvoipCallingMapper.pingMin > duraion )
				{
					mvoipCallingMapper.pingMin = duraion;
				}
				
				mvoipCallingMapper.pingTotal += duraion;
				mvoipCallingMapper.pingCnt++;
			}
		}
		
		@Override
		public void onState(int state) {}
	};
	
	/**
	 * Shared call state owned by the service; null until onServiceConnected, so every user checks
	 * it first.
	 */
	private MvoipCallingMapper mvoipCallingMapper = null;
	/**
	 * MVOIP 서비스가 호출되었을때 전달받는값
	 */
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		
		@Override
		public void onServiceConnected() {
			mvoipCallingMapper = globalService.mvoipCallingMapper;
			
			// A fresh call is started from the intent extras; if the service is already in a call
			// (the screen was reopened) only the audio routing is set up again.
			if( !mvoipCallingMapper.isCall )
			{
				Intent intent = getIntent();
				mvoipCallingMapper.initCallInfo(intent.getStringExtra(MvoipCalling.INTENT_ACCOUNT_ID),
						intent.getStringExtra(MvoipCalling.INTENT_ACCOUNT_PWD), intent.getStringExtra(MvoipCalling.INTENT_SERVER_IP),
						intent.getStringExtra(MvoipCalling.INTENT_SERVER_PORT), intent.getStringExtra(MvoipCalling.INTENT_UNIQUE_ID),
						intent.getStringExtra(MvoipCalling.INTENT_PHONE_NUMBER), intent.getStringExtra(MvoipCalling.INTENT_HD_CODEC),
						intent.getStringExtra(MvoipCalling.INTENT_SD_CODEC), intent.getIntExtra(MvoipCalling.INTENT_SAMPLE_RATE, 0),
						intent.getIntExtra(MvoipCalling.INTENT_AUDIO_DRIVER, 0), intent.getIntExtra(MvoipCalling.INTENT_AUDIO_SOURCE, 0),
						intent.getIntExtra(MvoipCalling.INTENT_AUDIO_MANAGER, 0), intent.getIntExtra(MvoipCalling.INTENT_ECHO_CANCEL, 0),
						intent.getIntExtra(MvoipCalling.INTENT_RX_GAIN, 0), intent.getIntExtra(MvoipCalling.INTENT_TX_GAIN, 0),
						intent.getStringExtra(MvoipCalling.INTENT_STUNSERVER), intent.getStringExtra(MvoipCalling.INTENT_TLS),
						intent.getStringExtra(MvoipCalling.INTENT_IS_WSS));
			}
			else
			{
				mvoipCallingMapper.reInitAudioManager();
			}
			
			//리스너 설정
			mvoipCallingMapper.setOnMvoipCallingListener(onMvoipCallingListener);
			
			//처음시작시에 상태 초기화
			stateHandler.post(new Runnable() {
				
				@Override
				public void run() {
					//현재 설정 셋팅.
					ivSpeaker.setImageResource(mvoipCallingMapper.getSpeaker() ? R.drawable.cm_ico_speaker_on : R.drawable.cm_ico_speaker_off);			
					ivMute.setImageResource(mvoipCallingMapper.isMute ? R.drawable.cm_ico_mute_on : R.drawable.cm_ico_mute_off);
				}
			});

			CountryItem cItem = null;
			String strCountryCode = "";
			
			if( mvoipCallingMapper.uniqueId != null)
			{
				cItem = cUtil.countryIdTable.get(mvoipCallingMapper.uniqueId);
			}
			
			if( cItem != null )
			{
				strCountryCode = cItem.strCountryCode;
				ivFlag.setImageResource(cUtil.getFlag(cItem.strUniqueId));
			}
			
			// The friend lookup first uses the number without leading zeros, then the raw number
			// with the extra false flag; the contact list is only searched when neither matches.
			FRelationInfo fInfo = talkSql.getExecuteFRelation().searchFriend(StringUtil.zeroLeftTrim(mvoipCallingMapper.calledId), mvoipCallingMapper.uniqueId);
			
			if( fInfo == null ){
				fInfo =  talkSql.getExecuteFRelation().searchFriend(mvoipCallingMapper.calledId, mvoipCallingMapper.uniqueId,false);
			}
			
			ContactInfo contact = null;
			if( fInfo == null ){
				contact =  talkSql.getExecuteFRelation().searchContact(StringUtil.zeroLeftTrim(mvoipCallingMapper.calledId), mvoipCallingMapper.uniqueId);
			}
			
			
			//셋팅정보
			String strAuthId = "";
			String strName = "";

			// A friend's name and auth id are used only when relation state is 3 and the friend is
			// in the address book; otherwise a contact name, else country code plus the dialled
			// number, e.g. "82" and "1012345678" give "821012345678".
			if (fInfo != null && fInfo.getRelationState() == 3 && fInfo.getIsInAddress() == 1) {
				strAuthId = fInfo.getAuthId();
				strName = fInfo.getUserName();
			} 
			else if (contact != null) {
				strName = contact.getUserName();
			} 
			else {
				strName = strCountryCode + mvoipCallingMapper.calledId;
			}
			
			
			if( mvoipCallingMapper.uniqueId != null
					&& mvoipCallingMapper.uniqueId.equals(TEST_ID) )
			{
				isTest = true;
				strName = getString(R.string.call_quality_test);
				ivFlag.setVisibility(View.GONE);
				tvNumber.setVisibility(View.GONE);
				tvName.setText(strName);
				
				ivPicture.setImageResource(R.drawable.calltest_ico_profile_photo);
			}
			else
			{
				isTest = false;
				tvName.setText(strName);
				tvNumber.setText(StringUtil.getKoreanZeroAddNumber(DeviceInfoUtil.getSubCtr(MvoipCalling.this), mvoipCallingMapper.uniqueId, mvoipCallingMapper.calledId));
				
				// An auth id of "" or "-1" means no friend profile, so the contact thumbnail is
				// tried; a non-empty auth id can only come from fInfo, so fInfo is non-null in the
				// else branch.
				if( strAuthId.equals("") || strAuthId.equals("-1") )
				{
					if( contact != null && userThumbLoader != null)
					{
						Bitmap bitmap = userThumbLoader.addLoadData(contact.getContactId()+"",
								2, "contact_"+contact.getContactId(), 
								ivPicture, null, null, null);
						
						if( bitmap != null )
							ivPicture.setImageBitmap(bitmap);
						else
							ivPicture.setImageResource(R.drawable.cm_etc_profile_photo_200);
					}
					else
					{
						ivPicture.setImageResource(R.drawable.cm_etc_profile_photo_200);
					}
				}
				else
				{
					ivPicture.setImageResource(R.drawable.cm_etc_profile_photo_200);
					
					if( userThumbLoader != null )
					{
						// A profile photo is downloaded only when the friend's checksum is neither
						// empty nor "0"; while it loads, or if nothing is returned, a default
						// picture stays.
						if( !"".equals(fInfo.getImgCheckSum())
								&& !"0".equals(fInfo.getImgCheckSum()))
						{
							String strDownLoad = ImageUtil.getDownLoadURL(MvoipCalling.this, "0", strAuthId, "1");
							Bitmap bitmap = userThumbLoader.addLoadData(strDownLoad, 0, strAuthId, 
									ivPicture, null, null, null);
							
							if( bitmap == null )
								ivPicture.setImageResource(R.drawable.friends_ico_basic_photo_list);
						}
						else
						{
							ivPicture.setImageResource(R.drawable.friends_ico_basic_photo_list);
						}
					}
				}
			}
		}
		
		@Override
		public void onServiceDisconnected() {
		}
	};
	
	/**
	 * Called by the call object when it wants the screen closed; if an end-of-call dialog is
	 * showing, closing is left to that dialog's dismiss or cancel.
	 */
	public MvoipCallingMapper.OnMvoipCallingListener onMvoipCallingListener = new MvoipCallingMapper.OnMvoipCallingListener() {
		
		@Override
		public void onFinishActivity() {
			isAnswer = false;
			
			if( ( dlgAfterCall == null || !dlgAfterCall.isShowing() )
					&& (qualityDlg == null || !qualityDlg.isShowing() ))
			{
				finish();
			}
		}
	};
	
	/**
	 * Grows by 0.5 each 500 ms tick, so (int)textRoll % 3 changes once a second: values 0.5, 1.0,
	 * 2.0, 3.0 give 0, 1, 2, 0 dots.
	 */
	private float textRoll = 0;
	/**
	 * Handles the rating reply (1073) and drives the status loop (800012), which reposts itself
	 * every 500 ms while the screen is resumed.
	 */
	private Handler stateHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case 1073:
				Bundle b = (Bundle)msg.obj;
				
				// Only replies with a body are parsed; the return code is read from the parser.
				if( b.containsKey("MSG_BODY_DATA") ){
					String data = b.getString("MSG_BODY_DATA");
					
					TalkNewParseBase fbParse = new TalkNewParseBase();
					if (fbParse.parse(data)) {
						long retCode = fbParse.retCode;
					} 
					
				}
				break;
				
			case 800012:
				//화면이 종료된 상태면 표시 제거
				if( isDestory == 0 || isDestory >= 2 ){
					if( tvProssece != null )
						tvProssece.setText("");
					return;
				}
				else{
					// Before the service connects the loop keeps polling with empty text until the
					// call object appears.
					if( mvoipCallingMapper == null )
					{
						if( tvProssece != null ) tvProssece.setText("");
						
						stateHandler.sendEmptyMessageDelayed(800012, 500);
						break;
					}
	
					//0.5초 씩 roll 로 .
					textRoll =  (float)(textRoll+0.5);
					
					String strMsg = "";
					
					// useState 3 or above is treated as ended, below 2 as connecting and exactly 2
					// as connected.
					if( mvoipCallingMapper.useState >= 3 ){
						strMsg = getString(R.string.call_end_msg);		
						
						//종료시에 통화 질 조사창 호출
						if( isAnswer && isForeGround && isShowQualityDlg && 
								(qualityDlg == null || !qualityDlg.isShowing() ) ){
							
							mvoipCallingMapper.endTime = TimeManager.getCurrentTimeFromFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
							
							if( pingTest != null )
								pingTest.setIsRun(false);
							
							qualityDlg = new DialogCallQuality(MvoipCalling.this, cqListener);
							qualityDlg.show();
						}
						else if( isAnswer && isForeGround && dlgAfterCall != null && !dlgAfterCall.isShowing() ){
							dlgAfterCall.show();
						}
						else{
							// With no dialog, the screen closes only on the tick where endRoofCnt
							// equals 2, i.e. the third ended tick, about one second after the end,
							// so the end text can be read.
							if( endRoofCnt == 2 &&  ( dlgAfterCall == null || !dlgAfterCall.isShowing()  )
									&& (qualityDlg == null || !qualityDlg.isShowing() ))
							{
								
								if( mvoipCallingMapper != null && mvoipCallingMapper.isCall)
								{
									mvoipCallingMapper.isForceFinish = true;
									MvoipCallNotification.cancelCallNotification(MvoipCalling.this);
									finish();
									
								}
							}
						}
						
						// Clearing isAnswer after the first ended tick means later ticks can only
						// reach the closing branch, never open a dialog again.
						isAnswer = false;
						endRoofCnt++;
					}
					else if( mvoipCallingMapper.useState < 2 ){
						strMsg = getString(R.string.call_cmt_connecting_msg);
					}
					else if( mvoipCallingMapper.useState == 2 ){
						
						//응답이라면 .
						if(!isAnswer && !isTest)
						{
							//통화 품질 팝업 노출에 대한 범위 체크 .
							SharedPreferences globalSpf = getSharedPreferences("GLOBAL",0);
							OTOGlobalApplication otoGlobal = (OTOGlobalApplication)getApplication();
							Hashtable<String, PinInfo> pinTable = otoGlobal.getPinTable();
							String currentPin = globalSpf.getString("CURRENT_PIN", "");
							PinInfo pinInfo = pinTable.get(currentPin);
							String strPayID = null;
							
							if( pinInfo != null )
								strPayID = pinInfo.payId;

							isShowQualityDlg = CallQualityDialogUtil.isShowCallQualityDialog(MvoipCalling.this, 1
									, strPayID, DeviceInfoUtil.getLocCtr(MvoipCalling.this), mvoipCallingMapper.uniqueId);
							
							if( isShowQualityDlg  ){
								dlgAfterCall = null;
							}
						}
						
						//콜이펜딩 && 전화질 허용.
						if(!isAnswer && isShowQualityDlg)
						{
							// Ping sampling runs only for calls whose rating will be requested,
							// targeting the server IP from the intent.
							pingTest = new PingTestTask(getIntent().getStringExtra(MvoipCalling.INTENT_SERVER_IP), 5000, 50L, onPingTestListener);
							pingTest.executeTask();
							
						}
						
						//콜이시작된 시간가져오기
						if(!isAnswer)
							mvoipCallingMapper.startTime = TimeManager.getCurrentTimeFromFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
						isAnswer = true;
						
						
						// Elapsed seconds since the call object's start time; e.g. 125000 ms
						// becomes 125, which StringUtil formats for display.
						long tempTime = (System.currentTimeMillis() - mvoipCallingMapper.getCallStartTime()) / 1000;
						strMsg =  StringUtil.getSecondToFormatString((int)tempTime);
						
						// Once connected, advert mode gives way to the caller picture and the
						// banner is stopped.
						if( rlPicture.getVisibility() == View.GONE ){
							
							rlPicture.setVisibility(View.VISIBLE);
							llRate.setVisibility(View.GONE);
							advertise.setVisibility(View.GONE);
							calviviaAD.stopAdvertise(advertise);
							
						}
					}
					
					// Dots are added to the connecting and ended text but not to the running
					// timer.
					if( mvoipCallingMapper.useState != 2 ){
						for (int i = 0; i < ((int)textRoll % 3); i++) {
							strMsg += ".";
						}
					}
					
					tvProssece.setText(strMsg);
	
					stateHandler.sendEmptyMessageDelayed(800012, 500);

				}
				
				break;

			default:
				break;
			}
			
			
		}
	};
	
	
	/**
	 * Counts status ticks after the call ended; see the closing check in the status loop.
	 */
	private int endRoofCnt = 0;
	/**
	 * If the banner fails to load, the caller picture is shown instead and the advert is stopped.
	 */
	private OTOADView.OnAdvertiseListener onAdvertiseListener = new OTOADView.OnAdvertiseListener() {
		
		@Override
		public void onLoadFail(OTOADView adView) {
			
			if( rlPicture.getVisibility() == View.GONE ){
				rlPicture.setVisibility(View.VISIBLE);
				advertise.setVisibility(View.GONE);
				calviviaAD.stopAdvertise(advertise);
			}
		}
		
		@Override
		public void onLoadComplete(OTOADView adView, AdItem adItem) {}
		
		@Override
		public void onInstalledTarget(OTOADView adView, AdItem adItem) {}
	};
	
	/*###################################################################################
	 ####################################################################################
	 * 음향기기 상태 변경에 대한 리시버
	 ####################################################################################
	 ###################################################################################*/
	
	private void initHeadSetReceiver(){
		// Wired headset plugs and Bluetooth link changes both route to the same receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(headSetConnectReceiver, intentFilter);
	}
	
	private void releaseHeadSetReceiver(){
		unregisterReceiver(headSetConnectReceiver);
	}
	
	BroadcastReceiver headSetConnectReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// -1 means the action carried no usable state; headset plug events give their own
			// "state" extra, Bluetooth connect maps to 1 and disconnect to 0.
			int state = -1;
			
			if( action.equals( AudioManager.ACTION_HEADSET_PLUG) )
			{
				state = intent.getExtras().getInt("state");
			}
			else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {     
				state = 1;
		    } 
			else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {   
				state = 0;
		    }
			
			if( state != -1 )
			{
				// On connect the audio is routed to the accessory and the loudspeaker is turned
				// off; on disconnect the routing is rebuilt and the previous speaker setting
				// reapplied.
				if(state == 1)
				{
					//연결 되었다.
					if( mvoipCallingMapper != null )
					{
						mvoipCallingMapper.reInitAudioManager(true);
						if(mvoipCallingMapper.isSpeaker)
						{
							mvoipCallingMapper.setSpeakerFalse();
						}
					}
				}
				else
				{
					//연결 해지 되었다.
					if( mvoipCallingMapper != null )
					{
						mvoipCallingMapper.reInitAudioManager(false);
						mvoipCallingMapper.setSpeaker(mvoipCallingMapper.isSpeaker);
					}
				}
			}
		}
	};
	
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys change the voice-call stream and are consumed here so they never reach other
		// streams; every other key goes to the base class.
		boolean isConsume = true;
		
		//볼륨업	
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP ){
			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		else if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {

			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		else {
			isConsume =  super.onKeyDown(keyCode, event);
		}
		
		return isConsume;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
