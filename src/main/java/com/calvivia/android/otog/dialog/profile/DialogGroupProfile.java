/*
 * Shows a group chat's profile in a dialog with a pull-to-zoom header, and lets the user favorite,
 * mute, rename, open, inspect notices for, or leave the group. The constructor only sets the
 * layout: setProfileData must run next, because it stores every collaborator and then builds the
 * views, and all later methods rely on those fields. Each server action posts a packet through
 * HttpSendTask, and the reply comes back to mHandler under the same numeric code used to send it.
 * The handler then updates the local database, the in-memory groupInfo and the views, and sets
 * isModify. dismiss reports isModify to the caller's listener.
 */
package com.calvivia.android.otog.dialog.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogGroupNotice;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.fragment.activitys.ChangeGroupChatEditActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.MakeGroupThumbUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomScrollViewEx;

import java.util.ArrayList;

public class DialogGroupProfile extends BaseProfileDialog implements View.OnClickListener{

    /**
     * Zoomable picture in the header. It is filled by setGroupImageSetting, either with the
     * downloaded original or with a thumbnail made from the members.
     */
    private ILImageView ivThumb = null;
    private ImageView ivBookMark = null;
    private TextView tvName = null;
    private ImageView ivAlert = null;

    /**
     * The host activity. It supplies inflaters, shared preferences, strings and the context for
     * every network task and dialog, so setProfileData must receive a non-null one.
     */
    private Activity mActivity = null;
    
    /**
     * Receives the rename screen's result, because that screen is started through this fragment
     * rather than the activity.
     */
    private Fragment mFragment = null;

    /**
     * The group shown here. The favorite and alarm handlers flip its flags in place, and
     * changeGroupInfo replaces it with the instance held in relationMap.
     */
    private GRelationInfo  groupInfo = null;
    private TalkSQLiteExecute talkSql = null;
    private ImageLoader userThumbLoader = null;
    private ImageLoader userOriLoader = null;
    /**
     * Becomes true only when the original image loader reports completion; the picture viewer
     * click is ignored until then.
     */
    private boolean isLoadImage = false;
    
    private PullToZoomScrollViewEx pzsvView = null;
    
    /**
     * Built lazily by showFavToast and reused, so repeated favorite toggles show through one toast
     * instance instead of stacking new ones.
     */
    private Toast favStateToast = null;
    private TextView tvFavState = null;
    
    /**
     * Set whenever favorite state or the group name changes here; dismiss passes it to
     * onGroupModify so the caller knows whether to refresh.
     */
    private boolean isModify = false;
    
    private RelationMap relationMap = null;
    
    /**
     * Name applied to the database, relationMap and label when a code 1370 reply succeeds.
     */
    private String saveChangeName = null;
    /**
     * Progress dialog handed to every HttpSendTask and to the notice dialog.
     */
    private DialogProgress dp;

    private DialogFriendsProfile.OnFriendModify onGroupModify;
    
    //constructor
    public DialogGroupProfile(Context context) {
        super(context, R.layout.dialog_profile_group);
    }

    /**
     * Stores the collaborators and builds the layout right away, so it must be called once before
     * show(). userOriLoader may be null, which makes setGroupImageSetting keep the placeholder
     * picture.
     */
    public void setProfileData(Activity act ,Fragment fragment , GRelationInfo groupInfo, TalkSQLiteExecute sql, ImageLoader iloader, DialogProgress dp, DialogFriendsProfile.OnFriendModify onGroupModify, RelationMap relationMap, ImageLoader userOriLoader)
    {
        this.mActivity = act;
        this.mFragment = fragment;
        this.groupInfo = groupInfo;
        this.talkSql = sql;
        this.userThumbLoader = iloader;
        this.userOriLoader = userOriLoader;
        this.dp = dp;
        this.onGroupModify = onGroupModify;
        this.relationMap = relationMap;
        initLayout();
    }

    /**
     * Inflates three layouts into the pull-to-zoom view: the header (back, favorite, name), the
     * zoom area (picture) and the scroll content (actions and alarm switch). It wires the click
     * listeners, fills name, alarm switch, picture and favorite icon, and sizes the header.
     */
    private void initLayout()
    {
        pzsvView = (PullToZoomScrollViewEx) findViewById(R.id.pzsv_view);
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.activity_profile_head_view, null, false);
        View zoomView = LayoutInflater.from(mActivity).inflate(R.layout.activity_profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_profile_group_renewal, null, false);

        pzsvView.setHeaderView(headView);
        pzsvView.setZoomView(zoomView);
        pzsvView.setScrollContentView(contentView);

        headView.findViewById(R.id.ll_profile_back).setOnClickListener(this);

        ivThumb = (ILImageView)zoomView.findViewById(R.id.iv_profile_pic);
        LinearLayout llFavorite = (LinearLayout) headView.findViewById(R.id.ll_profile_favorite);
        ivBookMark =  (ImageView)headView.findViewById(R.id.iv_profile_favorite);
        llFavorite.setVisibility(View.VISIBLE);
        ivBookMark.setVisibility(View.VISIBLE);
        llFavorite.setOnClickListener(this);
        tvName = (TextView) headView.findViewById(R.id.tv_profile_name);
        ivAlert = (ImageView)findViewById(R.id.iv_profile_group_chat_alert_toggle);

        // With no stored name, a display name is built from the group info instead, so the header
        // is never left blank for an unnamed group.
        if(groupInfo!=null&&!TextUtils.isEmpty(groupInfo.getGroupName())){
            tvName.setText(groupInfo.getGroupName());
        } else {
            tvName.setText(GRelationInfo.makeGroupName(mActivity, groupInfo));
        }
        
        setAlertToggle();

        findViewById(R.id.ll_profile_group_change_name).setOnClickListener(this);
        findViewById(R.id.ll_profile_group_chat).setOnClickListener(this);
        findViewById(R.id.ll_profile_group_chat_alert).setOnClickListener(this);
        findViewById(R.id.ll_profile_group_leave).setOnClickListener(this);
        findViewById(R.id.ll_profile_group_notice).setOnClickListener(this);

        setGroupImageSetting();

        // Favorite flag 1 shows the pressed star; any other value shows the empty one, matching
        // the toggle in onClick.
        if(groupInfo.getIsFavorites() == 1){
            ivBookMark.setImageResource(R.drawable.contacts_ico_favorites_p);
        } else {
            ivBookMark.setImageResource(R.drawable.contacts_ico_favorites_n);
        }

        //Header height is 16:9 of the screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Example: a 1080-pixel-wide screen gives 1080 / 16 * 9 = 607.5, cast down to a 607-pixel
        // header height.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth,
                (int) (mScreenWidth / 16.0f * 9));
        pzsvView.setHeaderLayoutParams(headerParams);
    }

    /**
     * Alarm value 2 shows the switch on and any other value shows it off. The -1 sentinel leaves
     * the current image alone when groupInfo is null.
     */
    private void setAlertToggle()
    {
        int alertResId = -1;
        if(groupInfo != null){
            if(groupInfo.getIsAlarmOff()==2) {
                alertResId = R.drawable.cm_btn_switch_on;
            } else {
                alertResId = R.drawable.cm_btn_switch_off;
            }
        }
        if(alertResId != -1){
            ivAlert.setImageResource(alertResId);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each action either changes local UI, opens another screen or dialog, or sends a packet
        // whose reply is handled later in mHandler; only the reply handlers change stored state.
        switch (v.getId()){
            case R.id.ll_profile_back :
                dismiss();
                break;
            case R.id.ll_profile_favorite:
                // Sends the opposite of the current flag: favorited (1) requests 2, anything else
                // requests 1. The local flag stays unchanged until the 1235 reply arrives.
                if(groupInfo.getIsFavorites() == 1){
                    send1235Packet(String.valueOf(2));
                } else{
                    send1235Packet(String.valueOf(1));
                }
                break;
            case R.id.v_alpha_bg :
            case R.id.iv_dial_profile_close :
            {
                dismiss();
                break;
            }
            case R.id.iv_dial_profile_pic :
            {
                // Returns early rather than opening a viewer for an image that has not finished
                // loading.
                if(!isLoadImage) return;

                DialogProfilePicViewer dlg = new DialogProfilePicViewer(mActivity, userThumbLoader, userOriLoader, groupInfo.getGroupId());
                dlg.show();
                break;
            }

            case R.id.ll_dial_profile_chats :
            {
                // Reads this user's id from the TALK preferences, defaulting to an empty string,
                // and closes the profile after starting the chat room.
                SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
                TalkChatRoomActivity.startChatRoomActivity(
                        mActivity,
                        spf.getString("MY_PROFILE_MY_ID", ""),
                        330330,
                        groupInfo.getGroupId(),
                        true);

                dismiss();
                break;
            }
            case R.id.ll_profile_group_change_name:
            {
                Intent changeIntent = new Intent(mActivity, ChangeGroupChatEditActivity.class);
                // The current header text is passed as the hint, so an unnamed group shows its
                // generated display name.
                changeIntent.putExtra("INTENT_CHANGE_ROOM_NAME_HINT", tvName.getText().toString());
                changeIntent.putExtra("INTENT_RECEIVER_ID", groupInfo.getGroupId());

                // Result code 5010 goes to the fragment's onActivityResult. The fragment is
                // expected to call changeGroupInfo with the new name afterwards.
                mFragment.startActivityForResult(changeIntent, 5010);

                break;
            }
            case R.id.ll_profile_group_chat :
            {
                // Unlike the chats entry above, this passes -1 and false and leaves the profile
                // dialog open behind the chat room.
                SharedPreferences spf = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE);

                TalkChatRoomActivity.startChatRoomActivity(
                        mActivity,
                        spf.getString("MY_PROFILE_MY_ID", ""),
                        -1,
                        groupInfo.getGroupId(), false);
            }
                break;

            case R.id.ll_profile_group_notice :
            {
            	// Opens the notice dialog for this group, sharing this dialog's loaders, relation
            	// map, progress dialog and database helper.
            	DialogGroupNotice dlgGroupNoti = new DialogGroupNotice(mActivity, groupInfo, userThumbLoader, relationMap, true, dp, talkSql, true);
            	dlgGroupNoti.show();
            }
            	break;
                
            case R.id.ll_profile_group_chat_alert :
            {
                int alarmValue;

                // Flips the alarm value: 1 becomes 2 and anything else becomes 1. The 1335 reply
                // handler recomputes the same flip from groupInfo, so the flag must not change
                // while the request is pending.
                if(groupInfo.getIsAlarmOff() == 1){
                    alarmValue = 2;
                }else{
                    alarmValue = 1;
                }
                SharedPreferences spf = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
                String sessionId = spf.getString("SESSION_ID", "");
                String sendData = TalkMakePacket.make1335(sessionId, groupInfo.getGroupId(), "1", ""+alarmValue);

                // The reply is delivered to mHandler under what code 1335, where the stored alarm
                // value is updated.
                HttpSendTask http1335 = new HttpSendTask(dp, mHandler, 1335, false, "POST", mActivity, 2, talkSql);
                http1335.executeTask("http://api1.talkservice.example:8080/message", "1335", "1335", sendData, sessionId);
            }
            break;

            case R.id.ll_profile_group_leave :
                // Shows a confirm dialog; leaving only happens through onLeaveChatListener.onOk.
                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.chatting_room_leave_p_msg),
                        mActivity.getString(R.string.cm_leave_btn), mActivity.getString(R.string.cm_cancel_btn), true, onLeaveChatListener, null);
                break;
            
            case R.id.ll_dial_profile_edit:
            {
                String groupName;
                // Same naming fallback as initLayout. The edit screen is started without a result,
                // so nothing here refreshes after it closes.
                if(groupInfo!=null&&!TextUtils.isEmpty(groupInfo.getGroupName())){
                    groupName = groupInfo.getGroupName();
                } else {
                    groupName = GRelationInfo.makeGroupName(mActivity, groupInfo);
                }
                Intent groupEdit = new Intent(mActivity, ChangeGroupChatEditActivity.class);
                groupEdit.putExtra("INTENT_CHANGE_ROOM_NAME_HINT", groupName);
                groupEdit.putExtra("INTENT_RECEIVER_ID", groupInfo.getGroupId());
                mActivity.startActivity(groupEdit);
                break;
            }
        }
    }

    /**
     * On confirmation, sends a one-element removal list marking this group's room (isGroup 1).
     * Cancelling does nothing, so the profile stays open.
     */
    private DialogDefault.OnDefaultDialogListener onLeaveChatListener = new DialogDefault.OnDefaultDialogListener()
    {
        @Override
        public void onOk(Object objTag)
        {
            String sessionId = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
            ChatRoomInfo delInfo = new ChatRoomInfo();
            delInfo.setFriendId(groupInfo.getGroupId());
            delInfo.setIsGroup(1);

            ArrayList<ChatRoomInfo> delList = new ArrayList<ChatRoomInfo>();
            delList.add(delInfo);

            //채팅방 리스트에서도 지울것이므로 해당 화면에서 빠져 나가도록 한다.
            String sendData = TalkMakePacket.make1337(sessionId, delList);
            HttpSendTask http1337 = new HttpSendTask(dp, mHandler, 1337, false, "POST", mActivity, 2, talkSql);
            http1337.executeTask("http://api1.talkservice.example:8080/message", "1337", "1337", sendData, sessionId);
        }

        @Override
        public void onCancel(Object objTag, boolean bOnButton)
        {
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the dialog, and replies are handled on that thread. Each case reads the reply
     * body from the Bundle key MSG_BODY_DATA; a missing key is treated as a network failure.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {

            switch(msg.what){
                
                case 1235 :
                {
                    Bundle b = (Bundle)msg.obj;
                    if(b.containsKey("MSG_BODY_DATA")){
                        String bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if(parse.parse(bodyData)) {       //성공시.
                            
                            // Success flips favorite state from groupInfo's current value, not
                            // from the value that was sent. It updates the database, the object,
                            // the toast and the icon together so they agree.
                            if(parse.retCode > 0 ){
                                if(groupInfo.getIsFavorites() == 1){
                                    talkSql.getExecuteGRelation().updateIsFavorite(mActivity, true, groupInfo.getGroupId(), 2);
                                    groupInfo.setIsFavorites(2);
                                    showFavToast(2);
                                    ivBookMark.setImageResource(R.drawable.contacts_ico_favorites_n);
                                }else{
                                    talkSql.getExecuteGRelation().updateIsFavorite(mActivity, true, groupInfo.getGroupId(), 1);
                                    groupInfo.setIsFavorites(1);
                                    showFavToast(1);
                                    ivBookMark.setImageResource(R.drawable.contacts_ico_favorites_p);
                                }
                                isModify = true;
                            } else if(parse.retCode == -503 || parse.retCode == -502 ){
                                OTOGlobalService.startUserKill(mActivity);
                            } else {
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        } else {

                            // -503 / -502 : the user is forced out
                            if(parse.retCode == -503 || parse.retCode == -502 ){
                                OTOGlobalService.startUserKill(mActivity);

                            } else {
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        }
                    } else {
                        // Only this case reports a missing body with a short toast; the other
                        // cases show a dialog.
                        Toast.makeText(mActivity, mActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                
                case 1335 :
                {
                    Bundle b = (Bundle) msg.obj;
                    // The target alarm value is derived before the reply is checked. Example:
                    // current value 1 yields 2, and any other value yields 1.
                    int isAlert = (groupInfo.getIsAlarmOff() == 1) ? 2: 1;

                    if (b.containsKey("MSG_BODY_DATA")) {
                        String bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if (parse.parse(bodyData)) {
                            if(parse.retCode > 0){
                                // After the stored value, the in-memory object and the switch
                                // image change, a broadcast lets other screens refresh their chat
                                // lists.
                                talkSql.updateIsAlertOff(mActivity, true, groupInfo.getGroupId(), 1, isAlert);
                                groupInfo.setIsAlarmOff(isAlert);
                                setAlertToggle();

                                Intent intent = new Intent();
                                intent.setAction("ACTION_OTOGLOBAL_UPDATE_CHAT");
                                mActivity.sendBroadcast(intent);
                            } else {
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        } else {
                            LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network), mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                    } else {
                        LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network), mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                    }
                    break;
                }
                
                case 1337 :
                {
                    Bundle b = (Bundle) msg.obj;
                    if (b.containsKey("MSG_BODY_DATA")) {
                        String bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if (parse.parse(bodyData)) {
                            // Only a return code of exactly 1 counts as success here, while the
                            // other cases accept any positive code.
                            if(parse.retCode == 1){
                                // Clears the favorite flag and deletes the local room before
                                // broadcasting, so listeners that reload see the room gone. The
                                // dialog then closes.
                                talkSql.getExecuteGRelation().updateIsFavorite(mActivity, true, groupInfo.getGroupId(), 2);
                                talkSql.deleteChatRoom(mActivity, groupInfo.getGroupId(), 1,true);
                                
                                Intent intent = new Intent();
                                intent.setAction("ACTION_OTOGLOBAL_UPDATE_CHAT");
                                mActivity.sendBroadcast(intent);

                                dismiss();
                            } else {
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        } else {
                            LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network), mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                    } else {
                        LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network), mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                    }

                    break;
                }
                
                case 1370 :
                    Bundle b = (Bundle) msg.obj;
                    if (b.containsKey("MSG_BODY_DATA")) {
                        String bodyData = b.getString("MSG_BODY_DATA");
                        TalkNewParseBase parse = new TalkNewParseBase();
                        if (parse.parse(bodyData)) {
                            if(parse.retCode > 0){
                                // Any exception from the three updates is swallowed, so the header
                                // label and isModify still change even if a store update failed.
                                try{
                                    talkSql.getExecuteChatRoom().updateChatRoomName(true, groupInfo.getGroupId(), 1, saveChangeName);
                                    talkSql.getExecuteGRelation().updateGroupName(true, groupInfo.getGroupId(), saveChangeName);
                                    relationMap.getGRelationInfo(groupInfo.getGroupId()).setGroupName(saveChangeName);
                                }catch(Exception e){
                                }
                                tvName.setText(saveChangeName);
                                isModify = true;
                            } else {
                                // The error text puts a fixed prefix before the server return
                                // code, unlike the other cases, which show the return code alone.
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "(1082" + ":" + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        } else {
                            LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network), mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                    } else {
                        LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network), mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                    }
                    break;

                default : {
                    break;
                }
            }

        };
    };

    /**
     * Sends the favorite change for this group with the session id from the TALK preferences.
     * isFav is "1" or "2" as chosen in onClick, and the reply arrives in mHandler's 1235 case.
     */
    private void send1235Packet(String isFav)
    {
        String sessionId = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
        String data = TalkMakePacket.make1235(sessionId, groupInfo.getGroupId(), String.valueOf(1), isFav);
        HttpSendTask http1235 = new HttpSendTask(dp, mHandler, 1235, false, "POST", mActivity, 2, talkSql);
        http1235.executeTask("http://api1.talkservice.example:8080/message", "1235", "1235", data, sessionId);
    }
    
    /**
     * A flag of 1 shows the added message and any other value shows the removed one. The text goes
     * through Html.fromHtml, so the string resources may carry markup.
     */
    private void showFavToast(int iFlag)
    {
        if(favStateToast == null || tvFavState == null)
        {
            favStateToast = new Toast(mContext);
            View v = mActivity.getLayoutInflater().inflate(R.layout.toast_favorite_state, null);
            tvFavState = (TextView) v.findViewById(R.id.tv_toast_favorite_state);
            favStateToast.setView(v);
            favStateToast.setDuration(Toast.LENGTH_SHORT);
            // Centers the toast and lifts it by the common_55 dimension, using a negative y
            // offset.
            favStateToast.setGravity(Gravity.CENTER, 0, - mActivity.getResources().getDimensionPixelOffset(R.dimen.common_55));
        }
        
        String state;
        if(iFlag == 1)
        {
            state = mContext.getString(R.string.otog_favorite_added);
        }
        else
        {
            state = mContext.getString(R.string.otog_favorite_removed);
        }
        
        tvFavState.setText(Html.fromHtml(state));
        favStateToast.show();
    }

    /**
     * The listener is told on every dismissal, passing false when nothing changed, so callers can
     * decide whether to reload.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if(onGroupModify != null){
            onGroupModify.onModify(isModify);
        }
    }
    
    /**
     * Replaces groupInfo with the relationMap entry for the same id, so later replies act on the
     * shared cached object. It then sets the label from the argument and redraws the picture.
     */
    public void changeGroupInfo(String changeGroupName)
    {
        String groupId = groupInfo.getGroupId();

        groupInfo = relationMap.getGRelationInfo(groupId);
        isModify = true;        
        tvName.setText(changeGroupName);

        setGroupImageSetting();
    }
    
    /**
     * Only completion matters: it enables the picture viewer. Network errors, bitmap delivery and
     * progress are ignored.
     */
    private ImageLoadingListener onLoadComplete = new ImageLoadingListener()
    {
        @Override
        public void onLoadingComplete(String url, View v, ProgressBar pb, TextView tv, String savePath)
        {
            isLoadImage = true;
        }

        @Override
        public void onLoadingNetWorkError(int retry, ProgressBar pb, TextView tv)
        {
        }

        @Override
        public void onLoadingBitmap(String loadUrl, Bitmap bm) {
        }

        @Override
        public void onLoadProgress(String loadUrl, String savePath,
                                   int svrDataLength, int loadingSize, ProgressBar pb, TextView tv) {
        }
    };
    /**
     * Shows the placeholder first, so a stale picture never stays up. With a checksum that is
     * neither empty nor "0", it asks the original loader for the uploaded picture, and a null
     * return means no bitmap was returned immediately, so a 240-sized thumbnail is made from the
     * sorted members. Without a checksum, only the member thumbnail is made.
     */
    private void setGroupImageSetting()
    {
        ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_600);
        if(userOriLoader == null) return; 
        
        if(!TextUtils.isEmpty(groupInfo.getImgCheckSum()) && !"0".equals(groupInfo.getImgCheckSum())){
            String downloadUrl = ImageUtil.getDownLoadURL(mContext, "2", groupInfo.getGroupId(), "0");
            
            Bitmap bitmap = userOriLoader.addLoadData(downloadUrl, 0, groupInfo.getGroupId(), ivThumb, null,  onLoadComplete, null);
            if(bitmap == null) 
            {
                new MakeGroupThumbUtil(mContext, ivThumb, groupInfo.getSortGroupUsers(mContext) , userOriLoader, false, relationMap, 240);
            }
        }else{
            new MakeGroupThumbUtil(mContext, ivThumb, groupInfo.getSortGroupUsers(mContext) , userOriLoader, false, relationMap, 240);
        }
    }
}
