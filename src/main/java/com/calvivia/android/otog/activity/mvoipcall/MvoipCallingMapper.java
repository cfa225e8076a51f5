/*
 * Runs one outgoing VoIP call through one of two engines. On SDK 14 and up with a SipProvider
 * present, the SipProvider places and ends the call; otherwise a VoIPHandler loads its library,
 * registers, and dials once registration succeeds. initCallInfo must run first: it saves the audio
 * mode and speaker state, switches audio routing, starts watching the cellular call state and
 * starts the engine, and releaseCallInfo undoes this. useState follows the call through
 * registration, talk and end, and callEnd uses it to choose between destroying, hanging up or
 * unregistering. The engine's final callback notifies OnMvoipCallingListener and releases the call
 * data.
 */
package com.calvivia.android.otog.activity.mvoipcall;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.calvivia.android.mvoip.VoIPDefine;
import com.calvivia.android.mvoip.VoIPHandler;
import com.calvivia.android.mvoip.VoIPListener;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.MVoipCrashUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.noti.MvoipCallNotification;
import com.calvivia.android.sip.SipProvider;

import java.lang.reflect.Method;

public class MvoipCallingMapper
{
    /**
     * VOIP 사용자 상태 0: 사용자 등록완료 전, 1: 사용자 등록완료, 2: 사용자 콜시작, 3: 사용자 콜끝 4: 사용자 콜끝 대기
     */

    public static final int USER_STATE_NORMAL         = -1;
    /**
     * The values are ordered so that callEnd's test useState < USER_STATE_REGIST_COMPLETE catches
     * both NORMAL (-1) and REGIST_WAIT (0). USER_STATE_END (3) falls into callEnd's final else
     * branch.
     */
    public static final int USER_STATE_REGIST_WAIT    = 0;
    public static final int USER_STATE_REGIST_COMPLETE = 1;
    public static final int USER_STATE_CALL_START     = 2;
    public static final int USER_STATE_END            = 3;
    public static final int USER_STATE_END_WAIT       = 4;

    // 필요한 리스너
    public OnMvoipCallingListener onMvoipCallingListener = null;

    // VOIP 필요한 데이터
    public int    useState          = USER_STATE_NORMAL;
    public String hdCodec           = null;
    public String sdCodec           = null;
    public String accountId         = null;
    public String accountPwd        = null;
    public String serverIp          = null;
    public String serverPort        = null;
    /**
     * When uniqueId equals "CALL_TEST", the VoIPHandler path passes false instead of true as the
     * last setAccountConfig argument.
     */
    public String uniqueId          = null;
    public String calledId          = null;
    /**
     * The ping statistics are only zeroed by initCallInfo here.
     */
    public long   pingTotal         = 0;
    public int    pingCnt           = 0;
    public int    pingMin           = 0;
    public int    pingMax           = 0;

    public String startTime         = "";
    public String endTime           = "";
    public boolean isCall             = false;
    public boolean isForceFinish      = false;

    /**
     * Non-null only after initCallInfo has created a notification; releaseCallInfo cancels it and
     * clears this field.
     */
    private MvoipCallNotification callNoti; // 노티

    private VoIPHandler    voipHandler        = null;
    /**
     * Wall-clock milliseconds set when the VoIPHandler reports an answer. It is 0 until then and
     * is only read on the pre-14 path of getCallStartTime.
     */
    private long callStartTime = 0;
    private Context context;

    /**
     * Registered for call-state events in initCallInfo and detached with LISTEN_NONE in
     * releaseCallInfo.
     */
    private PhoneCallStateListener incomingCallListener;
    private TelephonyManager telephonyMgr;
    /**
     * Audio tuning values copied from initCallInfo and passed to VoIPHandler.setAudioSource.
     */
    private int echoCancel   ;
    private int rxGain       ;
    private int txGain       ;
    private int sampleRate   ;
    private int audioDriver  ;
    private int audioSource  ;
    private int audioManager ;

    /**
     * Starts no engine and changes no audio mode. sipProvider may be null, and then initCallInfo
     * uses the VoIPHandler path.
     */
    public MvoipCallingMapper(Context context, SipProvider sipProvider){
        this.sipProvider   = sipProvider;
        this.context = context;
        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        callNoti           = null;
    }

    public void setOnMvoipCallingListener(OnMvoipCallingListener onMvoipCallingListener){
        this.onMvoipCallingListener = onMvoipCallingListener;
    }

    /**
     * 통화 상태 데이터
     **/
    public boolean    isMute            = false;
    public boolean    isSpeaker         = false;

    /**
     * 최초 voip 핸들러 생성하기
     */
    private void initVoipHandler()
    {
        // A fresh handler is built for each call. The listener and context are set before
        // initialize so that events from initialization reach voipListener.
        voipHandler = new VoIPHandler();

        // Listener 설정하는 부분 : VOIP 이벤트를 수신하기 위한 리스너
        voipHandler.setListener(voipListener);
        // Context 설정
        voipHandler.setContext(context);
        // 수신 여부를 설정 true - 전화 수신이됨, false - 전화수신이 안됨.
        voipHandler.setRinging(true);
        // VoIPHandler 초기화

        voipHandler.initialize();
        voipHandler.setMuteEnabled(false);
        voipHandler.setHoldEnabled(false);
    }

    /**
     * Public and reassigned by initCallInfo and both reInitAudioManager overloads, so callers
     * always see the latest system service handle.
     */
    public AudioManager aManager = null;
    /**
     * With Bluetooth A2DP active, audio stays in MODE_NORMAL; otherwise it is put in
     * MODE_IN_COMMUNICATION for voice.
     */
    public void reInitAudioManager(){
        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(aManager.isBluetoothA2dpOn()){
            aManager.setMode(AudioManager.MODE_NORMAL);
        }else{
            aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

    }

    /**
     * The flag forces MODE_NORMAL. Without it, an active A2DP device or a wired headset also keeps
     * MODE_NORMAL, and only built-in audio gets MODE_IN_COMMUNICATION.
     */
    public void reInitAudioManager(boolean bluetooth){
        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(bluetooth) {
            aManager.setMode(AudioManager.MODE_NORMAL);

        }
        else if(aManager.isBluetoothA2dpOn() || aManager.isWiredHeadsetOn()){
            aManager.setMode(AudioManager.MODE_NORMAL);
        }else{
            aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

    }

    /**
     * The mode and speaker state captured in initCallInfo before it changes them, so that
     * releaseCallInfo can restore what the user had.
     */
    private int saveAudioMode = AudioManager.MODE_NORMAL;
    private boolean savedIsSpeakerPhoneOn = false;
    /**
     * 새로운 전화 수신 VOIP 데이터 초기화
     */
    public void initCallInfo(   String accountId, String accountPwd,
                                String serverIp, String serverPort,
                                String uniqueId, String calledId,
                                String hdCodec,  String sdCodec,
                                int sampleRate, int audioDriver, int audioSource,
                                int audioManager, int echoCancel, int rxGain, int txGain,
                                String stunServer, String isTls, String isWSS)
    {
        // Records the call's audio configuration through MVoipCrashUtil; callEnd calls the
        // matching stopMvoipCall.
        MVoipCrashUtil.startMvoipCall(context, hdCodec, sdCodec
                ,sampleRate,audioDriver,audioSource,audioManager
                , echoCancel, rxGain, txGain);
        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The speaker state and mode must be read before setMode below, or releaseCallInfo would
        // restore the call's own settings.
        savedIsSpeakerPhoneOn = aManager.isSpeakerphoneOn();
        saveAudioMode = aManager.getMode();
        if(aManager.isBluetoothA2dpOn()){
            aManager.setMode(AudioManager.MODE_NORMAL);
        }else{
            aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // This applies the isSpeaker value left from before; it is only reset to false on the next
        // lines.
        aManager.setSpeakerphoneOn(isSpeaker);
        isMute    = false;
        isSpeaker = false;

        // From here on, a ringing cellular call triggers PhoneCallStateListener for the rest of
        // the call.
        incomingCallListener = new PhoneCallStateListener(context);
        telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyMgr.listen(incomingCallListener,PhoneStateListener.LISTEN_CALL_STATE);
        this.echoCancel = echoCancel;
        this.rxGain = rxGain;
        this.txGain = txGain;
        this.sampleRate = sampleRate;
        this.audioDriver = audioDriver;
        this.audioSource = audioSource;
        this.audioManager = audioManager;
        this.hdCodec          = hdCodec;
        this.sdCodec          = sdCodec;
        // isCall is set before either engine starts, so it is true even if the setup below ends at
        // once through callEnd.
        isCall               = true;
        callStartTime       = 0;
        this.accountId        = accountId;
        this.accountPwd       = accountPwd;
        this.serverIp         = serverIp;
        this.serverPort       = serverPort;
        this.uniqueId         = uniqueId;
        this.calledId         = calledId;


        // Clearing both guards lets the new call's hangup, unregister and destroy each run once
        // more.
        isUnRegist = false;
        isTerminate = false;
        pingTotal           = 0;
        pingCnt             = 0;
        pingMin             = 0;
        pingMax             = 0;




        // The SIP path needs both SDK 14 or higher and a provider; either one missing falls
        // through to the VoIPHandler path.
        if (android.os.Build.VERSION.SDK_INT >= 14 && sipProvider != null) {
            MvoipCallNotification.cancelCallNotification(context);

            Intent intent = new Intent(context, MvoipCalling.class);

            callNoti = new MvoipCallNotification(context, "OTO Global", "Global Call", intent);
            // For example, "5060" gives 5060, which is used as both port arguments. A result of -1
            // skips the account setup and ends the call.
            int serverPortInt = StringUtil.transStringToInteger(serverPort);
            if(serverPortInt != -1){
                sipProvider.setSipAccountInfo(accountId, accountId, accountPwd,
                        200, serverIp, serverPortInt, serverPortInt,
                        accountId, R.raw.calling, stunServer, DeviceInfoUtil.getDeviceId(context), onSipStateChangeListener, isTls, isWSS);
                // The call is placed right after the account info is set; later progress arrives
                // through onSipStateChangeListener.
                sipProvider.inviteCall();
            }else{
                callEnd();
            }
        }else{

            // The handler must be created and given the audio source before loadLibrary runs.
            initVoipHandler();
            voipHandler.setAudioSource(
                    this.sampleRate
                    , this.audioDriver
                    , this.audioSource
                    , this.audioManager
                    , this.echoCancel
                    , this.rxGain
                    , this.txGain);
            // 라이브러리 로딩하는 부분 : VOIP 설정을 하기 전 라이브러리를 로딩해야 함
            VoIPDefine.Error error = voipHandler.loadLibrary();

            // Any load result other than NORMAL ends the call before registration, and callEnd
            // takes its destroy branch.
            if (error != VoIPDefine.Error.NORMAL) {
                callEnd();
            } else {
                MvoipCallNotification.cancelCallNotification(context);
                Intent intent = new Intent(context, MvoipCalling.class);

                callNoti = new MvoipCallNotification(context, "OTO Global", "Global Call", intent);
                // Marks registration as pending, so callEnd destroys the handler instead of
                // hanging up until voIPListenerRegistered moves the state on.
                useState = USER_STATE_REGIST_WAIT;

                // For example, "5060" parses to 5060. An empty or non-numeric port throws, the
                // exception is swallowed, and the -1 sentinel ends the call below.
                int serverPortInt = -1;
                try{
                    serverPortInt = Integer.parseInt(serverPort);
                }catch (Exception ex){}

                if(serverPortInt != -1){
                    // The same sdCodec value fills all three codec slots. hdCodec is stored but
                    // not passed to the handler here.
                    if(!TextUtils.isEmpty(sdCodec)) {
                        voipHandler.setCodecConfig(
                                VoIPDefine.getCodecValue(sdCodec),
                                VoIPDefine.getCodecValue(sdCodec),
                                VoIPDefine.getCodecValue(sdCodec)
                        );


                        if (uniqueId != null && uniqueId.equals("CALL_TEST")) {
                            voipHandler.setAccountConfig(accountId, accountPwd, serverIp, serverPortInt,
                                    DeviceInfoUtil.getDeviceId(   context ), DeviceInfoUtil.getNetWorkStateForMvoIp(   context), false);
                        } else {
                            voipHandler.setAccountConfig(accountId, accountPwd, serverIp, serverPortInt,
                                    DeviceInfoUtil.getDeviceId(   context ), DeviceInfoUtil.getNetWorkStateForMvoIp(   context), true);
                        }

                        // 등록을 시도하는 부분 : REGIST가 완료되지 않은 상태에서는 전화를 수신하거나 발신할 수 없음 .
                        voipHandler.regist();
                    }else{
                        // Reached when sdCodec is null or empty, since no codec can be configured.
                        callEnd();
                    }
                }else{
                    callEnd();
                }
            }
        }

    }

    /**
     * voip 데이터 릴리즈 하기
     */
    public void releaseCallInfo()
    {
        // Clears the call data and restores audio; both final callbacks call it right after
        // notifying the listener.
        accountId        = null;
        accountPwd       = null;
        serverIp         = null;
        serverPort       = null;
        uniqueId         = null;
        calledId         = null;
        callStartTime   = 0;
        isCall          = false;
        isForceFinish   = false;
        isUnRegist      = false;
        isTerminate     = false;
        isMute          = false;
        isSpeaker       = false;
        // telephonyMgr is null if initCallInfo never ran, so there is nothing to detach then.
        if(telephonyMgr != null) {
            telephonyMgr.listen(incomingCallListener,PhoneStateListener.LISTEN_NONE);
        }
        if(callNoti != null & context != null) {
            MvoipCallNotification.cancelCallNotification(context);
            callNoti = null;
        }
        // On SDK 14+ this forwards unmute to the SipProvider; otherwise it reaches the VoIPHandler
        // only if one exists.
        setMute(false);
        useState = USER_STATE_NORMAL;
        // A wired headset forces the speaker off; otherwise the speaker state saved in
        // initCallInfo comes back.
        if(aManager.isWiredHeadsetOn()) {
            aManager.setSpeakerphoneOn(false);
        }else{
            aManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        }
        // The saved mode is put back and the saved value is reset to MODE_NORMAL for the next
        // call.
        aManager.setMode(saveAudioMode);
        saveAudioMode = AudioManager.MODE_NORMAL;
    }

    /**
     * 전화 종료
     */
    private boolean isTerminate = false;
    /**
     * Re-entry is blocked by END_WAIT, so repeated hangup requests call VoIPHandler.hangup only
     * once.
     */
    public void mvoipHangup(){
        if( useState==USER_STATE_END_WAIT ) {
            return ;
        }
        useState = USER_STATE_END_WAIT;

        // isTerminate is set before each destory call in this class, so the handler is destroyed
        // at most once until initCallInfo or releaseCallInfo clears it.
        if(!isTerminate) {
            VoIPDefine.Error hangUperror = voipHandler.hangup();
            // 전화를 끊는 부분 => 전화가 연결되었거나 통화중인 경우에만 전화를 끊을 수 있다.
            if (hangUperror.value() != 1) {
                // Any hangup result whose value is not 1 destroys the handler at once.
                isTerminate = true;
                voipHandler.destory();
            }
        }
    }

    /**
     * 음소거 설정한다.
     */
    public boolean setMute(boolean aMute){


        // On SDK 14+ only the SipProvider is told, and isMute changes even when no provider
        // exists.
        if(Build.VERSION.SDK_INT >= 14) {

            isMute = aMute;

            if(sipProvider != null) {
                sipProvider.setMute(aMute);
            }
            return isMute;
        }

        // With no handler on the old path, the requested value is returned without changing
        // isMute.
        if(voipHandler == null)
            return aMute;

        isMute = aMute;
        voipHandler.setMuteEnabled(aMute);
        return aMute;
    }

    /**
     * Toggle form. For example, isMute false becomes true, and that value is sent to the engine
     * and returned.
     */
    public boolean setMute(){

        if(Build.VERSION.SDK_INT >= 14) {
            isMute = !isMute;
            if(sipProvider != null) {
                sipProvider.setMute(isMute);
            }
            return isMute;
        }

        if(voipHandler == null)
            return isMute;

        isMute = !isMute;
        voipHandler.setMuteEnabled(isMute);
        return isMute;
    }

    /**
     * 스피커폰 설정 및 해지하기
     */
    public boolean getSpeaker(){

        // Reads the real speaker state from AudioManager and keeps the cached flag when none is
        // available.
        if(aManager != null){
            isSpeaker = aManager.isSpeakerphoneOn();
        }
        return isSpeaker;
    }
    public boolean setSpeaker(){

        // The cached flag flips even when the audio route below is not changed.
        isSpeaker = !isSpeaker;

        // With a wired headset plugged in, the speaker is left alone, so the returned value can
        // differ from the hardware state.
        if(aManager != null  &&  !aManager.isWiredHeadsetOn() ) {
            aManager.setSpeakerphoneOn(isSpeaker);
        }

        return isSpeaker;
    }

    /**
     * Turns the speaker off without touching isSpeaker.
     */
    public void setSpeakerFalse(){
        if(aManager != null) {
            aManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Same headset rule as the toggle form, but with an explicit value.
     */
    public boolean setSpeaker(boolean aSpeaker){

        isSpeaker = aSpeaker;

        if(aManager != null  &&  !aManager.isWiredHeadsetOn() ) {
            aManager.setSpeakerphoneOn(isSpeaker);
        }

        return isSpeaker;
    }

    /**
     * Set once unRegist has been requested, so later callEnd calls do not unregister twice.
     */
    private boolean isUnRegist = false;
    /**
     * Skipped after termination, since the handler has already been destroyed.
     */
    public void mvoipUnRegist(){
        if(voipHandler == null ||  voipHandler== null || isUnRegist  || isTerminate ) {
            return ;
        }
        isUnRegist = true;

        VoIPDefine.Error registError = voipHandler.unRegist();
        // Any unRegist result whose value is not 1 destroys the handler at once, as hangup does.
        if(registError.value() != 1) {
            if(!isTerminate) {
                isTerminate = true;
                voipHandler.destory();
            }
        }
    }

    /**
     * Set only by the constructor; when non-null on SDK 14+, call control goes through it instead
     * of voipHandler.
     */
    private SipProvider sipProvider = null;
    /**
     * The crash-log session is stopped first on both paths. On SDK 14+ the method then only asks
     * the SipProvider to end the call.
     */
    public void callEnd(){
        MVoipCrashUtil.stopMvoipCall(context);

        if(Build.VERSION.SDK_INT >= 14) {
            if(sipProvider != null) {
                sipProvider.endCall();
            }
            return;
        }

        // For example, useState -1 or 0 means nothing is registered yet, so the handler is
        // destroyed directly; 1 or 2 hang up; 3 and 4 unregister.
        if( useState < USER_STATE_REGIST_COMPLETE ){          // 등록 완료 전
            useState = USER_STATE_END_WAIT;
            if(voipHandler != null && !isTerminate) {
                isTerminate = true;
                voipHandler.destory();
            }
        }else if( useState == USER_STATE_REGIST_COMPLETE || useState == USER_STATE_CALL_START ) {
            mvoipHangup();
        }else if( useState == USER_STATE_END_WAIT){
            mvoipUnRegist();
        }else{
            mvoipUnRegist();
        }
    }


    /**
     * The key goes to the SipProvider on SDK 14+, and to the handler only on older SDKs when one
     * exists.
     */
    public void sendDtmf(String key) {

        if(Build.VERSION.SDK_INT >= 14) {
            if(sipProvider != null) {
                sipProvider.sendDTMF(key);
            }
            return;
        }

        if (voipHandler != null)
            voipHandler.sendDtmf(key);
    }


    /**
     * Returns 0 when no call has started: with no SipProvider on SDK 14+, or before an answer on
     * the older path.
     */
    public long getCallStartTime() {

        if(Build.VERSION.SDK_INT >= 14) {
            if(sipProvider != null) {
                return sipProvider.getCallStartTime();
            }
            return 0;
        }

        return callStartTime;
    }

    /**
     * 보이프 객체화된 인터페이스
     */
    public interface OnMvoipCallingListener {
        /**
         * Called when the engine reports that the call has completely ended, just before the call
         * data is released.
         */
        void onFinishActivity();
    }
    /**
     * VOIP 이벤트를 수신하기 위한 리스너 정의
     */
    private SipProvider.OnSipStateChangeListener onSipStateChangeListener = new SipProvider.OnSipStateChangeListener() {


        // The connect, registration and ring events are received but change no state here.
        @Override
        public void onConnectSuccessListener() {

        }

        @Override
        public void onRegistSuccessListener() {

        }

        @Override
        public void onRingStartListener() {

        }

        @Override
        public void onRingEndListener() {

        }

        @Override
        public void onCallStartListener() {

            // The SIP engine moves useState to talking, mirroring voIPListenerAnswered.
            useState = USER_STATE_CALL_START;
        }

        @Override
        public void onCallEndStartListener() {
            // END_WAIT makes a later mvoipHangup return without acting.
            useState = USER_STATE_END_WAIT;
        }

        @Override
        public void onCallEndListener() {

            // The listener is told before releaseCallInfo resets the fields and audio.
            if(onMvoipCallingListener != null) {
                onMvoipCallingListener.onFinishActivity();
            }
            releaseCallInfo();
        }
    };

    /**
     * Receives VoIPHandler events on the pre-14 path, in the order register, dial, answer, hang
     * up, complete.
     */
    private VoIPListener voipListener = new VoIPListener()
    {
        // 등록이 완료된 경우
        @Override
        public void voIPListenerRegistered()
        {
            // The state must reach REGIST_COMPLETE before dialing, so that a callEnd during
            // dialing hangs up instead of destroying.
            useState = USER_STATE_REGIST_COMPLETE;
            // The account id is used as the number to dial.
            voipHandler.dial(accountId);

        }
        // 등록중
        @Override
        public void voIPListenerRegistering()
        {

        }
        // 전화걸기 시작
        @Override
        public void voIPListenerDialing()
        {

        }
        // 전화 접속 성공
        @Override
        public void voIPListenerAnswered()
        {
            // The call start time is taken at answer, so the reported duration excludes
            // registration and ringing.
            useState        = USER_STATE_CALL_START;
            callStartTime   = System.currentTimeMillis();
        }
        // 전화 수신
        @Override
        public void voIPListenerIncoming(String aIncoming, String aCalledNumber)
        {
            if (voipHandler != null)
            {
                // Incoming calls are accepted automatically.
                VoIPDefine.Error error = voipHandler.accept();
                if (error != VoIPDefine.Error.NORMAL) {
                    // A failed accept ends the call only when no outgoing call is registered or in
                    // progress, so a live call is not cut off.
                    if(useState != USER_STATE_REGIST_COMPLETE
                            && useState != USER_STATE_CALL_START)
                        callEnd();
                }
            }
        }
        // 전화 종료
        @Override
        public void voIPListenerHangup()
        {
            // Remote or local hangup goes through callEnd's state dispatch, which with END_WAIT
            // set moves on to unregistering.
            callEnd();
        }
        // 콜 종료 후 마무리 처리
        @Override
        public void voIPListenerComplete()
        {
            if(onMvoipCallingListener != null) {
                onMvoipCallingListener.onFinishActivity();
            }
            releaseCallInfo();
            // The handler is dropped after release, so the null checks elsewhere stop acting on
            // it.
            voipHandler = null;
        }
        // call error 발생 시 처리
        @Override
        public void voIPListenerCallError(String error)
        {
            callEnd();
        }
        @Override
        public void voIPListenerMissCatchCall(String saveCallNumber, String saveCallType)
        {

        }


        // 등록 해제 시 핸들러 종료
        @Override
        public void voIPListenerUnRegistered()
        {
            // The same isTerminate guard keeps destory from running twice.
            if(voipHandler != null && !isTerminate) {
                isTerminate = true;
                voipHandler.destory();
            }
        }
        // NotRegistered 처리
        @Override
        public void voIPListenerNotRegistered()
        {
            callEnd();
        }
        // 로그인 실패
        @Override
        public void voIPListenerRegisterError(String realMsg)
        {
            // Registration errors after the call is registered are ignored.
            if( useState < USER_STATE_REGIST_COMPLETE ){
                callEnd();
            }

        }
        // 전화 걸기 실패
        @Override
        public void voIPListenerFailDialing()
        {
            // A failed dial ends the call through the same dispatch as a hangup.
            callEnd();
        }
    };

    /**
     * Attached only between initCallInfo and releaseCallInfo, so it reacts to cellular calls only
     * while a VoIP call is set up.
     */
    public class PhoneCallStateListener extends PhoneStateListener {

        private Context context;
        public PhoneCallStateListener(Context context) {
            this.context = context;
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //전화 기기가 대기 중인 경우의 처리 // 예) 전화가 끊기거나, 전화가 수신된 후 받지 않은 경우 등
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    // 전화기가 벨울리는 중 처리 => 이 경우에 전화를 끊기 위해서 endCall을 수행함
                    try {
                        // Gets the hidden ITelephony object through reflection on
                        // TelephonyManager's getITelephony and invokes its endCall to reject the
                        // ringing cellular call. Any reflection failure is swallowed and the
                        // cellular call keeps ringing.
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        Class<?> c = Class.forName(tm.getClass().getName());
                        Method m = c.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        ITelephony telephony = (ITelephony) m.invoke(tm);
                        ITelephony telephonyService = (ITelephony) m.invoke(tm);
                        telephonyService.getClass().getMethod("endCall").invoke(telephonyService);
                    } catch (Exception e) {
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 전화기가 오프 훅 상태인 경우 => 전화가 연결된 경우
                    break;
            }
            // The base class handler runs for every state after the switch.
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
