/*
 * Lists pending friend requests from the local talk database and lets the user accept or refuse
 * each one. A button click stores the row's FRelationInfo in fInfo and the choice in inviteState,
 * 1 to accept and 2 to refuse, then sendRequestRelation posts request 1257. The handler applies
 * the server's answer to fInfo and the database and reloads the list. It then always sends itself
 * message 800016, which broadcasts ACTION_OTOGLOBAL_START_CONTACT. fInfo and inviteState are
 * shared between click and reply, so a second click before the reply replaces what the reply will
 * act on.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.RequestFriendsListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.util.ArrayList;
import java.util.List;

public class FriendsRequestActivity extends BaseFragmentActivity{

	private ListView lvRequest = null;
	private RelativeLayout rlNonItems = null;
	private RequestFriendsListAdapter followerListAdapter =  null;
	private List<FRelationInfo> followerAllList = new ArrayList<FRelationInfo>();
	/**
	 * The request currently being answered, and the choice sent for it: 1 to accept, 2 to refuse.
	 * Both are read again when the 1257 reply arrives.
	 */
	private FRelationInfo fInfo = null;
	private int inviteState = 0;
	
	/**
	 * Also handed to the list adapter, so the accept and refuse buttons in each row land here,
	 * with the row's FRelationInfo as the view tag.
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ll_cm_title_bar_left:{
				finish();
				break;
			}
			case R.id.rl_accept:{
				fInfo = (FRelationInfo)v.getTag();
				inviteState = 1;
				sendRequestRelation();
				break;
			}
			case R.id.rl_cancel:{
				fInfo = (FRelationInfo)v.getTag();
				inviteState = 2;
				sendRequestRelation();
				break;
			}

			}
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1257: {
				Bundle b = (Bundle) msg.obj;
				if (b.containsKey("MSG_BODY_DATA")) {
					String bodydata = b.getString("MSG_BODY_DATA");
					TalkNewParseBase talkParse = new TalkNewParseBase();
					if (talkParse.parse(bodydata)) {
						// On success, accepting sets the relation state to 3 and marks the entry
						// new, while refusing sets state 2. Each choice writes its own argument
						// set to the database and shows a toast naming the friend.
						if (talkParse.retCode > 0) {
							if(inviteState == 1){
								fInfo.setRelationState(3);
								fInfo.setIsNew(1);
								if (talkSql != null) {
									talkSql.getExecuteFRelation().updateFRelationState(FriendsRequestActivity.this, true, fInfo.getAuthId(),
											1,3,-1);
									Toast.makeText(FriendsRequestActivity.this, 
											String.format(getString(R.string.otog_add_friend),fInfo.getNickName() ), 
											Toast.LENGTH_SHORT).show();
								}
							}else{
								fInfo.setRelationState(2);
								if (talkSql != null) {
									talkSql.getExecuteFRelation().updateFRelationState(FriendsRequestActivity.this, true, fInfo.getAuthId(),
											2,-1,5);
									Toast.makeText(FriendsRequestActivity.this, 
											String.format(getString(R.string.friend_request_refuse),fInfo.getNickName() ), 
											Toast.LENGTH_SHORT).show();
								}
							}
							// The list is reloaded from the database so the handled request drops
							// out and the title count updates.
							updateFollowerLst();
							followerListAdapter.notifyDataSetChanged();
						} else {
							// The codes -503 and -502 hand off to OTOGlobalService.startUserKill.
							// The code -507 deletes the local record and shows a toast. Other
							// negative codes change nothing.
							if (talkParse.retCode == -503
									|| talkParse.retCode == -502) {
								OTOGlobalService.startUserKill(FriendsRequestActivity.this);
							} else if (talkParse.retCode == -507) {
								talkSql.updateDelete(FriendsRequestActivity.this, true, fInfo.getAuthId(),
										2, 1);
								
								Toast.makeText(FriendsRequestActivity.this,
										getString(R.string.exception_id_not_exist),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}
				// Reached after every 1257 reply, including a missing body or a failed parse, so
				// the broadcast is always sent.
				sendEmptyMessage(800016);
				break;
			}
			
			case 800016: {
				Intent intent = new Intent();
				intent.setAction("ACTION_OTOGLOBAL_START_CONTACT");
				sendBroadcast(intent);
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_request_friends);
		LayoutUtil.setTileBar(FriendsRequestActivity.this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.tap_friend_request), titleBtnClick);
		initLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initLayout(){
		lvRequest = (ListView)findViewById(R.id.lv_request_friends);
		rlNonItems = (RelativeLayout)findViewById(R.id.rl_request_friends_none_item);
		followerListAdapter = new RequestFriendsListAdapter(FriendsRequestActivity.this, lvRequest,
				R.layout.dialog_request_friends_item, followerAllList, userThumbLoader,talkSql,titleBtnClick);
		// Must run after the adapter is constructed, because updateFollowerLst does nothing while
		// followerListAdapter is null.
		updateFollowerLst();
		lvRequest.setAdapter(followerListAdapter);
	}
	
	/**
	 * Replaces followerAllList with the database's invite list and passes it to the adapter. With
	 * three requests, the title becomes the request label followed by "(3)". With none, the empty
	 * panel is shown and the plain label is restored.
	 */
	private void updateFollowerLst(){
		if(talkSql != null && followerListAdapter != null){
			followerAllList.clear();
			followerAllList = talkSql.getExecuteFRelation().getInviteList();
			if(followerAllList.size() > 0){
				rlNonItems.setVisibility(View.GONE);
				lvRequest.setVisibility(View.VISIBLE);
				
				String title = getString(R.string.tap_friend_request)+"("+followerAllList.size()+")";
				LayoutUtil.setTitleName(FriendsRequestActivity.this, R.id.tv_cm_title_bar_title, title);
			}else{
				rlNonItems.setVisibility(View.VISIBLE);
				lvRequest.setVisibility(View.GONE);
				LayoutUtil.setTitleName(FriendsRequestActivity.this, R.id.tv_cm_title_bar_title, getString(R.string.tap_friend_request));
			}
			followerListAdapter.setAdapterData(followerAllList);
		}
	}

	private void sendRequestRelation(){
		SharedPreferences sf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = sf.getString("SESSION_ID", "");
		// The choice is sent as the string "1" or "2", together with the target's auth id and the
		// stored session id.
		String data =  TalkMakePacket.make1257(sessionId, fInfo.getAuthId(), String.valueOf(inviteState));
		HttpSendTask http1257 = new HttpSendTask(getProgressDialLog(),handler,1257,false,"POST", FriendsRequestActivity.this,2,talkSql);
		http1257.executeTask("http://api.example:8080/message", "1257" , "1257", data , sessionId);
	}
}
