/*
 * Builds the notification and sound settings panel as a LinearLayout that inflates its own layout
 * and mirrors values kept in the private "TALK" SharedPreferences file. init must run first to
 * bind the activity, preferences and child views, and updateUI then copies stored values onto the
 * toggles and attaches the listeners. The vibration and sound toggles write their boolean straight
 * to preferences. The message and friend-invite alert toggles go through sendPushState, which
 * posts a 1110 request and leaves the preference write to mHandler once the server answers with a
 * positive code. Every path ends in updateUI, so a toggle whose change was not saved snaps back to
 * the stored value.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.BellSoundSelectActivity;
import com.calvivia.android.otog.fragment.activitys.NotiSoundSelectActivity;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

/**
 * Serves as its own click listener for the two sound-picker rows, and onClick tells them apart by
 * view id.
 */
public class SettingNotiSound extends LinearLayout implements View.OnClickListener
{
    /**
     * Supplies context, preferences, the progress dialog and talkSql to the network task; stays
     * null until init runs.
     */
    private BaseFragmentActivity baseActivity = null;
    private ToggleButton tbNewFriendsAddAlert = null;
    private ToggleButton tbChatPushVibrator = null;
    private ToggleButton tbChatPushAlert = null;
    private ToggleButton tbChatPushSound = null;
    private LinearLayout llChatPushSoundSel = null;
    private TextView tvChatPushSoundSel = null;
    private TextView tvChatPushSoundTag = null;
    private ImageView ivChatPushSoundTag = null;
    private LinearLayout llCallBellSoundSel = null;
    private TextView tvCallBellSoundSel = null;

    /**
     * Opened in init; holds the session ID, push token, registration flag and every setting shown
     * on this panel.
     */
    private SharedPreferences spf;
    /**
     * Key of the alert change waiting on the server. sendPushState sets it and mHandler reads it
     * on success, so only the most recent request's key and value get saved.
     */
    private String sharedKey = "";
    /**
     * Either "1" (on) or "2" (off); it is parsed with Integer.parseInt before being stored as an
     * int.
     */
    private String sharedValue = "";

    /**
     * None of the constructors inflates the layout, so init must be called before the view is
     * used.
     */
    public SettingNotiSound(Context context)
    {
        super(context);
    }

    public SettingNotiSound(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingNotiSound(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates setting_noti_sound into this view with attachToRoot true and looks up the child
     * views. It sets no values or listeners, so updateUI has to follow before the toggles respond.
     */
    public void init(BaseFragmentActivity baseActivity)
    {
        this.baseActivity = baseActivity;
        spf = baseActivity.getSharedPreferences("TALK", BaseFragmentActivity.MODE_PRIVATE);
        LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_noti_sound, this, true);

        TextView tvTitle = (TextView) findViewById(R.id.tv_setting_noti_title);
        tvTitle.setText(baseActivity.getString(R.string.cm_title_noti) + "/" + baseActivity.getString(R.string.cm_sound));

        tbNewFriendsAddAlert = (ToggleButton) findViewById(R.id.tb_setting_noti_accept_friend);
        tbChatPushAlert = (ToggleButton) findViewById(R.id.tb_setting_noti_push);
        llChatPushSoundSel = (LinearLayout) findViewById(R.id.ll_setting_noti_noti_sound);
        tvChatPushSoundSel = (TextView) findViewById(R.id.tv_setting_noti_noti_sound);
        tvChatPushSoundTag = (TextView) findViewById(R.id.tv_setting_noti_noti_sound_tag);
        ivChatPushSoundTag = (ImageView) findViewById(R.id.iv_setting_noti_noti_sound);

        llCallBellSoundSel = (LinearLayout) findViewById(R.id.ll_setting_noti_ring_sound);
        tvCallBellSoundSel = (TextView) findViewById(R.id.tv_setting_noti_ring_sound);

        tbChatPushSound = (ToggleButton) findViewById(R.id.tb_setting_noti_sound);
        tbChatPushVibrator = (ToggleButton) findViewById(R.id.tb_setting_noti_vibration);
    }

    @Override
    public void onClick(View v)
    {
        // Only rows registered by updateUI or setChatSoundSelectUI reach here, and the
        // notification sound row is registered only while chat sound is on.
        switch (v.getId())
        {
            case R.id.ll_setting_noti_noti_sound:
                Intent soundSelect = new Intent(baseActivity, NotiSoundSelectActivity.class);
                baseActivity.startActivity(soundSelect);
                break;
            case R.id.ll_setting_noti_ring_sound:
                baseActivity.startActivity(new Intent(baseActivity, BellSoundSelectActivity.class));
                break;
        }
    }

    /**
     * Sends an alert on/off change to the server. Of the arguments, only message and invite go
     * into the 1110 packet, each "1", "2" or null. The session ID, push token and PUSH_TYPE are
     * read from preferences, and PUSH_TYPE defaults to "MKT0001".
     */
    private void sendPushState(String sharedKey, String saveValue, String pageAll, String message, String invite, String replyMe, String pageShared, String replyTag, String frPage,
            String grPage, String grReply)
    {
        // Stored for mHandler, which persists them only after a positive return code.
        this.sharedKey = sharedKey;
        this.sharedValue = saveValue;

        // An unregistered device sends nothing. updateUI then restores the toggle to its saved
        // value, undoing the user's flip.
        boolean isRegist = spf.getBoolean("IS_REGIST", false);

        if (isRegist)
        {
            // A session ID that is blank after trimming, or an empty push token, also skips the
            // request and reverts the toggle the same way.
            if ("".equals(spf.getString("SESSION_ID", "").trim()) || TextUtils.isEmpty(spf.getString("PUSH_TOKEN", "")))
            {
                updateUI();
            }
            else
            {
                String sessionId = spf.getString("SESSION_ID", "");
                String data = TalkMakePacket.make1110(sessionId, spf.getString("PUSH_TOKEN", ""),
                        null, null, message, invite, spf.getString("PUSH_TYPE", "MKT0001"));

                // mHandler switches on the 1110 given here; the task also shows the activity's
                // progress dialog.
                HttpSendTask task = new HttpSendTask(baseActivity.getProgressDialLog(), mHandler, 1110, false, "POST", baseActivity, 2, baseActivity.talkSql);
                task.executeTask("http://api1.service.example:8080/message", "1110", "1110", data, sessionId);
            }

        }
        else
        {
            updateUI();
        }

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1110:
                    Bundle b = (Bundle) msg.obj;

                    // A missing bundle or a missing body key counts as a network failure: a toast
                    // is shown and no preference is written.
                    if (b != null && b.containsKey("MSG_BODY_DATA"))
                    {
                        String bodyData = b.getString("MSG_BODY_DATA");

                        TalkNewParseBase parse = new TalkNewParseBase();
                        if (parse.parse(bodyData.trim()))
                        {
                            // On a positive code, sharedValue is stored as an int under sharedKey.
                            // For example, "2" for PUSH_ALERT_MESSAGE writes 2, which updateUI
                            // then shows as off.
                            if (parse.retCode > 0)
                            {
                                SharedPreferences.Editor edit = spf.edit();
                                edit.putInt(sharedKey, Integer.parseInt(sharedValue));
                                edit.commit();
                            }
                            else if (parse.retCode == -413 || parse.retCode == -504)
                            {
                                // Codes -413 and -504 get a short toast. Any other non-positive
                                // code opens a dialog with the code in brackets, for example
                                // "(-1)".
                                Toast.makeText(baseActivity, baseActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // 에러 팝업 보여주자!!
                                LayoutUtil.showDefaultDialog(baseActivity,
                                        baseActivity.getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")",
                                        baseActivity.getString(R.string.cm_ok_btn),
                                        null, true, null, null);
                            }
                        }
                        else
                        {
                            Toast.makeText(baseActivity, baseActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(baseActivity, baseActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                    }

                    // Runs for every outcome, so after a failed request the toggle shows the old
                    // stored value again.
                    updateUI();
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onMessage = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Checked sends "1" and unchecked sends "2", used both as the value to save and as the
            // packet's message field.
            sendPushState("PUSH_ALERT_MESSAGE", (isChecked ? "1" : "2"), null, (isChecked ? "1" : "2"), null, null, null, null, null, null, null);
        }
    };

    private CompoundButton.OnCheckedChangeListener onInviteMessage = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Same as the message toggle, but the value goes into the packet's invite field and is
            // saved under PUSH_ALERT_INVITE.
            sendPushState("PUSH_ALERT_INVITE", (isChecked ? "1" : "2"), null, null, (isChecked ? "1" : "2"), null, null, null, null, null, null);
        }
    };

    private CompoundButton.OnCheckedChangeListener onVibrator = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Vibration is local only; it is saved at once and redrawn without a server call.
            spf.edit().putBoolean("IS_PUSH_VIBRATE", isChecked).commit();
            updateUI();
        }
    };

    private CompoundButton.OnCheckedChangeListener onChatSound = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Also local. updateUI uses this value to enable or grey out the notification sound
            // row.
            spf.edit().putBoolean("IS_PUSH_SOUND", isChecked).commit();
            updateUI();
        }
    };

    public void updateUI()
    {
        // Listeners are removed first because setChecked fires onCheckedChanged. Without this,
        // redrawing would resend the alert request or rewrite the preferences it has just read.
        llCallBellSoundSel.setOnClickListener(null);
        llChatPushSoundSel.setOnClickListener(null);
        tbChatPushAlert.setOnCheckedChangeListener(null);
        tbNewFriendsAddAlert.setOnCheckedChangeListener(null);
        tbChatPushVibrator.setOnCheckedChangeListener(null);
        tbChatPushSound.setOnCheckedChangeListener(null);

        // Alert settings are ints where 1 means on and any other value means off. Missing keys
        // default to 1, so both alerts start on.
        int altInvite = spf.getInt("PUSH_ALERT_INVITE", 1);
        int altMessage = spf.getInt("PUSH_ALERT_MESSAGE", 1);

        tbChatPushAlert.setChecked(altMessage == 1 ? true : false);
        tbNewFriendsAddAlert.setChecked(altInvite == 1 ? true : false);

        // Vibration and sound both default to true when they have never been set.
        boolean isPushVibrate = spf.getBoolean("IS_PUSH_VIBRATE", true);
        tbChatPushVibrator.setChecked(isPushVibrate);

        boolean isPushSound = spf.getBoolean("IS_PUSH_SOUND", true);
        tbChatPushSound.setChecked(isPushSound);

        // "Voice_basic" and "Panorama" are shown until a sound has been stored under NOTI_SOUND or
        // BELL_RING.
        tvChatPushSoundSel.setText(spf.getString("NOTI_SOUND", "Voice_basic"));
        tvCallBellSoundSel.setText(spf.getString("BELL_RING", "Panorama"));

        setChatSoundSelectUI(isPushSound);

        tbChatPushSound.setOnCheckedChangeListener(onChatSound);
        tbChatPushVibrator.setOnCheckedChangeListener(onVibrator);
        tbChatPushAlert.setOnCheckedChangeListener(onMessage);
        tbNewFriendsAddAlert.setOnCheckedChangeListener(onInviteMessage);

        // The bell row is always clickable, while the notification sound row's listener is handled
        // by setChatSoundSelectUI.
        llCallBellSoundSel.setOnClickListener(this);
    }

    /**
     * When chat sound is off, greys the notification sound row with color_027 and removes its
     * click listener. Otherwise it restores the white and color_023 text and makes the row open
     * NotiSoundSelectActivity.
     */
    private void setChatSoundSelectUI(boolean isAvailable)
    {
        if (isAvailable)
        {
            tvChatPushSoundTag.setTextColor(getResources().getColor(R.color.common_white));
            tvChatPushSoundSel.setTextColor(getResources().getColor(R.color.color_023));
            ivChatPushSoundTag.setImageResource(R.drawable.cm_ico_arrow_type_2);
            llChatPushSoundSel.setOnClickListener(this);
        }
        else
        {
            tvChatPushSoundTag.setTextColor(getResources().getColor(R.color.color_027));
            tvChatPushSoundSel.setTextColor(getResources().getColor(R.color.color_027));
            ivChatPushSoundTag.setImageResource(R.drawable.cm_ico_arrow_type_2);
            llChatPushSoundSel.setOnClickListener(null);
        }
    }
}
