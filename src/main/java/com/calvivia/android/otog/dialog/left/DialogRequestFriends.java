/*
 * Shows pending friend requests from the local talk database in a left-sliding dialog, and lets
 * the user accept or refuse each one. Row buttons route to onClick, which either sends the request
 * at once or first asks for confirmation, depending on stored preferences. sendRequestRelation
 * posts a 1257 packet, and HttpSendTask hands the reply back to the handler as message 1257. The
 * handler updates the relation row, refreshes the list, then sends 800016 to itself to broadcast a
 * contact refresh. Cancelling the dialog marks invites as no longer new and sends 800015 to the
 * main view handler.
 */
package com.calvivia.android.otog.dialog.left;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.RequestFriendsListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialogFollowerPopup;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;
import java.util.List;

////////////////////////////////////////////////////////////////////////////////
//
//클래스명: DialogRequestFriends
//
//클래스 설명
//	친구 요청 목록 대화상자
//
////////////////////////////////////////////////////////////////////////////////
public class DialogRequestFriends extends BaseLeftSlideDialog 
					implements View.OnClickListener {
	
    ////////////////////////////////////////////////////////////////////////////////
    // local variables.
    ////////////////////////////////////////////////////////////////////////////////
	//resource.
	private ListView lvFollower = null;
	/**
	 * Shown in place of the list when there are no pending requests.
	 */
	private RelativeLayout rlNoFollower = null;
	
	//etc.
	private RequestFriendsListAdapter followerListAdapter = null;
	/**
	 * May be null; the list refresh and the database writes then skip their work.
	 */
	private TalkSQLiteExecute talkSql = null;
	private ImageLoader thumbImageLoader = null;
	
	//data.
	private List<FRelationInfo> followerAllList = new ArrayList<FRelationInfo>();
	
	/**
	 * fInfo and inviteState hold the row and action of the request sent last; the 1257 reply is
	 * applied to whatever they hold when it arrives.
	 */
	private FRelationInfo fInfo = null;
	private int inviteState = 0;		// 1 is accept, 2 is cancel
	/**
	 * Not used here directly; it is handed to HttpSendTask with each request.
	 */
	private DialogProgress progressDlg = null;
	
	/**
	 * Must be non-null by the time the dialog is cancelled, because the cancel listener calls it
	 * without a check.
	 */
	private Handler mainViewHandler = null;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//
	//  1. Method List
	//
	//    1.1) TalkView Control Method
	//      1.1.1)  initLayout() - Initialize layout.
	//		1.1.2)  updateFollowerLst() - update follower list.
	//      1.1.3)  sendRequestRelation() - calling update request.
	//      1.1.4)  DialogFollowerPopup.OnFollowerDialogListener - USER_RT_RELATION confirm listener.
	//
	//////////////////////////////////////////////////////////////////////////////////////////
	//1.1.1 iniitalize layout.
	private void initLayout() {
		lvFollower = (ListView)findViewById(R.id.lv_my_page_follower);
		rlNoFollower = (RelativeLayout)findViewById(R.id.rl_my_page_follower_none_item);
		
		// Passing this as the click listener is what routes each row's accept and refuse buttons
		// to onClick. The adapter must exist before updateFollowerLst runs, since that method
		// returns early while it is null.
		followerListAdapter = new RequestFriendsListAdapter(mContext, 
										  	   				lvFollower, 
										  	   				R.layout.dialog_request_friends_item, 
										  	   				followerAllList, 
										  	   				this.thumbImageLoader,
										  	   				this.talkSql,
										  	   				this);
		// Fills the list and sets the empty or non-empty views before the adapter is attached.
		updateFollowerLst();
		lvFollower.setAdapter(followerListAdapter);
	}
	
	//1.1.2 update follower list.
	private void updateFollowerLst() {
		
		if(talkSql == null){
			return;
		}
		if(followerListAdapter == null){
			return;
		}
		// Empties the list the adapter currently holds, then points the field at a fresh list from
		// the database; setAdapterData below hands that new list to the adapter.
		followerAllList.clear();
		
		followerAllList = talkSql.getExecuteFRelation().getInviteList();
		
		// Only one of the list and the empty-state layout is visible at a time.
		if (followerAllList.size() > 0) { 
			rlNoFollower.setVisibility(View.GONE);
			lvFollower.setVisibility(View.VISIBLE);
		} else {
			rlNoFollower.setVisibility(View.VISIBLE);
			lvFollower.setVisibility(View.GONE);
		}
		
		followerListAdapter.setAdapterData(followerAllList);
	}
	
	//1.1.4 USER_RT_RELATION confirm listener.
	private DialogFollowerPopup.OnFollowerDialogListener followerAcceptListener = new DialogFollowerPopup.OnFollowerDialogListener() {
		
		@Override
		public void onOk(Object key, boolean isAccept) {
			
			// key is the FRelationInfo that onClick passed into the confirmation popup.
			fInfo = (FRelationInfo)key;
			inviteState = 1;
			sendRequestRelation();
		}
		
		@Override
		public void onCancel(Object key) {
		}
	};
	
	private DialogFollowerPopup.OnFollowerDialogListener followerCancelListener = new DialogFollowerPopup.OnFollowerDialogListener() {
		
		@Override
		public void onOk(Object key, boolean isAccept) {
			
			fInfo = (FRelationInfo)key;
			inviteState = 2;
			sendRequestRelation();
		}
		
		@Override
		public void onCancel(Object key) {
		}
	};
	
	//dialog cancel listener.
	private android.content.DialogInterface.OnCancelListener cancelListener = new android.content.DialogInterface.OnCancelListener() {
		
		// Also runs when the user touches outside the dialog, because the base class enables
		// cancel-on-outside-touch.
		@Override
		public void onCancel(DialogInterface dialog) {
			if(talkSql != null) {
				talkSql.getExecuteFRelation().updateFRelationInfoInviteReleaseNew(mContext, true);
			}
			mainViewHandler.sendEmptyMessage(800015);
		}
	};
	
	/**
	 * 1257 응답 처리 및 연락처 갱신 broadcast 를 수행하는 Handler.
	 */
	private Handler handler = new Handler() {
		
		//핸들 메세지 수신.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
				case 1257:
					String bodyData;
					// msg.obj is expected to be a Bundle; any other object makes this cast throw.
					Bundle b = (Bundle) msg.obj;
					
					if (b.containsKey("MSG_BODY_DATA")) {
						//msg body data.
						bodyData = b.getString("MSG_BODY_DATA");
						
						TalkNewParseBase parse = new TalkNewParseBase();
						if(parse.parse(bodyData)) {
							
							// A positive retCode means success. Accept sets state 3 and marks the
							// row new; refuse sets state 2. Each case also writes the change to
							// the database and shows a toast with the nickname.
							if(parse.retCode > 0) {
								
								if(inviteState == 1) {
									fInfo.setRelationState(3);
									fInfo.setIsNew(1);
									if(talkSql != null) {
										talkSql.getExecuteFRelation().updateFRelationState(mContext, true, fInfo.getAuthId(), 1, 3, -1);
										Toast.makeText(mContext, String.format(mContext.getString(R.string.otog_add_friend), fInfo.getNickName()), 
												Toast.LENGTH_SHORT).show();
									}
								} else {
									fInfo.setRelationState(2);
									if(talkSql != null) {
										talkSql.getExecuteFRelation().updateFRelationState(mContext, true, fInfo.getAuthId(), 2, -1, 5);
										Toast.makeText(mContext, String.format(mContext.getString(R.string.friend_request_refuse), fInfo.getNickName()), 
												Toast.LENGTH_SHORT).show();
									}
								}
								updateFollowerLst();
								followerListAdapter.notifyDataSetChanged();
							} else if(parse.retCode == -503 || parse.retCode == -502) {
								OTOGlobalService.startUserKill(mContext);
								
								
							} else if(parse.retCode == -507) {
								// For -507 the row is deleted locally; talkSql is used here
								// without a null check.
								talkSql.updateDelete(mContext, true, fInfo.getAuthId(), 2, 1);
								Toast.makeText(mContext, mContext.getString(R.string.exception_id_not_exist), Toast.LENGTH_SHORT).show();
							} else {
								LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.cm_cmt_check_network)+"("+parse.retCode+")", mContext.getString(R.string.cm_ok_btn), null, true, null, null);
							}
							
						} else{
							LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.cm_cmt_check_network), mContext.getString(R.string.cm_ok_btn), null, true, null, null);
						}
						
					} else {
						LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.cm_cmt_check_network), mContext.getString(R.string.cm_ok_btn), null, true, null, null);
					}
					
					// Runs after every 1257 outcome, including failures, so a contact refresh
					// broadcast always follows a reply.
					sendEmptyMessage(800016);
					break;	
				case 800016:
					Intent intent = new Intent();
					// Broadcast with only an action string and no extras.
					intent.setAction("ACTION_OTOGLOBAL_START_CONTACT");
					mContext.sendBroadcast(intent);
					break;
			default:
				break;	
			}
		}
	};
	
	//1.1.3 calling update request.
	private void sendRequestRelation() {
		//Http Thread Start.
		SharedPreferences pref = getContext().getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// Falls back to an empty session id when none is stored.
		String l_sessionId = pref.getString("SESSION_ID", "");
		// inviteState goes out as the string "1" for accept or "2" for refuse.
		String requestData = TalkMakePacket.make1257(l_sessionId, fInfo.getAuthId(), String.valueOf(inviteState));
		
		// The handler and the code 1257 tell the task where to deliver its reply and under which
		// message what.
		HttpSendTask http1257 = new HttpSendTask(progressDlg, handler, 1257, false, "POST", mContext, 2, talkSql);
		
		http1257.executeTask("http://talk.server.example:8080/message", 
							 "1257",
							 "1257", 
							 requestData, 
							 l_sessionId);
	}
	
	/**
	 * The fields must be assigned before initLayout, because the adapter takes the loader and
	 * talkSql, and the list refresh checks talkSql.
	 */
	public DialogRequestFriends(Context context, TalkSQLiteExecute talkSql, Handler mainViewHandler, ImageLoader loader, DialogProgress dp) {
		super(context, R.layout.dialog_request_friends);
		
		this.talkSql = talkSql;
		this.thumbImageLoader = loader;
		this.mainViewHandler = mainViewHandler;
		this.progressDlg = dp;
		this.setOnCancelListener(cancelListener);
		
		initLayout();
	}
	
	@Override
	public void onClick(View v) {
		
		// Each clicked button carries its row's FRelationInfo as its view tag.
		switch(v.getId()) {
		case R.id.rl_accept:
			// The flag defaults to false, so the confirmation popup is shown unless the preference
			// was set to true.
			boolean isNotPop = getContext().getSharedPreferences("TALK", Context.MODE_PRIVATE).getBoolean("IS_POP_ON_FOLLOW_ACCEPT", false);
			if(isNotPop) {
				fInfo = (FRelationInfo)v.getTag();
				inviteState = 1;
				sendRequestRelation();
			} else {
				// The true flag marks this popup as the accept variant; its listener sends the
				// request only when the user confirms.
				DialogFollowerPopup dfp = new DialogFollowerPopup(mContext, (FRelationInfo)v.getTag(), followerAcceptListener, true);
				dfp.show();
			}
			break;
		case R.id.rl_cancel:
			// The refuse path mirrors accept, but uses its own preference key, sends inviteState
			// 2, and passes false to the popup.
			boolean isNotPop2= getContext().getSharedPreferences("TALK", Context.MODE_PRIVATE).getBoolean("IS_POP_ON_FOLLOW_CANCEL", false);
			if(isNotPop2) {
				fInfo = (FRelationInfo)v.getTag();
				inviteState = 2;
				sendRequestRelation();
			} else {
				DialogFollowerPopup dfp2 = new DialogFollowerPopup(mContext, (FRelationInfo)v.getTag(), followerCancelListener, false);
				dfp2.show();
			}
			break;
		}
	}
	
}
