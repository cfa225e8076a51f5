/*
 * Long-press menu for a chat list row, showing the room's picture, name and last message time
 * above four action rows: rename, favorite, alert and leave. Every action row carries the
 * ChatRoomInfo as its tag and uses the caller's listener, so the caller tells which room was
 * chosen by reading the tag. The favorite and alert labels name the opposite of the current state.
 * initUtil then loads a single or group picture through the shared ImageLoader, falling back to a
 * placeholder.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.MakeGroupThumbUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

public class DialogChatListItemLongClick extends BaseFillDialog {
	
	private ImageLoader imageLoader = null;
	private ChatRoomInfo chatInfo = null;
	
	private ILImageView ivCPic = null;
	private TextView tvCName = null;
	private TextView tvCTime = null;
	private LinearLayout llChangeName = null;
	private LinearLayout llAddFavorite = null;
	private LinearLayout llSetAlert = null;
	private LinearLayout llLeave = null;
	
	private TextView tvFavorite = null;
	private TextView tvAlert = null;
	
	/**
	 * Passed by the caller; true shows the favorite-off label.
	 */
	private boolean isF = false;
	/**
	 * Fallback title shown when the room has no name of its own.
	 */
	private String roomName = "";
	
	private RelationMap relationMap = null;
	
	public DialogChatListItemLongClick(Context context, ChatRoomInfo cInfo, ImageLoader imgLoader,View.OnClickListener listener, boolean isF, String roomName, RelationMap relationMap) {
		super(context, R.layout.dialog_chatlist_item_longclick);
		
		chatInfo = cInfo;
		imageLoader = imgLoader;
		this.isF = isF;
		this.roomName = roomName;
		this.relationMap = relationMap;
		// initLayout runs first so ivCPic is bound before initUtil loads into it.
		initLayout(listener);
		initUtil();
	}

	private void initLayout(View.OnClickListener listener) {
		ivCPic = (ILImageView)findViewById(R.id.iv_chatlist_item_longclick_pic);
		tvCName = (TextView)findViewById(R.id.tv_chatlist_item_longclick_name);
		tvCTime = (TextView)findViewById(R.id.tv_chatlist_item_longclick_recently_time);
		
		llChangeName = (LinearLayout)findViewById(R.id.ll_chatlist_item_longclick_change_name);
		llAddFavorite = (LinearLayout)findViewById(R.id.ll_chatlist_item_longclick_add_favorite);
		llSetAlert = (LinearLayout)findViewById(R.id.ll_chatlist_item_longclick_change_alert);
		llLeave = (LinearLayout)findViewById(R.id.ll_chatlist_item_longclick_leave);
		
		tvFavorite = (TextView)findViewById(R.id.tv_chatlist_item_longclick_add_favorite);
		tvAlert = (TextView)findViewById(R.id.tv_chatlist_item_longclick_change_alert);
		
		llChangeName.setTag(chatInfo);
		llAddFavorite.setTag(chatInfo);
		llSetAlert.setTag(chatInfo);
		llLeave.setTag(chatInfo);
		
		
		if(TextUtils.isEmpty(chatInfo.getRoomName())){
			tvCName.setText(roomName);
		}else{
			tvCName.setText(chatInfo.getRoomName());
		}
		
		// A zero last-message date leaves the time blank instead of formatting it.
		if(chatInfo.getLastMsgDate() != 0){
			tvCTime.setText(TimeManager.nanoTimeLongToString(mContext, chatInfo.getLastMsgDate(), "yyyy/MM/dd a hh:mm"));
		}else{
			tvCTime.setText("");
		}
		
		// The label offers the toggle: a favorite room shows the off string, and any other room
		// shows the on string.
		if(isF){
			tvFavorite.setText(mContext.getString(R.string.otog_favorite_off));
		}else{
			tvFavorite.setText(mContext.getString(R.string.otog_favorite_on));
		}
		
		// An alarm-off value of 1 shows the on label; any other value shows the off label.
		if(chatInfo.getIsAlarmOff() == 1){
			tvAlert.setText(mContext.getString(R.string.otog_chat_alert_on));
		}else{
			tvAlert.setText(mContext.getString(R.string.otog_chat_alert_off));
		}
		
		llChangeName.setOnClickListener(listener);
		llAddFavorite.setOnClickListener(listener);
		llSetAlert.setOnClickListener(listener);
		llLeave.setOnClickListener(listener);
		
		// This fixed room only offers the leave action
		if(chatInfo.getFriendId().equals("b9a25027a73b4cac81ff316cdf7f62b9")){
			llChangeName.setVisibility(View.GONE);
			llAddFavorite.setVisibility(View.GONE);
			llSetAlert.setVisibility(View.GONE);
		}
	}
	
	private void initUtil() {

		Bitmap bitmap = null;
		
		// Group rooms read the group's relation info. With no entry there, nothing is loaded and
		// bitmap stays null.
		if(chatInfo.getIsGroup() == 1){
			
	    	GRelationInfo gInfo = relationMap.getGRelationInfo(chatInfo.getFriendId());
			if(gInfo != null){
				
				if(TextUtils.isEmpty(gInfo.getImgCheckSum())||gInfo.getImgCheckSum().equals("0")){
					
					// No uploaded group picture: build a default thumbnail from the members
					new MakeGroupThumbUtil(mContext, ivCPic, gInfo.getSortGroupUsers(mContext), imageLoader, false, relationMap, -1);
				}else{
					// The download URL for a group picture is built with a different first
					// argument from the single-user one at the else branch.
					String url = ImageUtil.getDownLoadURL(mContext, "2", chatInfo.getFriendId(), "1");
					bitmap = imageLoader.addLoadData(url, 0, chatInfo.getFriendId(), ivCPic, null, null, null);
				}
			}
		}else{
			String url = ImageUtil.getDownLoadURL(mContext, "0", chatInfo.getFriendId(), "1");
			bitmap = imageLoader.addLoadData(url,0, chatInfo.getFriendId(), ivCPic, null, null, null);
		}
		
	
		// Reached with bitmap null on the group-thumbnail path, when no group info exists, or when
		// addLoadData returns null, so each of these cases sets the placeholder image.
		if (bitmap == null) {
			ivCPic.setImageResource(R.drawable.cm_etc_profile_photo_60);
		}
		
	}
	
}
