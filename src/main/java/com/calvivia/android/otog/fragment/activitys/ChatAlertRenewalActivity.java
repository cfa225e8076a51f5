/*
 * Shows the chat notification settings and keeps them in the "TALK" shared preferences. The
 * message and invite toggles go to the server as packet 1110 through sendPushState, and their new
 * value is saved only when mHandler gets a reply with a positive retCode. The sound and vibration
 * toggles are written straight to preferences. updateUI rebuilds every control from preferences,
 * detaching listeners first and reattaching them afterwards so that its own setChecked calls never
 * start another request.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

public class ChatAlertRenewalActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches before it reads a selected sound name from the
     * result.
     */
    private final int RESULT_SOUND_SELECT = 2001;


    private ToggleButton tbNewFriendsAddAlert = null;
    private ToggleButton tbChatPushAlert = null;                // 메시지 푸시

    private ToggleButton tbChatPushSound = null;
    private LinearLayout llChatPushSoundSel = null;
    private TextView tvChatPushSoundSel = null;                 // 메세지 선택한 사운드 표현
    private TextView tvChatPushSoundTag = null;
    private ImageView ivChatPushSoundTag = null;

    private ToggleButton tbChatPushVibrator = null;             // 메세지 푸시 진동
    private LinearLayout llCallBellSoundSel = null;
    private TextView tvCallBellSoundSel = null;                 // 벨소리 선택 사운드 표현

    private View.OnClickListener titleBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_cm_title_bar_left :        // 뒤로가기
                    ChatAlertRenewalActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Key and value of the toggle change waiting for a reply; sendPushState overwrites them on
     * each call, so the handler saves only the most recent pair.
     */
    private String sharedKey = "";
    /**
     * Holds "1" (on) or "2" (off) and is converted with Integer.parseInt when saved, so it must
     * stay numeric.
     */
    private String sharedValue = "";
    /**
     * Receives the reply of the request that sendPushState starts; 1110 matches the code handed to
     * HttpSendTask.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1110 :
                    Bundle b = (Bundle)msg.obj;
                    // The response body arrives in the message Bundle under "MSG_BODY_DATA"; a
                    // missing Bundle or key is treated as a network failure.
                    if (b != null && b.containsKey("MSG_BODY_DATA")) {
                        String bodyData = b.getString("MSG_BODY_DATA");

                        TalkNewParseBase parse = new TalkNewParseBase();
                        if (parse.parse(bodyData.trim())) {
                            // Only a positive retCode commits the pending value; zero and negative
                            // codes leave the stored preference unchanged.
                            if (parse.retCode > 0) {
                                // 저장 키와 값..
                                SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
                                SharedPreferences.Editor edit = spf.edit();
                                edit.putInt(sharedKey, Integer.parseInt(sharedValue));
                                edit.commit();
                            } else {

                                // These two codes show a toast and close the screen; any other
                                // non-positive code shows a dialog with the code appended, for
                                // example "(-1)".
                                if (parse.retCode == -413
                                        || parse.retCode == -504
                                        ) {
                                    Toast.makeText(ChatAlertRenewalActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                                    ChatAlertRenewalActivity.this.finish();
                                } else {
                                    LayoutUtil.showDefaultDialog(ChatAlertRenewalActivity.this,
                                            getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")", getString(R.string.cm_ok_btn), null, true, null, null);
                                }
                            }

                        } else {
                            Toast.makeText(ChatAlertRenewalActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ChatAlertRenewalActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                    }

                    // Runs on every path, so a failed request flips the toggle back to the stored
                    // value. Example: the user switches messages off and "2" is sent; with retCode
                    // 1 PUSH_ALERT_MESSAGE becomes 2 and the toggle stays off, but with retCode -1
                    // the preference stays 1 and the toggle turns back on.
                    updateUI();
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onMessage = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked maps to "1" and unchecked to "2"; the same value is the pending value to
            // save and the packet's message argument, while invite is null.
            sendPushState(null, "PUSH_ALERT_MESSAGE", isChecked ? "1" : "2", null, isChecked ? "1" : "2", null, null, null, null, null, null, null);
        }
    };

    private CompoundButton.OnCheckedChangeListener onInviteMessage = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same mapping as the message toggle, but the value goes in the invite argument and is
            // saved under PUSH_ALERT_INVITE.
            sendPushState(null, "PUSH_ALERT_INVITE", isChecked ? "1" : "2", null, null, isChecked ? "1" : "2", null, null, null, null, null, null);
        }
    };

    private CompoundButton.OnCheckedChangeListener onVibrator = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Vibration is a local setting only, so it is saved at once with no server request.
            SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
            spf.edit().putBoolean("IS_PUSH_VIBRATE", isChecked).commit();

            updateUI();
        }
    };

    private CompoundButton.OnCheckedChangeListener onChatSound = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Saves the sound flag, and the updateUI call below enables or dims the sound
            // selection row to match.
            SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
            spf.edit().putBoolean("IS_PUSH_SOUND", isChecked).commit();

            updateUI();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_chat_alert_renewal);

        LayoutUtil.setTileBar(ChatAlertRenewalActivity.this, R.layout.title_common,
                R.id.ll_cm_title_bar_left, true, -1,
                R.id.ll_cm_title_bar_right_1, false, -1,
                R.id.ll_cm_title_bar_right_2, false, -1,
                R.id.tv_cm_title_bar_title, getString(R.string.cm_chatting_alarm), titleBtnClick);

        // Must run before onResume, because updateUI dereferences every view field that initLayout
        // fills.
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading preferences here shows any sound or ringtone chosen in the selection screens
        // when the user returns.
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initLayout() {
        tbNewFriendsAddAlert = (ToggleButton)findViewById(R.id.tb_main_right_alert_add_friend);
        tbChatPushAlert = (ToggleButton)findViewById(R.id.tb_main_right_alert_chat);                           // 메세지 푸시

        tbChatPushSound = (ToggleButton)findViewById(R.id.tb_main_right_alert_chat_push_sound);
        tvChatPushSoundTag = (TextView)findViewById(R.id.tv_main_right_alert_chat_push_sound_select_tag);
        llChatPushSoundSel = (LinearLayout)findViewById(R.id.ll_main_right_alert_chat_push_sound_select);
        tvChatPushSoundSel = (TextView)findViewById(R.id.tv_main_right_alert_chat_push_sound_select);          // 선택사운드
        ivChatPushSoundTag = (ImageView)findViewById(R.id.iv_main_right_alert_chat_push_sound_select);

        tbChatPushVibrator = (ToggleButton)findViewById(R.id.tb_main_right_alert_chat_push_vibration);         // 메세지 푸시 진동

        llCallBellSoundSel = (LinearLayout)findViewById(R.id.ll_main_right_ring_sound_select);
        tvCallBellSoundSel = (TextView)findViewById(R.id.tv_main_right_ring_sound_select);
    }

    private void updateUI() {
        // 클릭으로 인해 최신화시 중복 방지를 위한 삭제
        llCallBellSoundSel.setOnClickListener(null);
        // Listeners are cleared before setChecked, because setChecked fires
        // OnCheckedChangeListener and would otherwise send the value just read back to the server.
        llChatPushSoundSel.setOnClickListener(null);
        tbChatPushAlert.setOnCheckedChangeListener(null);
        tbNewFriendsAddAlert.setOnCheckedChangeListener(null);
        tbChatPushVibrator.setOnCheckedChangeListener(null);
        tbChatPushSound.setOnCheckedChangeListener(null);

        SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
        // Missing keys default to 1, so both alerts show as on until a value has been saved.
        int altInvite = spf.getInt("PUSH_ALERT_INVITE", 1);                      // 초대
        int altMessage = spf.getInt("PUSH_ALERT_MESSAGE", 1);                    // 메세지

        // Only the stored value 1 counts as on; 2 or any other number shows the toggle off.
        tbChatPushAlert.setChecked(altMessage == 1 ? true : false);
        tbNewFriendsAddAlert.setChecked(altInvite == 1 ? true : false);

        boolean isPushVibrate = spf.getBoolean("IS_PUSH_VIBRATE", true);
        tbChatPushVibrator.setChecked(isPushVibrate);

        boolean isPushSound = spf.getBoolean("IS_PUSH_SOUND", true);
        tbChatPushSound.setChecked(isPushSound);

        // Shows the stored sound names, falling back to "Voice_basic" and "Panorama" when none has
        // been saved.
        tvChatPushSoundSel.setText(spf.getString("NOTI_SOUND", "Voice_basic"));
        tvCallBellSoundSel.setText(spf.getString("BELL_RING", "Panorama"));

        // 사운드 UI 변경
        setChatSoundSelectUI(isPushSound);

        tbChatPushSound.setOnCheckedChangeListener(onChatSound);
        tbChatPushVibrator.setOnCheckedChangeListener(onVibrator);
        tbChatPushAlert.setOnCheckedChangeListener(onMessage);
        tbNewFriendsAddAlert.setOnCheckedChangeListener(onInviteMessage);
        // The ringtone row is always clickable, whereas the chat sound row gets its listener only
        // from setChatSoundSelectUI while sound is enabled.
        llCallBellSoundSel.setOnClickListener(this);
    }

    /**
     * When sound is on, the row uses active colors and opens the sound picker; when it is off,
     * both labels turn color_027 and clicks are removed. The arrow icon is the same in both
     * branches.
     */
    private void setChatSoundSelectUI(boolean isAvailable) {
        if (isAvailable) {
            tvChatPushSoundTag.setTextColor(getResources().getColor(R.color.common_white));
            tvChatPushSoundSel.setTextColor(getResources().getColor(R.color.color_023));
            ivChatPushSoundTag.setImageResource(R.drawable.cm_ico_arrow_type_2);

            llChatPushSoundSel.setOnClickListener(this);
        } else {
            tvChatPushSoundTag.setTextColor(getResources().getColor(R.color.color_027));
            tvChatPushSoundSel.setTextColor(getResources().getColor(R.color.color_027));
            ivChatPushSoundTag.setImageResource(R.drawable.cm_ico_arrow_type_2);

            llChatPushSoundSel.setOnClickListener(null);
        }
    }


    private void sendPushState(SharedPreferences spf, String sharedKey, String saveValue
            , String pageAll, String message, String invite, String replyMe
            , String pageShared, String replyTag, String frPage, String grPage, String grReply) {

        // A null preferences argument falls back to the "TALK" file, which is what every caller
        // here relies on.
        if (spf == null)
            spf = getSharedPreferences("TALK", MODE_PRIVATE);
        this.sharedKey = sharedKey;
        this.sharedValue = saveValue;

        // Without IS_REGIST no request is sent and updateUI is not called, so the toggle keeps its
        // clicked state while the stored value stays unchanged until the next updateUI.
        boolean isRegist = spf.getBoolean("IS_REGIST", false);
        if (isRegist) {                                                     // 회원 가입을 했을경우에만 알람 변경을 위한 네트워크 처리
            // A session ID that is blank after trimming, or an empty push token, cancels the
            // request, and updateUI restores the toggle from preferences.
            if ("".equals(spf.getString("SESSION_ID","").trim())
                    || TextUtils.isEmpty(spf.getString("PUSH_TOKEN", ""))) {
                updateUI();
            } else {
                String sessionId = spf.getString("SESSION_ID", "");
                // The packet carries the session, the push token, the message and invite values
                // (null for the one not changed) and PUSH_TYPE, which defaults to "MKT0001".
                String data = TalkMakePacket.make1110(sessionId
                        , spf.getString("PUSH_TOKEN", "")
                        , null, null, message, invite, spf.getString("PUSH_TYPE", "MKT0001"));

                // Passing mHandler and 1110 is what routes the reply to the 1110 case of the
                // handler.
                HttpSendTask task = new HttpSendTask(getProgressDialLog(), mHandler, 1110,
                        false
                        , "POST", this,
                        2, talkSql);
                task.executeTask("http://api.example:8080/message", "1110", "1110", data, sessionId);
            }
        }
    }

    /**
     * Both rows open a selection screen with startActivity; whatever it stores is shown by
     * updateUI in onResume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_right_ring_sound_select :
                Intent bellSelect = new Intent(this, BellSoundSelectActivity.class);
                startActivity(bellSelect);
                break;
            case R.id.ll_main_right_alert_chat_push_sound_select :
                Intent soundSelect = new Intent(this, NotiSoundSelectActivity.class);
                this.startActivity(soundSelect);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with code 2001 changes the displayed name, and only on screen; nothing
        // is written to preferences here.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case RESULT_SOUND_SELECT :
                    if (data != null) {
                        String sound = data.getStringExtra("RESULT_SELECT_SOUND");
                        if (sound != null) tvChatPushSoundSel.setText(sound);
                    }
                    break;
            }
        }
    }

}
