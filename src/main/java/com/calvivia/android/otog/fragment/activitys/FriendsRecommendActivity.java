/*
 * Shows the recommended-friend list read from the local talk database and lets the user add one
 * entry. A row click sends request 1210 with the session id through HttpSendTask, and the reply
 * arrives at packetResultHandler. On success, the returned relation is committed locally, a toast
 * is shown and the list is rebuilt. refreshList runs on every onResume and after each successful
 * add, and it refills fListItems, the same list object the adapter was built with.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.FriendListInviteAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;

import java.util.ArrayList;
import java.util.List;

public class FriendsRecommendActivity extends BaseFragmentActivity{
	private RelativeLayout rlNoItems = null;
	private LinearLayout llBody = null; 	
	private ListView lvInviteList = null;
	private FriendListInviteAdapter inviteAdapter = null;
	/**
	 * The adapter holds this same list object, so refreshList must clear and refill it in place
	 * rather than assign a new list.
	 */
	private ArrayList<FRelationInfo> fListItems = new ArrayList<FRelationInfo>();

	private Handler uiHandler = new Handler();
	/**
	 * Holds the auth id of the most recently requested friend.
	 */
	private String tempFriendsAuthID = null;
	private OnClickListener titleBtnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.ll_cm_title_bar_left:{
					finish();
					break;
				}
			}
		}
	};

	/**
	 * Row click handler. It reads the FRelationInfo stored as the clicked view's tag and requests
	 * to add that friend.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FRelationInfo f_info = (FRelationInfo)v.getTag();
			addRecommendFriends(f_info);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_friends_recommend);
		LayoutUtil.setTileBar(FriendsRecommendActivity.this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.btn_recommended), titleBtnClick);
		initLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Takes the session id from the "TALK" preferences, or an empty string if none is stored. It
	 * builds the 1210 packet and posts it, and the reply reaches packetResultHandler with what set
	 * to 1210.
	 */
	private void addRecommendFriends(FRelationInfo f){
		tempFriendsAuthID = f.getAuthId();
		SharedPreferences sf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = sf.getString("SESSION_ID", "");
		String makeString = TalkMakePacket.make1210(sessionId,tempFriendsAuthID);
		HttpSendTask http1210 = new HttpSendTask(getProgressDialLog(),packetResultHandler,1210,false,"POST", FriendsRecommendActivity.this,2,talkSql);
		http1210.executeTask("http://api.example:8080/message", "1210" , "1210", makeString , sessionId);
	}
	
	private void initLayout(){
		rlNoItems = (RelativeLayout)findViewById(R.id.rl_invite_no_items);
		llBody = (LinearLayout)findViewById(R.id.ll_invite_body);
		lvInviteList = (ListView)findViewById(R.id.lv_invite_flist);
		inviteAdapter = new FriendListInviteAdapter(this, R.layout.activity_friends_recommend_item_wapper, fListItems, onClick, lvInviteList, userThumbLoader);
		lvInviteList.setAdapter(inviteAdapter);
	}

	private void refreshList(){
		List<FRelationInfo> fList = talkSql.getExecuteFRelation().getBeFRelationInfo();
		fListItems.clear();
		fListItems.addAll(fList);
		// Captured as a final local so the posted Runnable uses the count from this refresh.
		final int recommListSize = fList.size();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// An empty list shows the no-items panel and hides the body. Otherwise the body is
				// shown and the adapter is told its shared list changed.
				if(recommListSize == 0){
					rlNoItems.setVisibility(View.VISIBLE);
					llBody.setVisibility(View.GONE);
				}else{
					rlNoItems.setVisibility(View.GONE);
					llBody.setVisibility(View.VISIBLE);
					if(inviteAdapter != null){
						inviteAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * Success needs a parsed body, a retCode above zero and a non-null relation. The codes -507
	 * and -532 get their own messages, and any other code goes to processErrorRet with 1205. A
	 * missing body or a failed parse shows the network check dialog.
	 */
	private Handler packetResultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1210:{
					Bundle b = (Bundle)msg.obj; 
					if(b.containsKey("MSG_BODY_DATA")){
						String bodydata = b.getString("MSG_BODY_DATA");
						TalkNewParse1210_1225_1230 talkParse = new TalkNewParse1210_1225_1230();
						if(talkParse.parse(bodydata)){
							if(talkParse.retCode > 0 && talkParse.fRelationInfo != null){
								// The relation is committed before refreshList, so the list read
								// back from the database already reflects the new friend.
								talkSql.getExecuteFRelation().commitFRelationInfo(FriendsRecommendActivity.this, talkParse.fRelationInfo, true, true);
								Toast.makeText(FriendsRecommendActivity.this, getString(R.string.cm_add_friend_msg), Toast.LENGTH_SHORT).show();
								refreshList();
							}else if(talkParse.retCode == -507){
								processError(getString(R.string.exception_id_not_exist));
							}else if(talkParse.retCode == -532){
								processError(getString(R.string.exception_add_friend_fail));
							}else{
								processErrorRet(talkParse.retCode,1205);
							}
						}else{
							LayoutUtil.showDefaultDialog(FriendsRecommendActivity.this,
									getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
									null, true, null, null);
							
						}
					}else{
						LayoutUtil.showDefaultDialog(FriendsRecommendActivity.this,
								getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
								null, true, null, null);
					}
				}
			}
		}
	};

}
