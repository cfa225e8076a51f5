/*
 * Runs a phone identity check inside a WebView and then registers the device with the message
 * server, depending on how the check ends. On creation the activity takes isSimChange from saved
 * state or from the intent. It shows a spinner and loads the start page after a short delay. When
 * a page finishes, onPageFinished looks for the success or error end page. On success it extracts
 * phoneKey from the URL, and sendAuthPacket posts a 2000 or 2005 packet. mHandler receives each
 * reply by its what-code, writes session and profile data to the "TALK" preferences, and moves on
 * to recovery, profile input, loading or the main screen, sometimes after a further 1099 backup
 * request.
 */
package com.calvivia.android.otog.fragment.activitys.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.fragment.activitys.ChatRecoveryActivity;
import com.calvivia.android.otog.fragment.activitys.InputMyInfoActivity;
import com.calvivia.android.otog.fragment.activitys.LoadingActivity;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.BackUpUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1010_1060;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse2005;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

public class KCPSmartEncActivity extends BaseFragmentActivity{

    /**
     * One key serves both as the intent extra and the saved-state key, so processIntent,
     * onSaveInstanceState and loadSaveInstanceState all read and write the same entry.
     */
    private static final String EXTRA_IS_SIM_CHANGE = "IS_SIM_CHANGE";

    /**
     * Selects the packet sendAuthPacket builds: true sends 2005 with the stored session id, false
     * sends 2000 without one. It stays false when the activity is started without the extra.
     */
    private boolean isSimChange = false;

    private ImageView ivTurn;
    private WebView wv;
    /**
     * Compared by substring search against every finished page URL; res_code=0000 marks the
     * success variant of the end page.
     */
    private final String SUCCESE_URL = "namecheck/smart_enc/smartcert_end.jsp?res_code=0000";
    /**
     * Same end page with any res_code. It is tested only after the success check fails, so every
     * other result code falls into the reload branch.
     */
    private final String ERROR_URL = "namecheck/smart_enc/smartcert_end.jsp?res_code=";
    /**
     * Marker in the success URL; the phone key is the text that follows it.
     */
    private final String FIND_PHONE_KEY = "uuid=";
    /**
     * Filled in onPageFinished just before sendAuthPacket runs, and sent in both packet types; it
     * stays empty until a success URL carrying the marker arrives.
     */
    private String phoneKey = "";

    /*=============================================================================
    * 	◈ LIFE CYCLE ◈
    *===========================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, so the saved flag wins over
        // whatever the relaunching intent carries.
        if(savedInstanceState != null){
            loadSaveInstanceState(savedInstanceState);
        }else{
            processIntent();
        }

        // Android requires requestWindowFeature before setContentView and throws if it comes
        // after, so this order must be kept.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_kcp_smart_enc);
        //타이틀 세팅
        LayoutUtil.setTileBar(this, R.layout.title_common
                        ,R.id.ll_cm_title_bar_left,   true ,-1
                        ,R.id.ll_cm_title_bar_right_1, false ,-1
                        ,R.id.ll_cm_title_bar_right_2, false, -1
                        ,R.id.tv_cm_title_bar_title, getString(R.string.auth_phone)
                        ,onTitleClick
        );

        // Runs last because it looks up views that exist only after setContentView.
        initLayout();
    }

    /**
     * Entry point for callers, so the flag is stored under the key processIntent reads.
     */
    public static void startActivityExtra(Context context, boolean isSimChange){
        Intent intent = new Intent(context, KCPSmartEncActivity.class);
        intent.putExtra(EXTRA_IS_SIM_CHANGE, isSimChange);
        context.startActivity(intent);
    }

    /**
     * getIntent keeps returning the first intent unless setIntent replaces it. Without that call,
     * processIntent would reread the old flag when the running activity is relaunched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        processIntent();
    }

    private void processIntent(){
        isSimChange = getIntent().getBooleanExtra(EXTRA_IS_SIM_CHANGE, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Persists the flag so that recreation restores it through loadSaveInstanceState instead
        // of losing it.
        savedInstanceState.putBoolean(EXTRA_IS_SIM_CHANGE, isSimChange);
    }

    private void loadSaveInstanceState(Bundle savedInstanceState){
        isSimChange = savedInstanceState.getBoolean(EXTRA_IS_SIM_CHANGE);
    }


    /**
     * Starts the spinner, configures the WebView, installs the URL-watching client, and schedules
     * the first page load.
     */
    private void initLayout(){
        ivTurn = (ImageView)findViewById(R.id.iv_turn);
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_turning);
        // fillAfter keeps the animation's last frame applied until onPageFinished removes the
        // animation and hides the view.
        ani.setFillAfter(true);
        ivTurn.setAnimation(ani);
        ivTurn.startAnimation(ani);

        wv = (WebView) findViewById(R.id.wb);
        WebSettings wSet = wv.getSettings();
        // The identity pages need JavaScript. A plain WebChromeClient is set so that browser-style
        // callbacks such as dialogs have a handler.
        wSet.setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());

        wv.getSettings().setSavePassword(false);
        wv.setScrollbarFadingEnabled(true);
        // With false, clearCache drops only the in-memory cache and keeps disk files. clearHistory
        // removes earlier pages from back navigation.
        wv.clearCache(false);
        wv.clearHistory();
        wv.setVerticalScrollbarOverlay(true);

        // onPageFinished fires for every page, including redirects, so the URL checks below run on
        // each step of the flow.
        wv.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                // Only the first finished page hides the spinner; after that the view is GONE and
                // this block is skipped.
                if(ivTurn != null && ivTurn.getVisibility() == View.VISIBLE) {
                    ivTurn.setAnimation(null);
                    ivTurn.setVisibility(View.GONE);
                }
                // The match must start after position 0. A full URL always begins with the scheme
                // and host, so any real occurrence passes.
                if(url.indexOf(SUCCESE_URL) > 0){
                    // Example: for an end URL ending in "res_code=0000&uuid=AB12", pos points at
                    // "uuid=". No second marker is found, so phoneKey becomes "AB12".
                    int pos = url.indexOf(FIND_PHONE_KEY);
                    if(pos >= 0){
                        // The search starts at pos + 1, so it finds only a second marker. With
                        // "uuid=AB12&uuid=CD" the key is cut at the second marker, giving "AB12&".
                        int checkPos = url.indexOf(FIND_PHONE_KEY, pos + 1);
                        if(checkPos >= 0) {
                            phoneKey = url.substring(pos + FIND_PHONE_KEY.length(), checkPos);
                        }else{
                            phoneKey = url.substring(pos + FIND_PHONE_KEY.length(), url.length());
                        }
                        // The first attempt passes "2"; otherDeviceListener resends with "1" after
                        // the user confirms the dialog.
                        sendAuthPacket("2");
                    }else{
                        // A success page without the marker gives no phone key to send, so the
                        // screen closes.
                        finish();
                    }
                }else if(url.indexOf(ERROR_URL) > 0){
                    String loadUrl = String.format("http://gateway.example:8805/namecheck/smart_enc/smartcert_start.jsp?device_id=%s&isFirstAuth=Y", DeviceInfoUtil.getDeviceId(KCPSmartEncActivity.this));
                    wv.loadUrl(loadUrl);
                }
            }
        });

        // The first load is posted on the WebView with a 100 ms delay instead of being called
        // directly in onCreate.
        final String loadUrl = String.format("http://gateway.example:8805/namecheck/smart_enc/smartcert_start.jsp?device_id=%s&isFirstAuth=Y", DeviceInfoUtil.getDeviceId(this));
        wv.postDelayed(new Runnable() {
            @Override
            public void run() {
                wv.loadUrl(loadUrl);
            }
        },100);
    }

    /**
     * isCom is passed through into the packet unchanged. Replies come back on mHandler under
     * what-code 2005 or 2000, matching the constructor argument below.
     */
    private void sendAuthPacket(String isCom){
        if(isSimChange){
            // The SIM-change path reuses the session id already stored in "TALK". The 2000 path
            // passes null for the session.
            String sessionId = getSharedPreferences("TALK", Activity.MODE_PRIVATE).getString("SESSION_ID", "");
            String sendData;
            // The current country is mapped to strUniqueId through cUtil.countryISOTable. "KOR" is
            // used when either the raw value or the mapped id is empty.
            String locCtr = DeviceInfoUtil.getRealCurCtr(this);
            if(TextUtils.isEmpty(locCtr)) {
                locCtr = "KOR";
            }else{
                locCtr = cUtil.countryISOTable.get(locCtr).strUniqueId;
                if(TextUtils.isEmpty(locCtr)) {
                    locCtr = "KOR";
                }
            }
            sendData = TalkMakePacket.make2005(DeviceInfoUtil.getDeviceId(this), phoneKey, DeviceInfoUtil.getLanguage(this), isCom, locCtr);
            // The integer after mHandler becomes the reply's msg.what; it must match a case in
            // mHandler, or the reply is ignored.
            HttpSendTask http2005 = new HttpSendTask(getProgressDialLog(), mHandler, 2005, false, "POST", this, 2, talkSql);
            http2005.executeTask("http://api.example:8080/message", "2005", "2005", sendData, sessionId);
        }else{
            String sendData = TalkMakePacket.make2000(DeviceInfoUtil.getDeviceId(this), phoneKey, DeviceInfoUtil.getLanguage(this), isCom);
            HttpSendTask http2000 = new HttpSendTask(getProgressDialLog(), mHandler, 2000, false, "POST", this, 1, talkSql);
            http2000.executeTask("http://api.example:8080/message", "2000", "2000", sendData, null);
        }
    }

    /*=============================================================================
     * ◈ Service ◈
     *===========================================================================*/
    @Override
    public void onResume(){
        super.onResume();

        // The listener is set before bindTalkService so the callbacks are in place when the
        // connection is made; unbinding happens again in onPause.
        super.setBindListener(bindListener);
        bindTalkService();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unbinds only while globalService is set; any exception from unbinding is swallowed so
        // that pausing always completes.
        try{
            if(globalService != null)
                unBindTalkService();
        }catch(Exception e){}
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Both callbacks are empty. The binding is used only through globalService in the 1020 case.
     */
    private BindListener bindListener = new BindListener(){
        public void  onServiceConnected(){

        }
        public void onServiceDisconnected(){

        }
    };


    /*=============================================================================
     * ◈ onClick Event ◈
     *===========================================================================*/
    private View.OnClickListener onTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left title button is enabled in onCreate, and it closes the screen.
            switch (v.getId()) {
                case R.id.ll_cm_title_bar_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /*=============================================================================
    * ◈ onClickListener ◈
    !============================================================================*/
    private DialogDefault.OnDefaultDialogListener errorListener = new DialogDefault.OnDefaultDialogListener() {
        @Override
        public void onOk(Object key) {
            String loadUrl = String.format("http://gateway.example:8805/namecheck/smart_enc/smartcert_start.jsp?device_id=%s&isFirstAuth=Y", DeviceInfoUtil.getDeviceId(KCPSmartEncActivity.this));
            wv.loadUrl(loadUrl);
        }
        @Override
        public void onCancel(Object key, boolean byButton) {}
    };

    /**
     * Shown for retCode 4. OK resends the same packet type with isCom "1", reusing the phoneKey
     * already extracted.
     */
    private DialogDefault.OnDefaultDialogListener otherDeviceListener = new DialogDefault.OnDefaultDialogListener() {
        @Override
        public void onOk(Object key) {
            sendAuthPacket("1");
        }

        @Override
        public void onCancel(Object key, boolean byButton) {

        }
    };


    /*=============================================================================
    * ◈ HANDLER ◈
    !============================================================================*/
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b;
            String bodyData;
            switch (msg.what) {
                // Reply to the 2000 packet. Code 1 stores the session and RSA keys, then either
                // checks the backup with 1099 or opens profile input. Code 2 stores
                // session-prefixed RSA keys and the profile. Code 4 asks before resending; every
                // other outcome offers a retry.
                case 2000:
                    b = (Bundle)msg.obj;
                    if(b != null && b.containsKey("MSG_BODY_DATA")){
                        bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParse1010_1060 parse = new TalkNewParse1010_1060();
                        if(parse.parse(bodyData.trim())){
                            if(parse.retCode == 1L){
                                // All five values are written in one commit, so later reads of
                                // SESSION_ID see the session from this reply.
                                getSharedPreferences("TALK", Activity.MODE_PRIVATE).edit().putBoolean("IS_SMS_NAME_CHECK", true)
                                        .putBoolean("IS_AUTH_CHECK", true)
                                        .putString("SESSION_ID", parse.sessionId)
                                        .putString("RSA_MODULUS", parse.modulus)
                                        .putString("RSA_EXPONENT", parse.exponent)
                                        .commit();
                                savePhoneNumber(parse.phoneNum);
                                if(BackUpUtil.isExistBackFile()){
                                    SharedPreferences spf = getSharedPreferences("TALK", Activity.MODE_PRIVATE);
                                    String sessionId = spf.getString("SESSION_ID", "");
                                    String sendData;
                                    // Uses the session just committed above, the phone number set
                                    // by savePhoneNumber, a fixed "KOR", and the checksum of the
                                    // default backup file.
                                    sendData = TalkMakePacket.make1099(sessionId, DeviceInfoUtil.getPhoneNumber(KCPSmartEncActivity.this), "KOR", BackUpUtil.getFileCheckSum(BackUpUtil.getDefaultBackUpPath()));
                                    // What-code 10993 routes this reply to the branch that builds
                                    // a full recovery intent, not to 10991, which follows the 1020
                                    // flow.
                                    HttpSendTask http1099 = new HttpSendTask(getProgressDialLog(), mHandler, 10993, false, "POST", KCPSmartEncActivity.this, 2, talkSql);
                                    http1099.executeTask("http://api.example:8080/message", "1099", "1099", sendData, sessionId);
                                }else{
                                    goInputMyInfo3();
                                }
                            }else if(parse.retCode == 2L){
                                savePhoneNumber(parse.phoneNum);
                                getSharedPreferences("TALK", Activity.MODE_PRIVATE).edit().putString("SESSION_RSA_MODULUS", parse.modulus)
                                        .putBoolean("IS_SMS_NAME_CHECK", true)
                                        .putBoolean("IS_AUTH_CHECK", true)
                                        .putString("SESSION_RSA_EXPONENT", parse.exponent).commit();

                                // saveUserInfo writes the profile and then calls makeSession with
                                // this handler, so the flow continues in whichever case handles
                                // that reply.
                                saveUserInfo(parse);
                            }else if(parse.retCode == 4L) {
                                LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                        , getString(R.string.used_num_info_pop_title) + "\n\n" + getString(R.string.used_num_info_pop_desc)
                                        , getString(R.string.cm_ok_btn)
                                        , getString(R.string.cm_cancel_btn)
                                        , false
                                        , otherDeviceListener, null);
                            }else if(parse.retCode == -563L){
                                LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                        , getString(R.string.cm_cmt_check_network)
                                        , getString(R.string.cm_ok_btn)
                                        , null
                                        , false
                                        , errorListener, null);
                            }else{
                                LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                        , getString(R.string.cm_cmt_check_network)
                                        , getString(R.string.cm_ok_btn)
                                        , null
                                        , false
                                        , errorListener, null);
                            }
                        } else {
                            LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                    , getString(R.string.cm_cmt_check_network)
                                    , getString(R.string.cm_ok_btn)
                                    , null
                                    , false
                                    , errorListener, null);
                        }
                    }else{
                        LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                , getString(R.string.cm_cmt_check_network)
                                , getString(R.string.cm_ok_btn)
                                , null
                                , false
                                , errorListener, null);
                    }
                    break;
                // Reply to the 2005 SIM-change packet. Code 1 records the current SIM serial in
                // "COMMON", clears SIM_SKIP, marks both checks done and saves the phone number
                // before moving on.
                case 2005:
                    b = (Bundle)msg.obj;
                    if(b != null && b.containsKey("MSG_BODY_DATA")){
                        bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParse2005 parse = new TalkNewParse2005();
                        if(parse.parse(bodyData.trim())){
                            if(parse.retCode == 1L) {
                                SharedPreferences spf = getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
                                String deviceUsimNumber = DeviceInfoUtil.getSimSerialNumber(KCPSmartEncActivity.this);
                                spf.edit().putString("SIM_SERIAL_NUMBER", deviceUsimNumber).commit();
                                spf.edit().putBoolean("SIM_SKIP", false).commit();
                                getSharedPreferences("TALK", Activity.MODE_PRIVATE).edit().putBoolean("IS_SMS_NAME_CHECK", true)
                                        .putBoolean("IS_AUTH_CHECK", true)
                                        .commit();

                                savePhoneNumber(parse.phoneNum);

                                Intent sendIntent = new Intent();
                                // The finish-all broadcast goes out before LoadingActivity starts,
                                // so any receiver registered for that action handles it first.
                                sendIntent.setAction("ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY");
                                sendBroadcast(sendIntent);

                                Intent phoneRegist = new Intent(KCPSmartEncActivity.this, LoadingActivity.class);
                                startActivity(phoneRegist);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            }else if(parse.retCode == 4L) {
                                LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                        , getString(R.string.used_num_info_pop_title) + "\n\n" + getString(R.string.used_num_info_pop_desc)
                                        , getString(R.string.cm_ok_btn)
                                        , getString(R.string.cm_cancel_btn)
                                        , false
                                        , otherDeviceListener, null);
                            }else if(parse.retCode == -563L){
                                LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                        , getString(R.string.cm_cmt_check_network)
                                        , getString(R.string.cm_ok_btn)
                                        , null
                                        , false
                                        , errorListener, null);
                            }else{
                                LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                        , getString(R.string.cm_cmt_check_network)
                                        , getString(R.string.cm_ok_btn)
                                        , null
                                        , false
                                        , errorListener, null);
                            }
                        }else{
                            LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                    , getString(R.string.cm_cmt_check_network)
                                    , getString(R.string.cm_ok_btn)
                                    , null
                                    , false
                                    , errorListener, null);
                        }
                    }else{
                        LayoutUtil.showDefaultDialog(KCPSmartEncActivity.this
                                , getString(R.string.cm_cmt_check_network)
                                , getString(R.string.cm_ok_btn)
                                , null
                                , false
                                , errorListener, null);
                    }
                    break;
                // Reply to the 1099 request sent from the 1020 case. A positive retCode opens chat
                // recovery. Zero or negative codes, a failed parse or a missing body all open the
                // main screen, and the activity finishes on every path.
                case 10991:
                    b = (Bundle)msg.obj;
                    if(b != null && b.containsKey("MSG_BODY_DATA")) {
                        bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if(parse.parse(bodyData.trim())){
                            if(parse.retCode > 0L){
                                startActivity(new Intent(KCPSmartEncActivity.this, ChatRecoveryActivity.class));
                                finish();
                            }else{
                                startActivity(new Intent(KCPSmartEncActivity.this, MainFragmentActivity.class));
                                finish();
                            }
                        }else{
                            startActivity(new Intent(KCPSmartEncActivity.this, MainFragmentActivity.class));
                            finish();
                        }
                    }else{
                        startActivity(new Intent(KCPSmartEncActivity.this, MainFragmentActivity.class));
                        finish();
                    }
                    break;
                // Reply to the 1099 request sent from the 2000 case. A positive retCode opens
                // recovery with device, phone, language and country extras. Every other outcome
                // goes to profile input.
                case 10993:
                    b = (Bundle)msg.obj;
                    if(b != null && b.containsKey("MSG_BODY_DATA")) {
                        bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if(parse.parse(bodyData.trim())){
                            if(parse.retCode > 0L){
                                Intent recoveryIntent = new Intent(KCPSmartEncActivity.this, ChatRecoveryActivity.class);
                                recoveryIntent.putExtra("EXTRA_DEVICE_ID", DeviceInfoUtil.getDeviceId(KCPSmartEncActivity.this));
                                // "0" is prefixed to the stored number, the same way
                                // savePhoneNumber builds the global used number.
                                recoveryIntent.putExtra("EXTRA_PHONE_NUM", "0" + DeviceInfoUtil.getPhoneNumber(KCPSmartEncActivity.this));
                                recoveryIntent.putExtra("EXTRA_LOCATION", "KOR");
                                recoveryIntent.putExtra("EXTRA_LANGUAGE", DeviceInfoUtil.getLanguage(KCPSmartEncActivity.this));
                                recoveryIntent.putExtra("EXTRA_SUB_COUNTRY", "KOR");
                                String locCtr = DeviceInfoUtil.getRealCurCtr(KCPSmartEncActivity.this);
                                if(TextUtils.isEmpty(locCtr)) {
                                    locCtr = "KOR";
                                }else{
                                    locCtr = cUtil.countryISOTable.get(locCtr).strUniqueId;
                                    if(TextUtils.isEmpty(locCtr)) {
                                        locCtr = "KOR";
                                    }
                                }
                                recoveryIntent.putExtra("EXTRA_LOC_COUNTRY", locCtr);
                                recoveryIntent.putExtra("EXTRA_IS_NAME_CHECK", true);
                                startActivity(recoveryIntent);
                                finish();
                            }else{
                                goInputMyInfo3();
                            }
                        }else{
                            goInputMyInfo3();
                        }
                    }else{
                        goInputMyInfo3();
                    }
                    break;
                // The boolean from parse is ignored here; only retCode decides. If the body is
                // missing, nothing happens and the screen stays as it is.
                case 1020:
                    b = (Bundle)msg.obj;
                    if(b != null && b.containsKey("MSG_BODY_DATA")) {
                        bodyData =  b.getString("MSG_BODY_DATA");
                        TalkNewParse1020 parse = new TalkNewParse1020(KCPSmartEncActivity.this);
                        parse.parse(bodyData);
                        if (parse.retCode == 1) {
                            // Session fields are stored only when a session id came back, but the
                            // service update and the backup check below run for any retCode of 1.
                            if (!TextUtils.isEmpty(parse.sessionId)) {
                                SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
                                spf.edit().putString("SESSION_ID", parse.sessionId).commit();
                                spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
                                spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();
                                if(parse.emoticonVersion !=null) spf.edit().putString("EMOTICON_VERSION", parse.emoticonVersion).commit();
                                // The emoticon list goes to the database only when it has exactly
                                // six entries; any other size is skipped without error.
                                if(parse.emoticonList.size() == 6)
                                    talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parse.emoticonList);
                                spf.edit().putBoolean("IS_REGIST", true).commit();
                            }
                            // When globalService is null, the data update and contact sync are
                            // skipped instead of failing.
                            if(globalService != null){
                                globalService.startGlobalDataUpdate();
                                globalService.contactProcess.startSyncContact(true, false);
                            }
                            if(BackUpUtil.isExistBackFile()){
                                SharedPreferences spf = getSharedPreferences("TALK", Activity.MODE_PRIVATE);
                                String sessionId = spf.getString("SESSION_ID", "");
                                String sendData;
                                // This 1099 request sends the number through zeroLeftTrim, unlike
                                // the one in case 2000, and its reply is routed to 10991.
                                String syncPhoneNum = StringUtil.zeroLeftTrim(DeviceInfoUtil.getPhoneNumber(KCPSmartEncActivity.this));
                                sendData = TalkMakePacket.make1099(sessionId, syncPhoneNum, "KOR", BackUpUtil.getFileCheckSum(BackUpUtil.getDefaultBackUpPath()));
                                HttpSendTask http1099 = new HttpSendTask(getProgressDialLog(), mHandler, 10991, false, "POST", KCPSmartEncActivity.this, 2, talkSql);
                                http1099.executeTask("http://api.example:8080/message", "1099", "1099", sendData, sessionId);
                            }else {
                                startActivity(new Intent(KCPSmartEncActivity.this, MainFragmentActivity.class));
                                finish();
                            }
                        }else if (parse.retCode != -503L && parse.retCode != -502L) {
                            finishOTOGlobal(parse.retCode);
                        }else{
                            OTOGlobalService.startUserKill(KCPSmartEncActivity.this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the zeroLeftTrim result as the phone number and "0" plus that result as the global
     * used number. The sub-country is fixed at "KR", and the location country is the raw
     * getRealCurCtr value, not mapped through countryISOTable.
     */
    private void savePhoneNumber(String phoneNumber){
        String locCtr = DeviceInfoUtil.getRealCurCtr(this);
        String syncPhoneNum = StringUtil.zeroLeftTrim(phoneNumber);
        DeviceInfoUtil.setPhoneNumber(null, KCPSmartEncActivity.this, syncPhoneNum);
        DeviceInfoUtil.setGlobalUsedPhoneNumber(null, KCPSmartEncActivity.this, "0" + syncPhoneNum);
        DeviceInfoUtil.setSubCtr(null, KCPSmartEncActivity.this, "KR");
        DeviceInfoUtil.setLocCtr(null, KCPSmartEncActivity.this, locCtr);
    }

    /**
     * Copies each non-empty field from the parser into "TALK" and into a new FRelationInfo. It
     * commits once, saves the profile to the database, and then calls makeSession.
     */
    private void saveUserInfo(TalkNewParse1010_1060 parser){
        //마이프로필 세팅
        FRelationInfo fMyInfo = new FRelationInfo();
        SharedPreferences spf = getSharedPreferences("TALK", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        int alertInvite;
        int alertMessage;

        editor.putBoolean("IS_SMS_NAME_CHECK", true);

        if(!TextUtils.isEmpty(parser.nickName)) {
            editor.putString("MY_PROFILE_NAME", parser.nickName);
            fMyInfo.setNickName(parser.nickName);
            fMyInfo.setUserName(parser.nickName);
        }
        if(!TextUtils.isEmpty(parser.stateName)) {
            editor.putString("MY_PROFILE_MESSAGE", parser.stateName);
            fMyInfo.setStateMessage(parser.stateName);
        }
        // The value is stored only when non-empty and not "0"; in that case the profile gets the
        // check sum "99".
        if(!TextUtils.isEmpty(parser.imgCheck)
                && !"0".equals(parser.imgCheck)){
            editor.putString("MY_PHOTO_", parser.imgCheck);
            if(fMyInfo != null){
                fMyInfo.setImgCheckSum("99");
            }
        }
        if(!TextUtils.isEmpty(parser.dbEnKey)) {
            editor.putString("DBEN_KEY", parser.dbEnKey);
        }
        if(!TextUtils.isEmpty(parser.authId)){
            editor.putString("AUTH_ID", parser.authId);
        }
        if(!TextUtils.isEmpty(parser.authEmail)){
            editor.putString("AUTH_EMAIL", parser.authEmail);
        }
        if(!TextUtils.isEmpty(parser.authType)){
            editor.putString("AUTH_TYPE", parser.authType);
        }
        // A user id also triggers application.initOTOAd before the id is copied into the profile.
        if(!TextUtils.isEmpty(parser.userId)){
            editor.putString("MY_PROFILE_MY_ID", parser.userId);
            application.initOTOAd();
            fMyInfo.setAuthId(parser.userId);
        }
        // If alertInvite is not numeric, Integer.valueOf throws and the catch skips the rest of
        // this block. For example, "abc" means no PUSH_ALERT_MESSAGE, BELL_RING or NOTI_SOUND is
        // written, but the fields put earlier still reach the commit below.
        try{
            if(!TextUtils.isEmpty(parser.alertInvite)){
                alertInvite = Integer.valueOf(parser.alertInvite);
                editor.putInt("PUSH_ALERT_INVITE", alertInvite);
            }
            if(!TextUtils.isEmpty(parser.alertMessage)){
                alertMessage = Integer.valueOf(parser.alertMessage);
                editor.putInt("PUSH_ALERT_MESSAGE", alertMessage);
            }
            // Only these listed names are accepted; any other value leaves the stored BELL_RING
            // unchanged. NOTI_SOUND follows the same rule with its own list.
            if(parser.callSound != null && (parser.callSound.equals("Panorama") || parser.callSound.equals("Arirang")
                    || parser.callSound.equals("OTO theme") || parser.callSound.equals("OTO morming")
                    || parser.callSound.equals("Cyber race") || parser.callSound.equals("Digital Kung fu")
                    || parser.callSound.equals("OTO spy") || parser.callSound.equals("Spring"))){
                editor.putString("BELL_RING", parser.callSound);
            }
            if(parser.pushSound != null && (parser.pushSound.equals("Voice_basic") || parser.pushSound.equals("Voice_oto~oto")
                    || parser.pushSound.equals("Voice_baby machine gun") || parser.pushSound.equals("Voice_Korean woman")
                    || parser.pushSound.equals("Summer bell") || parser.pushSound.equals("Moonlight")
                    || parser.pushSound.equals("Glass") || parser.pushSound.equals("Digital"))){
                editor.putString("NOTI_SOUND", parser.pushSound);
            }
        }catch(Exception e){}
        // The commit sits outside the try, so values put before an exception are still saved.
        editor.commit();
        talkSql.getExecuteFRelation().commitFRelationInfo(this, fMyInfo, true, false);
        makeSession(mHandler);
    }

    /**
     * Builds the location country as sendAuthPacket does, with a "KOR" fallback, passes the
     * trimmed phone number to InputMyInfoActivity, and closes this screen.
     */
    private void goInputMyInfo3(){
        String locCountry = DeviceInfoUtil.getRealCurCtr(this);
        if(TextUtils.isEmpty(locCountry)) {
            locCountry = "KOR";
        }else{
            locCountry = cUtil.countryISOTable.get(locCountry).strUniqueId;
            if(TextUtils.isEmpty(locCountry)) {
                locCountry = "KOR";
            }
        }
        String syncPhoneNum = StringUtil.zeroLeftTrim(DeviceInfoUtil.getPhoneNumber(this));
        Intent inputIntent = new Intent(this, InputMyInfoActivity.class);
        inputIntent.putExtra("EXTRA_PHONE_NUM", syncPhoneNum);
        inputIntent.putExtra("EXTRA_SUB_COUNTRY", "KOR");
        inputIntent.putExtra("EXTRA_LOC_COUNTRY", locCountry);
        inputIntent.putExtra("EXTRA_IS_NAME_CHECK", true);
        startActivity(inputIntent);
        finish();
    }
}
