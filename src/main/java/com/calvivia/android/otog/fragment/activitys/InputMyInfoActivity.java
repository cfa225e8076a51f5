/*
 * Collects a nickname at sign-up, sends it with device details as packet 1000, and finishes
 * registration when the server answers. A tap on the next button goes through checkNextStep to
 * sendRegistPacket, whose HttpSendTask returns its reply to mHandler under code 1000. A positive
 * result stores the session RSA keys, runs saveRegistInfo, and hands mHandler to makeSession.
 * Replies under code 1020 store the session id and keys, mark the user registered, start contact
 * sync and move on to LoadingActivity. The phone number and country ids come from the launching
 * Intent, and onCreate reads them before any request can be built.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1000;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

public class InputMyInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; the two country ids and the phone number go into packet
     * 1000, and the name-check flag defaults to false when absent.
     */
    public static final String EXTRA_SUB_COUNTRY = "EXTRA_SUB_COUNTRY";
    public static final String EXTRA_LOC_COUNTRY = "EXTRA_LOC_COUNTRY";
    public static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
    public static final String EXTRA_IS_NAME_CHECK = "EXTRA_IS_NAME_CHECK";

    /*############################
     * LayoutController
     * **************************
     */

    private TextView tvNameLen = null;
    /**
     * Name input; its text is checked in checkNextStep and read again as the nickname in
     * sendRegistPacket and saveRegistInfo, so its contents at reply time are what gets saved.
     */
    private DrawLengthEditText etName = null;
    private Button btnNext = null;

    /*############################
     * local variable
     * **************************
     */

    // SubUnik ID
    public String subStrUniqueId = null;
    public String locStrUniqueId = null;
    private String phoneNum = null;
    /**
     * Passed as the last argument to make1000.
     */
    private boolean isNameCheck = false;

    /*############################
     * handler
     * **************************
     */

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Dispatches on the request code given to HttpSendTask; both branches expect msg.obj
            // to be a Bundle carrying the raw body under MSG_BODY_DATA.
            switch (msg.what) {

                //  회원가입
                case 1000:

                    Bundle b1000 = (Bundle) msg.obj;

                    // A missing Bundle or body is handled like a failed parse: the network-check
                    // dialog is shown and nothing is saved.
                    if(b1000 != null && b1000.containsKey("MSG_BODY_DATA")) {

                        String bodyData = b1000.getString("MSG_BODY_DATA");

                        TalkNewParse1000 parse = new TalkNewParse1000();

                        boolean isSuccess = parse.parse(bodyData);

                        if(isSuccess)
                        {
                            // Any positive return code counts as success here, unlike case 1020,
                            // which requires exactly 1; zero or negative codes go to
                            // processErrorRet tagged with request 1000.
                            if(parse.retCode > 0)
                            {
                                // These keys are stored under SESSION_RSA_* names, separate from
                                // the RSA_* keys written by the 1020 reply.
                                SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
                                spf.edit().putString("SESSION_RSA_MODULUS", parse.modulus).putString("SESSION_RSA_EXPONENT", parse.exponent).commit();
                                saveRegistInfo(parse);
                                // globalService is null after onPause has unbound it, so the data
                                // update is skipped in that case.
                                if(globalService!=null){
                                    globalService.startGlobalDataUpdate();
                                }

                            }else{
                                processErrorRet(parse.retCode, 1000);
                            }
                        }else{
                            LayoutUtil.showDefaultDialog(InputMyInfoActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
                        }

                    }else{
                        LayoutUtil.showDefaultDialog(InputMyInfoActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
                    }

                    break;

                //  sessionkey 요청
                case 1020:

                    Bundle b1020 = (Bundle) msg.obj;

                    // Unlike case 1000, a missing body here shows no dialog and leaves the screen
                    // as it is.
                    if(b1020 != null && b1020.containsKey("MSG_BODY_DATA")) {

                        String bodyData = b1020.getString("MSG_BODY_DATA");

                        TalkNewParse1020 parse = new TalkNewParse1020(InputMyInfoActivity.this);
                        parse.parse(bodyData);

                        // With return code 1 but an empty session id, nothing is saved and the
                        // screen stays open; no error path runs.
                        if(parse.retCode == 1)
                        {
                            //  저장
                            if(!TextUtils.isEmpty(parse.sessionId))
                            {
                                SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
                                spf.edit().putString("SESSION_ID", parse.sessionId).commit();
                                spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
                                spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();

                                if(parse.emoticonVersion!=null){
                                    spf.edit().putString("EMOTICON_VERSION", parse.emoticonVersion).commit();
                                }

                                // Emoticon download info is committed only when the list has
                                // exactly six entries; any other size, including empty, leaves the
                                // stored info untouched.
                                if(parse.emoticonList.size() == 6 ){
                                    talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parse.emoticonList);
                                }


                                // IS_REGIST is written only after the session id and keys have
                                // been stored.
                                spf.edit().putBoolean("IS_REGIST", true).commit();

                                if(globalService!=null){
                                    if(globalService.contactProcess !=null) {
                                        globalService.contactProcess.startSyncContact(true, false);
                                    }
                                }

                                // finish() after starting LoadingActivity removes this sign-up
                                // screen from the back stack.
                                Intent phoneRegist = new Intent(InputMyInfoActivity.this, LoadingActivity.class);
                                startActivity(phoneRegist);

                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                finish();

                            }//if

                        }
                        else{
                            // Codes -503 and -502 end the user session through startUserKill; any
                            // other code that is not 1 goes to finishOTOGlobal with that code.
                            if(parse.retCode == -503 || parse.retCode == -502){
                                OTOGlobalService.startUserKill(InputMyInfoActivity.this);
                            }else{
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

	/*############################
	 * Lifecycle State
	 * **************************
	 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; Android throws if the content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //  set content view
        setContentView(R.layout.activity_input_my_info);

        //  get OtherCountry 정보
        subStrUniqueId = getIntent().getStringExtra(EXTRA_SUB_COUNTRY);
        locStrUniqueId = getIntent().getStringExtra(EXTRA_LOC_COUNTRY);
        phoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        isNameCheck = getIntent().getBooleanExtra(EXTRA_IS_NAME_CHECK, false);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //  bind service
        bindTalkService();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Binding happens in each onResume and unbinding here, so globalService is only available
        // while the screen is resumed.
        if(globalService != null)
        {
            //  unbound service
            unBindTalkService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/*############################
	 * init Layout 
	 * **************************
	 */

    private void initLayout() {

        tvNameLen = (TextView)findViewById(R.id.tv_loading_sign_up_name_len);
        etName = (DrawLengthEditText)findViewById(R.id.et_loading_sign_up_name);
        btnNext = (Button)findViewById(R.id.btn_loading_sign_up_next);

        // Passes 20, a "/" separator and a color to setDrawTextView, which ties tvNameLen to the
        // name field.
        etName.setDrawTextView(tvNameLen, 20, "/", getResources().getColor(R.color.color_023));
        btnNext.setOnClickListener(this);
    }
	
	/*############################
     * onClick Listener
	 * **************************
	 */

    private void checkNextStep() {

        // The trimmed length only gates the request; the nickname sent and saved later is the
        // untrimmed text, so "  Kim " goes out with its spaces.
        if (etName.getText().toString().trim().length() == 0)
        {
            LayoutUtil.showDefaultDialog(InputMyInfoActivity.this, getString(R.string.profile_chang_p_nick_change), getString(R.string.cm_ok_btn), null, false, null, null);
            return;
        }

        sendRegistPacket();
    }

    private void sendRegistPacket() {

        SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
        SharedPreferences app_pref = getSharedPreferences("COMMON", Context.MODE_PRIVATE);

        // Falls back to an empty session id when none is stored.
        String sessionId = spf.getString("SESSION_ID", "");

        String deviceId = DeviceInfoUtil.getDeviceId(InputMyInfoActivity.this);
        String deviceModel = DeviceInfoUtil.getDeviceModel();
        String deviceOsVer = DeviceInfoUtil.getOSVersioin();
        String carrier = DeviceInfoUtil.getSubMno(InputMyInfoActivity.this);
        String appVersion = DeviceInfoUtil.getAppVersion(InputMyInfoActivity.this);
        // Language defaults to LT0001 and the push token to null when they are absent from
        // preferences; both are passed to make1000 unchanged.
        String strSelectedLanguage = app_pref.getString("LANGUAGE", "LT0001");
        String nickName = etName.getText().toString();
        String pushToken = spf.getString("PUSH_TOKEN", null);
        String usimPhoneNum = DeviceInfoUtil.getPhoneNumber(InputMyInfoActivity.this);
        String syncPhoneNum = StringUtil.zeroLeftTrim(phoneNum);

        String data = TalkMakePacket.make1000(deviceId, syncPhoneNum, deviceModel, deviceOsVer, carrier, appVersion, subStrUniqueId, locStrUniqueId, strSelectedLanguage, nickName, pushToken, usimPhoneNum, isNameCheck);

        // Request code 1000 given here, together with mHandler, is what routes the reply to case
        // 1000.
        HttpSendTask http1000 = new HttpSendTask(getProgressDialLog(), mHandler, 1000, false, "POST", InputMyInfoActivity.this, 2, talkSql);
        http1000.executeTask("http://api1.talk-server.example:8080/message", "1000", "1000", data, sessionId);

    }

    /**
     * Persists the sign-up reply and the user's own relation record, then calls makeSession; it
     * runs only from case 1000 after a positive return code.
     */
    private void saveRegistInfo(TalkNewParse1000 parser)
    {
        FRelationInfo fMyInfo = new FRelationInfo();

        String nickName = etName.getText().toString();

        SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = spf.edit();

        //  save
        editor.putBoolean("PHOTO_RE_UPLOAD", true);

        // The same nickname fills both the nick and the user name of the local record; an empty
        // name leaves both unset.
        if(!TextUtils.isEmpty(nickName))
        {
            editor.putString("MY_PROFILE_NAME", nickName);

            fMyInfo.setNickName(nickName);
            fMyInfo.setUserName(nickName);
        }

        if(!TextUtils.isEmpty(parser.dbEnKey)) editor.putString("DBEN_KEY", parser.dbEnKey);
        if(!TextUtils.isEmpty(parser.authId)) editor.putString("AUTH_ID", parser.authId);

        // The record's auth id is set from parser.userId, while the AUTH_ID preference above comes
        // from parser.authId.
        if(!TextUtils.isEmpty(parser.userId))
        {
            editor.putString("MY_PROFILE_MY_ID", parser.userId);

            application.initOTOAd();
            fMyInfo.setAuthId(parser.userId);
        }

        // Integer.valueOf throws on non-numeric text and the catch swallows it, so "abc" in
        // alertInvite skips the later alert and sound values, yet anything already put stays in
        // the editor and is committed below.
        try {

            if(!TextUtils.isEmpty(parser.alertInvite))
            {
                int alertInvite = Integer.valueOf(parser.alertInvite);
                editor.putInt("PUSH_ALERT_INVITE", alertInvite);
            }

            if(!TextUtils.isEmpty(parser.alertMessage))
            {
                int alertMessage = Integer.valueOf(parser.alertMessage);
                editor.putInt("PUSH_ALERT_MESSAGE", alertMessage);
            }

            // ring
            if( parser.callSound!=null
                    && (parser.callSound.equals("Panorama") || parser.callSound.equals("Arirang") || parser.callSound.equals("OTO theme") || parser.callSound.equals("OTO morming")
                    || parser.callSound.equals("Cyber race") || parser.callSound.equals("Digital Kung fu") || parser.callSound.equals("OTO spy") || parser.callSound.equals("Spring")
            )) {
                // Reached only when callSound matches one of the eight names tested above; any
                // other value, or null, leaves BELL_RING as it was.
                editor.putString("BELL_RING", parser.callSound);
            }


            // chat noti
            if( parser.pushSound!=null
                    && (parser.pushSound.equals("Voice_basic") || parser.pushSound.equals("Voice_oto~oto") || parser.pushSound.equals("Voice_baby machine gun") || parser.pushSound.equals("Voice_Korean woman")
                    || parser.pushSound.equals("Summer bell") || parser.pushSound.equals("Moonlight") || parser.pushSound.equals("Glass") || parser.pushSound.equals("Digital")
            )) {
                // Reached only when pushSound matches one of the eight names tested above;
                // otherwise NOTI_SOUND keeps its stored value.
                editor.putString("NOTI_SOUND", parser.pushSound);
            }

        }
        catch (Exception e){

        }


        //  apply
        editor.commit();

        //  DB
        talkSql.getExecuteFRelation().commitFRelationInfo(this, fMyInfo, true, false);
        // Runs after the editor commit and the DB write, so the profile is stored before this
        // step; it is given mHandler.
        makeSession(mHandler);
    }

	/*############################
     * onClick Listener
	 * **************************
	 */

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.btn_loading_sign_up_next:

                checkNextStep();
                break;

        }
    }

}
