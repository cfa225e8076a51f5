/*
 * Shows the screen for an incoming voice call and drives it from the inbound calling mapper held
 * by the bound talk service. On each resume the activity binds the service. When it connects, the
 * activity takes the mapper and seeds it with the launching intent's call parameters unless a call
 * is already active, then lays out the controls and the caller's identity. Answer, reject,
 * hang-up, mute, speaker and keypad taps are forwarded to the mapper. A self-repeating handler
 * message polls the mapper's useState every 500 ms to show connecting dots, elapsed time or the
 * end message, and to close the screen after the call ends. A proximity sensor dims the screen and
 * swaps the layout while the phone is near.
 */
package com.calvivia.android.otog.activity.inbound;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogAfterCallingAdvertise;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.noti.InboundCallNotification;
import com.calvivia.android.otog.utils.view.AnswerView;

/**
 * Registers itself as the click listener for the call buttons and as the sensor listener for the
 * proximity sensor.
 */
public class InboundCalling extends BaseFragmentActivity implements View.OnClickListener, SensorEventListener {

    /**
     * These extra keys are read in onServiceConnected and passed in this order to initCallInfo.
     * String extras come back as null when absent, and the int extras from SAMPLE_RATE to TX_GAIN
     * default to 0.
     */
    public static final String INTENT_HD_CODEC = "HD_CODEC";
    public static final String INTENT_SD_CODEC = "SD_CODEC";
    public static final String INTENT_MV_ID = "MV_ID";
    public static final String INTENT_MV_IP = "MV_IP";
    public static final String INTENT_MV_PORT = "MV_PORT";
    public static final String INTENT_MV_PWD = "MV_PWD";
    public static final String INTENT_MSG_ID = "MSG_ID";
    public static final String INTENT_CALL_ID = "CALL_ID";
    public static final String INTENT_CHANNEL = "CHANNEL";
    public static final String INTENT_CHANNEL_START = "CHANNEL_START";
    public static final String INTENT_SENDER_ID = "SENDER_ID";
    public static final String INTENT_SAMPLE_RATE = "SAMPLE_RATE";
    public static final String INTENT_AUDIO_DRIVER = "AUDIO_DRIVER";
    public static final String INTENT_AUDIO_SOURCE = "AUDIO_SOURCE";
    public static final String INTENT_AUDIO_MANAGER = "AUDIO_MANAGER";
    public static final String INTENT_ECHO_CANCEL = "ECHO_CANCEL";
    public static final String INTENT_RX_GAIN = "RX_GAIN";
    public static final String INTENT_TX_GAIN = "TX_GAIN";
    public static final String INTENT_STUNSERVER = "STUNSERVER";
    public static final String INTENT_TLS = "TLS";
    public static final String INTENT_IS_WSS = "IS_WSS";

    /* window power */
    private WindowManager.LayoutParams layoutParams;
    /**
     * mWindow and layoutParams belong to the same window. fBright keeps the brightness the window
     * had at creation, so the far branch of onSensorChanged can restore it after the near branch
     * overrides it.
     */
    private Window mWindow;
    private float fBright;

    /* 근접센서 */
    private SensorManager sManager;
    /**
     * getDefaultSensor gives null on devices without a proximity sensor. The registration in
     * onResume ignores any exception it throws.
     */
    private Sensor proxSensor;

    private LinearLayout llScreenOn, llScreenOff;
    private RelativeLayout rlBanner;
    private LinearLayout llDtmfInput, llDialPad;
    private EditText etDtmfNumber;
    private LinearLayout llDial0, llDial1, llDial2, llDial3, llDial4, llDial5, llDial6, llDial7, llDial8, llDial9, llDialStar, llDialSharp, llDialPadVisable;
    private LinearLayout llMute, llSpeaker, llHangUp, llAnswer;
    private LinearLayout llInfo;
    private ImageView ivFlag, ivDialPadVisable, ivMute, ivSpeaker;
    private ILImageView ivPicture;
    private TextView tvName, tvNumber, tvProssece;

    /**
     * isDialPadOn is flipped by the keypad button. isAnswer turns true once a poll sees useState
     * 2, and it later decides whether the after-call dialog is shown. isForeGround is true only
     * between onResume and onPause.
     */
    private boolean isDialPadOn = false;
    private boolean isAnswer = false;
    private boolean isForeGround = false;
    private AnswerView rlAnswerLayout = null;
    private DialogAfterCallingAdvertise dlgAfterCall;

    /**
     * Holds the music stream level read before onCreate raises it, or -1 until it is read, and is
     * handed to the mapper when the service connects.
     */
    private int musicVolumn = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mWindow = getWindow();
        // These flags let the call screen wake the device and appear over the lock screen.
        // onDestroy clears only the keep-screen-on flag.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        layoutParams = getWindow().getAttributes();
        fBright = layoutParams.screenBrightness;
        // Android requires window features to be requested before content is set, so this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound);
        // Volume keys default to the voice call stream here, but onKeyDown below handles them
        // itself while a mapper is bound.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        int ringMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        musicVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int musicMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Brings the music stream up to the ring level, scaled to the music range because the two
        // maxima can differ. The music level is only ever raised, never lowered.
        if (ringMaxVolumn > musicMaxVolumn) {

            // Both maxima are ints, so one is cast to double before dividing. With a ring maximum
            // of 15 and a music maximum of 7, the scale is about 2.14, and ring level 9 maps to
            // music level 4.
            double scale = (double) ringMaxVolumn / musicMaxVolumn;
            int ringScaleVolumn = (int) (ringVolumn / scale);

            if (ringScaleVolumn > musicVolumn) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (ringVolumn / scale), 0);
            }
        } else if (ringMaxVolumn < musicMaxVolumn) {
            // This division is also done in double. With a ring maximum of 7 and a music maximum
            // of 15, the scale is about 2.14, so ring level 5 gives about 10.7, cast to music level 10.
            double scale = (double) musicMaxVolumn / ringMaxVolumn;
            int ringScaleVolumn = (int) (ringVolumn * scale);
            if (ringScaleVolumn > musicVolumn) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringScaleVolumn, 0);
            }
        } else {
            // With equal maxima the levels are compared directly: ring 5 against music 3 sets
            // music to 5.
            if (ringVolumn > musicVolumn) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringVolumn, 0);
            }
        }

        init();

        isLockEnable = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent in onServiceConnected reads the newest call
        // extras.
        setIntent(intent);

        // Re-attaches the listeners that HangUp removes, so a reused instance accepts taps again.
        llMute.setOnClickListener(this);
        llDialPadVisable.setOnClickListener(this);
        llSpeaker.setOnClickListener(this);
        llHangUp.setOnClickListener(this);
        llAnswer.setOnClickListener(this);
    }

    private void init() {
        sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proxSensor = sManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        /* screen */
        llScreenOn = (LinearLayout) findViewById(R.id.ll_mvoip_screen);
        llScreenOff = (LinearLayout) findViewById(R.id.ll_mvoip_screen_off);

        /* banner */
        rlBanner = (RelativeLayout) findViewById(R.id.rl_mvoip_banner);

        /* dtmf input */
        llDtmfInput = (LinearLayout) findViewById(R.id.ll_mvoip_dtmf_number);
        etDtmfNumber = (EditText) findViewById(R.id.et_mvoip_dtmf_number);

        /* dial pad */
        llDialPad = (LinearLayout) findViewById(R.id.ll_mvoip_dial_pad);
        llDial0 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_0);
        llDial1 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_1);
        llDial2 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_2);
        llDial3 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_3);
        llDial4 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_4);
        llDial5 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_5);
        llDial6 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_6);
        llDial7 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_7);
        llDial8 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_8);
        llDial9 = (LinearLayout) findViewById(R.id.ll_mvoip_dial_9);
        llDialStar = (LinearLayout) findViewById(R.id.ll_mvoip_dial_star);
        llDialSharp = (LinearLayout) findViewById(R.id.ll_mvoip_dial_sharp);

        /* mute */
        llMute = (LinearLayout) findViewById(R.id.ll_mvoip_mute);
        ivMute = (ImageView) findViewById(R.id.iv_mvoip_mute);

        /* dial pad visable */
        llDialPadVisable = (LinearLayout) findViewById(R.id.ll_mvoip_dial_on);
        ivDialPadVisable = (ImageView) findViewById(R.id.iv_mvoip_dial_on);

        /* speaker */
        llSpeaker = (LinearLayout) findViewById(R.id.ll_mvoip_speaker);
        ivSpeaker = (ImageView) findViewById(R.id.iv_mvoip_speaker);

        /* info */
        llInfo = (LinearLayout) findViewById(R.id.ll_mvoip_info);
        ivPicture = (ILImageView) findViewById(R.id.iv_mvoip_pic);
        tvName = (TextView) findViewById(R.id.tv_mvoip_name);
        ivFlag = (ImageView) findViewById(R.id.iv_mvoip_flag);
        tvNumber = (TextView) findViewById(R.id.tv_mvoip_number);
        tvProssece = (TextView) findViewById(R.id.tv_mvoip_procces);

        /* hang */
        llHangUp = (LinearLayout) findViewById(R.id.ll_mvoip_hang_up);

        /* answer */
        llAnswer = (LinearLayout) findViewById(R.id.ll_mvoip_answer);
        // AnswerView reports answer and reject gestures through onAnswerListener.
        rlAnswerLayout = (AnswerView) findViewById(R.id.rl_mvoip_answer_layout);

        rlAnswerLayout.setOnAnswerListener(onAnswerListener);

        // INVISIBLE keeps the layout space while hiding these controls. onServiceConnected and
        // onCallStart reveal them once the call state allows.
        llSpeaker.setVisibility(View.INVISIBLE);
        llMute.setVisibility(View.INVISIBLE);
        llDialPadVisable.setVisibility(View.INVISIBLE);

        // Each key's tag is the DTMF character that dialListener reads back and hands to
        // inputNumber.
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
        llAnswer.setOnClickListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Locks on the activity, so sensor updates that overlap are applied one at a time.
        synchronized (this) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PROXIMITY:
                    // A reading of exactly 0 is treated as near, and any other value as far. Near
                    // sets a near-zero brightness, sets window flag 1024 and shows the blank
                    // layout. Far restores fBright, clears the same flag and shows the normal
                    // layout.
                    if (event.values[0] == 0.0) {// 근접!
                        layoutParams.screenBrightness = 0.0099f;
                        mWindow.setAttributes(layoutParams);
                        getWindow().setFlags(1024, 1024);
                        llScreenOn.setVisibility(View.GONE);
                        llScreenOff.setVisibility(View.VISIBLE);
                    } else {// 원거리..
                        layoutParams.screenBrightness = fBright;
                        mWindow.setAttributes(layoutParams);
                        getWindow().clearFlags(1024);
                        llScreenOn.setVisibility(View.VISIBLE);
                        llScreenOff.setVisibility(View.GONE);
                    }
                    break;
            }
        }// end of synchronized
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mvoip_mute:
                // setMute returns the new mute state, and that state picks the icon. Before the
                // service binds, the mapper is null and the tap does nothing.
                if (inboundCallingMapper != null) {
                    ivMute.setImageResource(inboundCallingMapper.setMute() ? R.drawable.cm_ico_mute_on : R.drawable.cm_ico_mute_off);
                }
                break;
            case R.id.ll_mvoip_speaker:
                if (inboundCallingMapper != null) {
                    ivSpeaker.setImageResource(inboundCallingMapper.setSpeaker() ? R.drawable.cm_ico_speaker_on : R.drawable.cm_ico_speaker_off);
                }
                break;
            case R.id.ll_mvoip_hang_up:
                // End type "0" marks a hang-up from the button. The reject gesture passes "1"
                // instead.
                HangUp("0");
                break;
            case R.id.ll_mvoip_dial_on:
                isDialPadOn = !isDialPadOn;
                setVisableDialPad(isDialPadOn);
                break;
            case R.id.ll_mvoip_answer:
                Answer();
                break;
        }
    }

    /**
     * Does nothing until the service is bound. Otherwise it hides the answer button and asks the
     * mapper to start the call with startRegist.
     */
    private void Answer() {
        if (inboundCallingMapper != null) {
            llAnswer.setVisibility(View.GONE);
            inboundCallingMapper.startRegist();
        }
    }

    /**
     * Detaches every call button's listener before calling callEnd, so repeated taps cannot end
     * the call twice. The keypad is closed so the caller info shows again. onNewIntent restores
     * the listeners.
     */
    private void HangUp(String endType) {
        if (inboundCallingMapper != null) {
            llAnswer.setOnClickListener(null);
            llHangUp.setOnClickListener(null);
            llMute.setOnClickListener(null);
            llSpeaker.setOnClickListener(null);
            llDialPadVisable.setOnClickListener(null);
            setVisableDialPad(false);
            inboundCallingMapper.callEnd(endType);
        }
    }

    /**
     * The bind listener is set before binding so that onServiceConnected reaches it. isDestory 1
     * enables polling, and the first poll tick is sent right away.
     */
    public void onResume() {
        super.onResume();
        super.setBindListener(bindListener);
        bindTalkService();

        isForeGround = true;
        // isDestory is set to 1 here so that handleMessage keeps rescheduling instead of clearing.
        isDestory = 1;
        stateHandler.sendEmptyMessage(800012);
        try {
            sManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
    }

    /**
     * isDestory 2 makes any tick still queued clear the text and stop, and removeMessages drops
     * the ones waiting. If the after-call dialog is up when the activity pauses, the notification
     * is cancelled and the screen closes.
     */
    public void onPause() {
        super.onPause();
        if (globalService != null)
            unBindTalkService();

        isForeGround = false;
        isDestory = 2;
        stateHandler.removeMessages(800012);
        try {
            sManager.unregisterListener(this);
        } catch (Exception e) {
        }

        if (dlgAfterCall != null) {
            if (dlgAfterCall.isShowing()) {
                InboundCallNotification.cancelCallNotification(this);
                finish();
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops keep-screen-on when the activity goes away. The lock-screen flags are left as they
        // are.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shared by all twelve keys. It reads the key's tag and passes that character on.
     */
    private View.OnClickListener dialListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inputNumber((String) v.getTag());
        }
    };

    /**
     * The digit is always shown in the input field, but it is sent as DTMF only once the mapper is
     * bound.
     */
    private void inputNumber(String s) {
        if (etDtmfNumber != null) {
            etDtmfNumber.append(s);
            if (inboundCallingMapper != null) {
                inboundCallingMapper.sendDtmf(s);
            }
        }
    }

    /**
     * The keypad and the caller info take turns. The shown keypad hides the info with GONE, and
     * the hidden keypad uses INVISIBLE so its space stays reserved.
     */
    private void setVisableDialPad(boolean isVisable) {
        if (isVisable) {
            ivDialPadVisable.setImageResource(R.drawable.cm_ico_dial_pad_on);
            llDtmfInput.setVisibility(View.VISIBLE);
            llDialPad.setVisibility(View.VISIBLE);
            llInfo.setVisibility(View.GONE);
        } else {
            ivDialPadVisable.setImageResource(R.drawable.cm_ico_dial_pad_off);
            llDtmfInput.setVisibility(View.INVISIBLE);
            llDialPad.setVisibility(View.INVISIBLE);
            llInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isDestory is 0 before the first resume, 1 while resumed and 2 after a pause, and the poll
     * runs only in state 1. textRoll drives the animated dots.
     */
    private int isDestory = 0;
    private float textRoll = 0;

    /**
     * Handles the poll loop. While isDestory is 1, each tick reschedules itself 500 ms later, so a
     * single chain runs per resume.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 800012:
                    // Outside the resumed state, the status text is blanked and the chain ends.
                    if (isDestory >= 2 || isDestory == 0) {
                        if (tvProssece != null)
                            tvProssece.setText("");
                    } else {
                        if (inboundCallingMapper == null) {
                            if (tvProssece != null)
                                tvProssece.setText("");
                            // The service is not bound yet, so the tick retries in 500 ms without
                            // touching textRoll.
                            stateHandler.sendEmptyMessageDelayed(800012, 500);
                        } else {

                            // textRoll grows by 0.5 per tick, and the dot count is its integer
                            // part mod 3. Ticks yielding 0.5, 1.0, 1.5, 2.0, 2.5 and 3.0 give 0,
                            // 1, 1, 2, 2 and 0 dots, so the count changes about once a second.
                            textRoll += 0.5;

                            String s = "";
                            // useState 3 or more shows the end message, below 2 the connecting
                            // message, and exactly 2 the elapsed time.
                            if (inboundCallingMapper.useState >= 3) {
                                s = getString(R.string.call_end_msg);
                                // An answered call in the foreground shows the after-call dialog.
                                // Otherwise, on the third ended tick (endRoofCnt 0, 1, 2), the
                                // screen closes, but only if the mapper still reports a call.
                                // isForceFinish is set on the mapper before the notification is
                                // cancelled and the activity finishes.
                                if (isAnswer && isForeGround == true && dlgAfterCall != null && !dlgAfterCall.isShowing()) {
                                    dlgAfterCall.show();
                                } else if (endRoofCnt == 2 && dlgAfterCall != null && !dlgAfterCall.isShowing() && inboundCallingMapper != null && inboundCallingMapper.isCall == true) {
                                    inboundCallingMapper.isForceFinish = true;
                                    InboundCallNotification.cancelCallNotification(InboundCalling.this);
                                    finish();
                                }
                                endRoofCnt++;
                            } else if (inboundCallingMapper.useState < 2) {
                                s = getString(R.string.call_cmt_connecting_msg);
                            } else if (inboundCallingMapper.useState == 2) {
                                isAnswer = true;
                                // getCallStartTime is in milliseconds. For example, 65,000 ms
                                // since the start gives 65 seconds to the formatter.
                                s = StringUtil.getSecondToFormatString((int) ((System.currentTimeMillis() - inboundCallingMapper.getCallStartTime()) / 1000L));
                            }

                            // The dots are appended in every state except connected, where the
                            // elapsed time is shown bare.
                            if (inboundCallingMapper.useState != 2) {
                                for (int i = 0; i < ((int) textRoll % 3); i++)
                                    s += ".";
                            }
                            tvProssece.setText(s);
                            stateHandler.sendEmptyMessageDelayed(800012, 500);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Counts the poll ticks seen after the call reached an ended state. The third such tick is
     * when the screen can close itself.
     */
    private int endRoofCnt = 0;

    private InboundCallingMapper inboundCallingMapper = null;
    private BindListener bindListener = new BindListener() {
        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public void onServiceConnected() {
            // globalService comes from the base activity once the bind succeeds, and its mapper is
            // shared with this screen.
            inboundCallingMapper = globalService.inboundCallingMapper;
            inboundCallingMapper.setMusicVolumn(musicVolumn);
            /* phone call listener */
            inboundCallingMapper.initPhoneCallStateListener();
            // Call info from the intent is applied only when the mapper has no call, so returning
            // to this screen mid-call keeps the existing session.
            if (inboundCallingMapper.isCall == false) {
                Intent intent = getIntent();
                String stunServerIp = intent.getStringExtra(INTENT_STUNSERVER);
                String tls = intent.getStringExtra(INTENT_TLS);
                String isWss = intent.getStringExtra(INTENT_IS_WSS);
                inboundCallingMapper.initCallInfo(intent.getStringExtra(INTENT_HD_CODEC), intent.getStringExtra(INTENT_SD_CODEC), /* service info */
                        intent.getStringExtra(INTENT_MV_ID), intent.getStringExtra(INTENT_MV_IP), intent.getStringExtra(INTENT_MV_PORT), intent.getStringExtra(INTENT_MV_PWD), /* infoble info */
                        intent.getStringExtra(INTENT_MSG_ID), intent.getStringExtra(INTENT_CALL_ID), /* push info */
                        intent.getStringExtra(INTENT_CHANNEL), intent.getStringExtra(INTENT_CHANNEL_START), /* channel info */
                        intent.getStringExtra(INTENT_SENDER_ID), /* sender id */
                        intent.getIntExtra(INTENT_SAMPLE_RATE, 0), intent.getIntExtra(INTENT_AUDIO_DRIVER, 0), intent.getIntExtra(INTENT_AUDIO_SOURCE, 0), intent.getIntExtra(INTENT_AUDIO_MANAGER, 0), intent.getIntExtra(INTENT_ECHO_CANCEL, 0), intent.getIntExtra(INTENT_RX_GAIN, 0), intent.getIntExtra(INTENT_TX_GAIN, 0), stunServerIp, tls, isWss);
            }
            // Set after initCallInfo, so finish and call-start events from the mapper reach this
            // activity.
            inboundCallingMapper.setOnInboundCallingListener(onInboundCallingListener);

            // The view updates are posted to stateHandler, which is built on the thread that
            // created the activity, so the views are changed on that thread.
            stateHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (inboundCallingMapper.useState > -1) {
                        ivSpeaker.setImageResource(inboundCallingMapper.getSpeaker() ? R.drawable.cm_ico_speaker_on : R.drawable.cm_ico_speaker_off);
                        ivMute.setImageResource(inboundCallingMapper.isMute ? R.drawable.cm_ico_mute_on : R.drawable.cm_ico_mute_off);
                    }

                    // Shows the in-call buttons for an answered call, or the swipe answer view
                    // before one. The useState check below then overrides the visibility of
                    // speaker and mute.
                    if (inboundCallingMapper.isAnswer) {
                        llAnswer.setVisibility(View.GONE);
                        llHangUp.setVisibility(View.VISIBLE);

                        llSpeaker.setVisibility(View.VISIBLE);
                        llMute.setVisibility(View.VISIBLE);

                        rlAnswerLayout.setVisibility(View.GONE);
                    } else {
                        llAnswer.setVisibility(View.GONE);
                        llHangUp.setVisibility(View.GONE);

                        llSpeaker.setVisibility(View.INVISIBLE);
                        llMute.setVisibility(View.INVISIBLE);
                        llDialPadVisable.setVisibility(View.GONE);
                        rlAnswerLayout.setVisibility(View.VISIBLE);
                    }

                    // The keypad button stays hidden in both branches. Only onCallStart makes it
                    // visible.
                    if (inboundCallingMapper.useState == 2) {
                        llSpeaker.setVisibility(View.VISIBLE);
                        llMute.setVisibility(View.VISIBLE);
                        llDialPadVisable.setVisibility(View.GONE);
                    } else {
                        llSpeaker.setVisibility(View.INVISIBLE);
                        llMute.setVisibility(View.INVISIBLE);
                        llDialPadVisable.setVisibility(View.INVISIBLE);
                    }
                    ivPicture.setImageResource(R.drawable.friends_ico_basic_photo_list);
                    if (inboundCallingMapper != null && inboundCallingMapper.senderId != null) {
                        // senderId is split at its first '@' into a country code and a number;
                        // "1@5550100" gives "1" and "5550100". A leading '@' leaves the code
                        // empty, and a trailing '@' leaves the number empty.
                        int pos = inboundCallingMapper.senderId.indexOf("@");
                        if (pos >= 0) {
                            String countryCode = "";
                            String phoneNumber = "";

                            if (pos > 0) {
                                countryCode = inboundCallingMapper.senderId.substring(0, pos);
                            }

                            if (pos < inboundCallingMapper.senderId.length()) {
                                phoneNumber = inboundCallingMapper.senderId.substring(pos + 1, inboundCallingMapper.senderId.length());
                            }

                            CountryItem country = null;

                            // With an empty code no country lookup is made, and the blank flag is
                            // shown.
                            if (!TextUtils.isEmpty(countryCode)) {
                                country = cUtil.getCountryFromCountryCode(countryCode);
                            }

                            if (country != null) {
                                ivFlag.setImageResource(cUtil.getFlag(country.strUniqueId));
                            } else {
                                ivFlag.setImageResource(R.drawable.flag_blank);
                            }

                            tvName.setText(inboundCallingMapper.senderId);
                            // The number is formatted with the device's subscriber country as well
                            // as the caller's code and number.
                            tvNumber.setText(StringUtil.getKoreanZeroAddNumber(DeviceInfoUtil.getSubCtr(InboundCalling.this), countryCode, phoneNumber));

                            // A friend or contact lookup needs both parts and a known country, and
                            // leading zeros are trimmed from the number first.
                            if (!countryCode.equals("") && !phoneNumber.equals("") && country != null) {
                                FRelationInfo fInfo = talkSql.getExecuteFRelation().searchFriend(StringUtil.zeroLeftTrim(phoneNumber), country.strUniqueId);

                                // Friend details replace the raw sender only when the relation
                                // state is 3 and the in-address flag is 1. Otherwise the address
                                // book contact is tried instead.
                                if (fInfo != null && fInfo.getRelationState() == 3 && fInfo.getIsInAddress() == 1) {
                                    tvName.setText(fInfo.getUserName());
                                    tvNumber.setText(fInfo.getDisplayPhoneNumber());

                                    // A photo is fetched only if the checksum is non-empty and not
                                    // "0". It is cached under the "friend" disk cache path.
                                    if (!TextUtils.isEmpty(fInfo.getImgCheckSum()) && !"0".equals(fInfo.getImgCheckSum())) {
                                        String downloadUrl = ImageUtil.getDownLoadURL(InboundCalling.this, "0", fInfo.getAuthId(), "1");
                                        userThumbLoader.addLoadData(downloadUrl, 0, fInfo.getAuthId(), ivPicture, FileIOUtil.getDefaultDiskCachePath(InboundCalling.this, "friend"), ivPicture.getWidth(), ivPicture.getHeight(), null, null, true, 0, false, null);
                                    }
                                } else {
                                    ContactInfo contactInfo = talkSql.getExecuteFRelation().searchContact(StringUtil.zeroLeftTrim(phoneNumber), country.strUniqueId);

                                    if (contactInfo != null) {
                                        tvName.setText(contactInfo.getUserName());
                                        tvNumber.setText(contactInfo.getContactPhoneNumber());
                                    } else {
                                        // Without a match, the code and number are joined with no
                                        // separator, so "1" and "5550100" show as "15550100".
                                        tvName.setText(countryCode + phoneNumber);
                                    }
                                }
                            } else {
                                tvName.setText(countryCode + phoneNumber);
                            }
                        } else {
                            ivFlag.setImageResource(R.drawable.flag_blank);
                            tvName.setText("");
                            tvNumber.setText("");
                        }
                    } else {
                        ivFlag.setImageResource(R.drawable.flag_blank);
                        tvName.setText("");
                        tvNumber.setText("");
                    }
                }
            });
        }
    };
    /**
     * onFinishActivity closes the screen unless the after-call dialog is showing. While the dialog
     * is up, closing is left to onPause.
     */
    private InboundCallingMapper.OnInboundCallingListener onInboundCallingListener = new InboundCallingMapper.OnInboundCallingListener() {
        @Override
        public void onFinishActivity() {
            if (dlgAfterCall != null) {
                if (dlgAfterCall.isShowing()) {
                    return;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }

        @Override
        public void onCallStart() {
            // The visibility change is posted through stateHandler rather than applied in the
            // callback directly.
            stateHandler.post(new Runnable() {
                @Override
                public void run() {
                    llSpeaker.setVisibility(View.VISIBLE);
                    llMute.setVisibility(View.VISIBLE);
                    llDialPadVisable.setVisibility(View.VISIBLE);
                }
            });
        }
    };
    private AnswerView.OnAnswerListener onAnswerListener = new AnswerView.OnAnswerListener() {

        @Override
        public void onReject() {
            // rejection..
            rlAnswerLayout.setVisibility(View.GONE);
            HangUp("1");
        }

        @Override
        public void onAnswer() {
            rlAnswerLayout.setVisibility(View.GONE);
            Answer();
            llHangUp.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The volume keys adjust the voice call stream when isAudioVolumeType is 2, and the music
     * stream otherwise. Either way they return true, even with no mapper.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isRet = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (inboundCallingMapper != null) {
                if (inboundCallingMapper.isAudioVolumeType == 2) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (inboundCallingMapper != null) {
                if (inboundCallingMapper.isAudioVolumeType == 2) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                } else {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled by the default only once useState is exactly 3. Otherwise the key is
            // swallowed, so the call screen cannot be left with it mid-call.
            if (inboundCallingMapper != null) {
                if (inboundCallingMapper.useState == 3) {
                    isRet = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            isRet = super.onKeyDown(keyCode, event);
        }
        return isRet;
    }
}
