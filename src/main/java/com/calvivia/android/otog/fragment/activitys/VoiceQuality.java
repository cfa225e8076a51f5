/*
 * Shows the current connection type and, when the user taps the test row, asks a server for
 * settings for a test voice call. On every resume, netWorkStateCheck looks at the connectivity
 * state, updates the label and stores "wifi", "lte" or "3g" in strCallType. doTest later reads
 * that field. doTest gathers operator codes, phone number, device details and preferences into a
 * 3400 packet and posts it over HTTP through HttpSendTask. packetResultHandler receives the reply,
 * parses it with GlobalParse3400, and either opens MvoipCalling with the returned account, server
 * and audio settings or shows a check-network dialog.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.mvoipcall.MvoipCalling;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.GlobalMakePacket;
import com.calvivia.android.otog.utils.socket.parse.GlobalParse3400;

public class VoiceQuality extends BaseFragmentActivity implements View.OnClickListener{
    
    private ImageView ivNetworkStateIcon;
    private TextView tvNetworkState;
    private LinearLayout llModeTest;
    
    /**
     * Set by netWorkStateCheck to "wifi", "lte" or "3g". It starts as "wifi" and keeps its last
     * value when the check throws. doTest sends it as is and also maps it to netType.
     */
    private String strCallType = "wifi";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView adds content; Android throws if
        // the order is reversed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_voice_quality);
        
                
        // titleListener is the click handler for the title bar; it reacts only to the left slot.
        LayoutUtil.setTileBar(this, R.layout.title_common,
                R.id.ll_cm_title_bar_left, true, -1,
                R.id.ll_cm_title_bar_right_1, false, -1,
                R.id.ll_cm_title_bar_right_2, false, -1,
                R.id.tv_cm_title_bar_title, getString(R.string.cm_call_quality), titleListener);
        
        init();
        
                
    }
    
    
    /**
     * Runs the network check on every return to the screen, so strCallType reflects the current
     * connection before the test row can be tapped.
     */
    @Override
    public void onResume() {
        
        super.onResume();
        
        //Check network type
        netWorkStateCheck();
        
    }
    
    private View.OnClickListener titleListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Only the left title slot does anything: it closes this screen. Any other id is
            // ignored.
            switch( v.getId() )
            {
                case R.id.ll_cm_title_bar_left:
                    finish();
                break;
            }
        }
    };
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {

            // The test row is the only view this activity listens to; a tap starts the server
            // request.
            case R.id.ll_voice_quality_mode_test :
            	doTest();
            break;
        }
    }
    
    
    private void init()
    {
        
        tvNetworkState = (TextView) findViewById(R.id.tv_voice_quality_network_state);
        ivNetworkStateIcon = (ImageView) findViewById(R.id.iv_voice_quality_network_state_icon);
        llModeTest = (LinearLayout) findViewById(R.id.ll_voice_quality_mode_test);
        
        // The activity is the listener, so clicks go through onClick and are dispatched by view
        // id.
        llModeTest.setOnClickListener(this);
        
    }
    
    /**
     * Test calling test
     * 
     */
    private void doTest()
    {
        // GLOBAL preferences hold the registered phone number and the last known country codes
        // used as fallbacks below.
        SharedPreferences globalspf = getSharedPreferences("GLOBAL", MODE_PRIVATE);
        
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //1. Operator Network Mobile Country Code
        String subCtr = DeviceInfoUtil.getSubCtr(this, mgr);
        //2. Operator Network Mobile Network Code
        String subMno = DeviceInfoUtil.getSubMno(mgr);
        //3. Operator Current Mobile Country Code
        String locCtr = DeviceInfoUtil.getLocCtr(this, mgr);
        //4. Operator Current Mobile Network Code
        String locMno = DeviceInfoUtil.getLocMno(mgr);

        // Uses the registered number when one is stored; otherwise it falls back to the number
        // DeviceInfoUtil reads from the device.
        String dialPhone  = globalspf.getString("REGIST_PHONE_NUMBER", "");
        if(TextUtils.isEmpty(dialPhone))
            dialPhone = DeviceInfoUtil.getPhoneNumber(VoiceQuality.this);
        
        //11. Roaming
        String isRoamming = "";
        // Compares the subscriber country with the current country as read from the device, so the
        // fallbacks below do not affect the flag. For example, "US" and "US" give "N", while "US"
        // and "GB" give "Y".
        if(subCtr.equals(locCtr))
            isRoamming = "N";
        else
            isRoamming = "Y";
        
        //Prevent Nullpoint
        if(TextUtils.isEmpty(locCtr)) locCtr = globalspf.getString("LOC_CTR", "US");
        // An empty country code is replaced by the value stored under LOC_CTR or SUB_CTR, or by
        // "US" when nothing is stored.
        if(TextUtils.isEmpty(subCtr)) subCtr = globalspf.getString("SUB_CTR", "US");
        
        // TALK preferences supply the profile id; it is sent as an empty string when absent.
        SharedPreferences talk = getSharedPreferences("TALK", android.content.ContextWrapper.MODE_PRIVATE);

        DialogProgress dlg =  new DialogProgress(VoiceQuality.this);
        
        // Maps strCallType to the network code sent with the packet: "wifi" gives NT0001, "3g"
        // gives NT0002 and "lte" gives NT0003. Any other value keeps the NT0001 default.
        String netType = "NT0001";
        
        if( strCallType.equals("wifi") )
        {
            netType = "NT0001";
        }
        else if( strCallType.equals("lte") )
        {
            netType = "NT0003";
        }
        else if( strCallType.equals("3g") )
        {
            netType = "NT0002";
        }
        // The manufacturer is sent in lower case, or as an empty string when the platform reports
        // none.
        String strManufature = android.os.Build.MANUFACTURER;
        if(strManufature != null)
        		strManufature = strManufature.toLowerCase();
        else
        		strManufature = "";
        
        // make3400 takes its fields by position, so adding or moving a value here has to follow
        // its parameter order exactly.
        String sendData = GlobalMakePacket.make3400(
                DeviceInfoUtil.getLanguage(VoiceQuality.this),
                subCtr,
                subMno,
                locCtr,
                locMno,
                isRoamming,
                DeviceInfoUtil.getDeviceId(VoiceQuality.this),
                "AT0001",
                DeviceInfoUtil.getDeviceModel(),
                "OTO_GLOBAL",
                DeviceInfoUtil.getAppVersion(VoiceQuality.this),
                "MKT0001",
                strCallType,
                dialPhone,
                callUtil.getNationId(subCtr),
                DeviceInfoUtil.getPhoneNumber(VoiceQuality.this),
                talk.getString("MY_PROFILE_MY_ID", ""),
                DeviceInfoUtil.getOSVersioin(), 
                netType,strManufature);
        
        // 3400 is the same number the handler below matches on msg.what. Replies with any other
        // what are ignored there.
        HttpSendTask sendTask = new HttpSendTask(dlg, packetResultHandler,
                3400, false,"POST", VoiceQuality.this, 1, talkSql);
        
        
        // Posts the built packet as request code "3400"; the dialog and handler given above go
        // with it.
        sendTask.executeTask("http://quality.voicecheck.example:59308/quality", "3400", "3400", sendData, null);
        
    }
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Its handleMessage therefore runs on that thread and can show dialogs
     * and start activities.
     */
    Handler packetResultHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            
            switch(msg.what)
            {
                
                case 3400:
                    // The reply body is expected in a Bundle under MSG_BODY_DATA. A missing Bundle
                    // or key falls to the last else and shows the plain check-network dialog.
                    Bundle b = (Bundle)msg.obj;
                    
                    if(b != null && b.containsKey("MSG_BODY_DATA"))
                    {
                        String bodyData = b.getString("MSG_BODY_DATA");
                        
                        GlobalParse3400 jParse = new GlobalParse3400();
    
                        // When parse returns false, the same dialog is shown without a code.
                        if(jParse.parse(bodyData))
                        {
                            // Only retCode 1 starts the test call. Any other code is appended to
                            // the message; for example, retCode 7 shows the check-network text
                            // followed by "(7)".
                            if( jParse.retCode ==  1)
                            {
                                
                                // Every extra below except UNIQUE_ID and PHONE_NUMBER comes from
                                // the parsed reply: account, server address and audio settings.
                                Intent mvoipCall = new Intent(VoiceQuality.this, MvoipCalling.class);
                                mvoipCall.putExtra("ACCOUNT_ID", jParse.mvId);
                                mvoipCall.putExtra("ACCOUNT_PWD", jParse.mvPwd);
                                mvoipCall.putExtra("SERVER_IP",  jParse.mvIp);
                                // The port is passed as a String; for example, 5060 becomes
                                // "5060".
                                mvoipCall.putExtra("SERVER_PORT",  jParse.mvPort+"");
                                // UNIQUE_ID is the fixed "CALL_TEST" and PHONE_NUMBER is empty for
                                // every call started from this screen.
                                mvoipCall.putExtra("UNIQUE_ID", "CALL_TEST");
                                mvoipCall.putExtra("PHONE_NUMBER", "");
                                mvoipCall.putExtra("HD_CODEC", jParse.hdCodec);
                                mvoipCall.putExtra("SD_CODEC", jParse.sdCodec);
                                mvoipCall.putExtra("SAMPLE_RATE", jParse.sampleRate);
                                mvoipCall.putExtra("AUDIO_DRIVER", jParse.audioDriver);
                                mvoipCall.putExtra("AUDIO_SOURCE", jParse.audioSource);
                                mvoipCall.putExtra("AUDIO_MANAGER", jParse.audioManager);
                                mvoipCall.putExtra("ECHO_CANCEL", jParse.echoCancel);
                                mvoipCall.putExtra("RX_GAIN", jParse.rxGain);
                                mvoipCall.putExtra("TX_GAIN", jParse.txGain);
                                
                                // Guarantees INTENT_STUNSERVER is always a String, empty when the
                                // reply had no stun server.
                                if (!TextUtils.isEmpty(jParse.stunServer))
                                    mvoipCall.putExtra("INTENT_STUNSERVER", jParse.stunServer);
                                else
                                    mvoipCall.putExtra("INTENT_STUNSERVER", "");

                                mvoipCall.putExtra("TLS", jParse.isTls);
                                mvoipCall.putExtra("IS_WSS", jParse.isWSS);
                                
                                startActivity(mvoipCall);
                                
                            }
                            else
                            {
                                LayoutUtil.showDefaultDialog(
                                        VoiceQuality.this,
                                        getString(R.string.cm_cmt_check_network) + "(" + jParse.retCode + ")",
                                        getString(R.string.cm_ok_btn),
                                        null, true, null, null );
                            }
                        }
                        else
                        {
                            LayoutUtil.showDefaultDialog(
                                    VoiceQuality.this,
                                    getString(R.string.cm_cmt_check_network),
                                    getString(R.string.cm_ok_btn),
                                    null, true, null, null);
                        }
                    }
                    else
                    {
                        LayoutUtil.showDefaultDialog(
                                VoiceQuality.this,
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn),
                                null, true, null, null );
                    }
                break;
            }
        };
    };
    

    /** Check network state to use test calling function
     */
    private void netWorkStateCheck() {

        // Any exception, including getSubtype on the null returned when there is no active
        // network, leaves strCallType unchanged and shows the check-network text instead of a
        // type.
        try
        {
                ConnectivityManager CM;
                CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                
                NetworkInfo activeNetworkInfo  = CM.getActiveNetworkInfo();
                int dNetSubtype = activeNetworkInfo .getSubtype();
    
                // Order matters. A connected Wi-Fi wins even if the active network reports LTE.
                // LTE is judged from the active network's subtype. Any other connected mobile link
                // is labelled "3G" whatever its generation.
                if( wifi != null && wifi.isAvailable() && wifi.isConnected() )
                {
                    tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "WiFi"));
                    strCallType = "wifi";
                }
                else if( dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE ) //lte
                {
                    tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "LTE"));
                    strCallType = "lte";
                }
                else if( mobile != null && mobile.isAvailable() && mobile.isConnected() )
                {
                    tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "3G"));
                    strCallType = "3g";
                }
                else
                {
                    // Reached when an active network exists but neither check matches; the label
                    // and call type fall back to Wi-Fi.
                    tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "Wifi"));
                    strCallType = "wifi";
                }
                
                
        }
        catch (Exception ex) {
            tvNetworkState.setText( getString(R.string.cm_cmt_check_network) );
        }
        
    }

    
}
