/*
 * Runs a two-page help screen for choosing a call mode and returns the choice to the caller. Page
 * 0 lists voice, data and inbound modes with texts picked by device location in init(). Tapping a
 * row fills the shared detail views on page 1. The title-bar left button and the back key step
 * from page 1 to page 0, or close the screen from page 0. Apply stores a call-mode code under
 * LAST_CALL_MODE in the "GLOBAL" preferences and returns strUniqueId with RESULT_OK. iPage and
 * callMode are shared by the click handlers, setPage() and onKeyDown(), and init() must run before
 * any of them touches the views.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;

public class CallModeHelpActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Extra key for the unique id read on first launch; the same key is reused as the saved-state
     * key.
     */
    public static final String INTENT_UNIQUE_ID = "UNIQUE_ID";
    public static final String SELECTED_CALL_MODE = "SELECTED_CM";
    
    /**
     * Extra key whose value is kept in strVoiceCallType, and that value is what gets stored as the
     * call mode when voice is applied.
     */
    public static final String INTENT_VOICE_MODE_GONE = "VOICE_MODE_GONE";
    
    /**
     * Title-bar left button works as a step back: on the detail page it returns to the list, and
     * on the list page it finishes the activity, the same rule onKeyDown applies to the back key.
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_cm_title_bar_left:
                    if ( iPage != 0 ) {
                        iPage = 0;
                        setPage();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    
    private LinearLayout llStep1;
    
    private LinearLayout llVoice;
    private TextView    tvVoiceExp;
    private TextView    tvVoiceRate;
    
    private LinearLayout llData;
    private TextView    tvDataExp;
    private TextView    tvDataRate;
    
    private LinearLayout llStep2;
    
    private ImageView   ivIcon;
    private TextView    tvDetailExplain;
    private TextView    tvDetailBilling;
    
    private LinearLayout llBottom;
    private Button      btnCancel;
    private Button      btnApply;

    /**
     * Current page: 0 shows llStep1 (the mode list) and 1 shows llStep2 (the detail); setPage does
     * nothing for any other value.
     */
    private int         iPage = 0;
    
    private final int   CALL_MODE_VOICE = 1;
    private final int   CALL_MODE_DATA = 4;
    private final int   CALL_MODE_INBOUND = 8;
    /**
     * On apply, this only decides whether strVoiceCallType or the fixed code is stored.
     */
    private int         callMode = CALL_MODE_VOICE;
    /**
     * Comes from the intent or the saved state, goes back as RESULT_EXTRA_UNIQUE_ID, and may be
     * replaced in onActivityResult.
     */
    private String      strUniqueId;
    private String      strVoiceCallType = "";
    private final int   RESULT_COUNTRY_SELECT = 1000;
    
    private final String FREE_COUNTRY_KOR = "94";
    private final String FREE_COUNTRY_JAP = "94";
    
    /**
     * Filled by init() for the current location and copied into the detail views by onClick; empty
     * strings until init runs.
     */
    private String      strVoiceDetail = "";
    private String      strVoiceRate = "";
    private String      strDataDetail = "";
    private String      strDataRate = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Only the id and the voice-call type are restored, so a recreated activity starts again
        // on page 0 with callMode at voice.
        if ( savedInstanceState == null ) {
            getIntentValue();
        } else {
            loadSaveInstanceState(savedInstanceState);
        }
        
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_call_mode_help);
        
        LayoutUtil.setTileBar(this, R.layout.title_common,
                R.id.ll_cm_title_bar_left, true, -1,
                R.id.ll_cm_title_bar_right_1, false, -1,
                R.id.ll_cm_title_bar_right_2, false, -1,
                R.id.tv_cm_title_bar_title, getString(R.string.cm_usage), titleListener);
        
        // init finds the views and sets the detail texts that setPage and onClick use, so it has
        // to run before setPage.
        init();
        
        setPage();
        
    }

    @Override
    public void onResume() {
        
        super.onResume();
    }
    
    private void getIntentValue() {
        strUniqueId = getIntent().getStringExtra(INTENT_UNIQUE_ID);
        
        // Null if the extra is missing.
        strVoiceCallType =  getIntent().getStringExtra(INTENT_VOICE_MODE_GONE); 
        
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Saved under the same keys as the intent extras so loadSaveInstanceState reads them back
        // the same way.
        outState.putString(INTENT_UNIQUE_ID, strUniqueId);
        outState.putString(INTENT_VOICE_MODE_GONE, strVoiceCallType);
        
    }

    private void loadSaveInstanceState(Bundle savedInstanceState) {
        strUniqueId = savedInstanceState.getString(INTENT_UNIQUE_ID);
        strVoiceCallType = savedInstanceState.getString(INTENT_VOICE_MODE_GONE);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each selection row reuses the one set of detail views: it sets its own icon and
            // texts, records the mode and switches to page 1.
            case R.id.ll_call_mode_select_voice :
                ivIcon.setImageResource(R.drawable.cm_ico_call_mode_voice);
                tvDetailExplain.setText(strVoiceDetail);
                tvDetailBilling.setText(strVoiceRate);
                
                callMode = CALL_MODE_VOICE;
                
                iPage = 1;
                setPage();
                
                break;
            case R.id.ll_call_mode_select_data :
                ivIcon.setImageResource(R.drawable.cm_ico_call_mode_data);
                tvDetailExplain.setText(strDataDetail);
                tvDetailBilling.setText(strDataRate);
                
                callMode = CALL_MODE_DATA;
                
                iPage = 1;
                setPage();
                break;
                
            // The inbound row reuses the data icon and leaves the billing line empty.
            case R.id.ll_call_mode_select_inbound :
                ivIcon.setImageResource(R.drawable.cm_ico_call_mode_data);
                tvDetailExplain.setText(getString(R.string.cmode_inbound_num_detail_desc));
                tvDetailBilling.setText("");
                
                callMode = CALL_MODE_INBOUND;
                iPage = 1;
                setPage();
                break;
                
            case R.id.btn_common_bottom_left :
                iPage = 0;
                setPage();
                break;
                
            // Apply stores strVoiceCallType when callMode is voice and "CMT0004" otherwise, so for
            // example picking data stores "CMT0004". commit() writes synchronously, so the value
            // is on disk before finish().
            case R.id.btn_common_bottom_right :

                Intent result = new Intent();
                SharedPreferences spf = getSharedPreferences("GLOBAL", 0);
                
                String strCallMode = "CMT0004";
                
                if( callMode == CALL_MODE_VOICE ) {
                    strCallMode = strVoiceCallType;
                }
                
                spf.edit().putString("LAST_CALL_MODE", strCallMode).commit();
                result.putExtra("RESULT_EXTRA_UNIQUE_ID", strUniqueId);
                
                setResult(RESULT_OK, result);
                
                finish();
                
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated back press on page 1 is consumed and returns to page 0, so holding
        // the key does not step further. Back on page 0, and any other key, falls through to
        // super.onKeyDown.
        boolean bBackKey = false;
        
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            if ( iPage != 0 ) {
                iPage = 0;
                setPage();
                bBackKey = true;
            }
        }
        if (!bBackKey) {
            bBackKey =  super.onKeyDown(keyCode, event);
        }
        
        return bBackKey;
    }

    private void init() {
        llStep1 = (LinearLayout) findViewById(R.id.ll_call_mode_select_step_1);
        llVoice = (LinearLayout) findViewById(R.id.ll_call_mode_select_voice);
        tvVoiceExp = (TextView) findViewById(R.id.tv_call_mode_select_voice_exp);
        tvVoiceRate = (TextView) findViewById(R.id.tv_call_mode_select_voice_rate);
        
        llData = (LinearLayout) findViewById(R.id.ll_call_mode_select_data);
        tvDataExp = (TextView) findViewById(R.id.tv_call_mode_select_data_exp);
        tvDataRate = (TextView) findViewById(R.id.tv_call_mode_select_data_rate);
        
        llStep2 = (LinearLayout) findViewById(R.id.ll_call_mode_select_step_2);
        ivIcon = (ImageView) findViewById(R.id.iv_call_mode_select_detail_icon);
        tvDetailExplain = (TextView) findViewById(R.id.tv_call_mode_select_detail_explain);
        tvDetailBilling = (TextView) findViewById(R.id.tv_call_mode_select_detail_billing);
        
        llBottom = (LinearLayout) findViewById(R.id.ll_common_bottom);
        btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
        btnApply = (Button) findViewById(R.id.btn_common_bottom_right);
        
        llVoice.setOnClickListener(this);
        llData.setOnClickListener(this);
        
        findViewById(R.id.ll_call_mode_select_inbound).setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        
        btnCancel.setText(getString(R.string.cm_cancel_btn));

        btnApply.setText(getString(R.string.cm_ok_btn));
        
        // The location code picks one of three text sets: "KR", "JP" or the fallback. Null is
        // turned into "" so equals cannot throw, and it falls into the fallback branch.
        String curLoc = DeviceInfoUtil.getLocCtr(CallModeHelpActivity.this);
        if ( curLoc == null ) {
            curLoc = "";
        }
        if ( curLoc.equals("KR") ) {
            tvVoiceExp.setText(getString(R.string.use_kor_1));
            // The voice rate line is built by formatting the string resource with
            // FREE_COUNTRY_KOR; the Korean detail text is formatted with it too.
            tvVoiceRate.setText(String.format(getString(R.string.use_kor_2), FREE_COUNTRY_KOR));
            strVoiceDetail = String.format(getString(R.string.use_kor_3), FREE_COUNTRY_KOR);
            strVoiceRate = getString(R.string.use_kor_4);
            
            tvDataExp.setText(getString(R.string.use_kor_5));
            tvDataRate.setText(getString(R.string.use_kor_6));
            strDataDetail =getString(R.string.use_kor_7);
            strDataRate = getString(R.string.use_kor_8);
        } else if ( curLoc.equals("JP") ) {
            tvVoiceExp.setText(getString(R.string.use_jap_1));
            tvVoiceRate.setText(String.format(getString(R.string.use_jap_2), FREE_COUNTRY_JAP));
            strVoiceDetail = getString(R.string.use_jap_3);
            strVoiceRate = getString(R.string.use_jap_4);
            
            tvDataExp.setText(getString(R.string.use_jap_5));
            tvDataRate.setText(getString(R.string.use_jap_6));
            strDataDetail =getString(R.string.use_jap_7);
            strDataRate = getString(R.string.use_jap_8);
        } else {
            tvVoiceExp.setText(getString(R.string.use_world_1));
            tvVoiceRate.setText(String.format(getString(R.string.use_world_2), FREE_COUNTRY_KOR));
            strVoiceDetail = getString(R.string.use_world_3);
            strVoiceRate = getString(R.string.use_world_4);
            
            tvDataExp.setText(getString(R.string.use_world_5));
            tvDataRate.setText(getString(R.string.use_world_6));
            strDataDetail =getString(R.string.use_world_7);
            strDataRate = getString(R.string.use_world_8);
        }
        
        
    }

    
    /**
     * Switches which step layout is visible and sets llBottom to GONE on both pages.
     */
    private void setPage() {
        switch (iPage) {
            case 0 :
                llStep1.setVisibility(View.VISIBLE);
                llStep2.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                break;
            case 1 :
                llStep1.setVisibility(View.GONE);
                llStep2.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Only a RESULT_OK answer to RESULT_COUNTRY_SELECT changes state, by replacing strUniqueId
     * with the COUNTRY_ID extra; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        if ( resultCode == RESULT_OK ) { 
            switch ( requestCode ) {
                case RESULT_COUNTRY_SELECT :
                    strUniqueId = data.getStringExtra("COUNTRY_ID");
                    break;
            }
        }
    }
}
