/*
 * Lets the user pick friends from the locally stored relation list, filter them by typed text, and
 * then either open a chat room with them or add them to an existing room. The vertical list and
 * the horizontal strip share the `selected` list: list taps toggle entries in it, strip taps
 * remove them, and the strip adapter reads it directly. Intent extras choose the mode, and the
 * same three-way test in refreshList and onClick switches between starting a room and adding
 * members. For group targets, addChatRoom posts a 1355 packet, and packetResultHandler records a
 * local member-added message, sets RESULT_OK and finishes.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.FriendsSelectAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1355;
import com.calvivia.android.otog.utils.view.CommonEditText;
import com.calvivia.android.otog.utils.view.HorizontialListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatsCreateSelectActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	public final static String INTENT_ADD_GROUP_ID = "INTENT_ADD_GROUP_ID";
	public final static String INTENT_IS_CALL_CHATROOM = "INTENT_IS_CALL_CHATROOM";
	public final static String INTENT_CHAT_ROOM_MODE = "INTENT_CHAT_ROOM_MODE";

	private CommonEditText etSearch = null;
	private RelativeLayout rlListLayout = null;
	private ListView lvList = null;
	private HorizontialListView hlvFriendsList = null;
	private FriendsSelectAdapter listAdapter = null;
	private SelectedHorizontialAdapter horiAdapter = null;
	/**
	 * Candidate rows for the current mode, rebuilt on every refreshList; searchItems filters from
	 * it without changing it.
	 */
	private List<FRelationInfo> lItems = new ArrayList<FRelationInfo>();
	/**
	 * Current picks, shared by reference with FriendsSelectAdapter and read directly by
	 * SelectedHorizontialAdapter, so every change must be followed by notifyDataSetChanged on the
	 * strip.
	 */
	private ArrayList<FRelationInfo> selected = new ArrayList<FRelationInfo>();
	private ImageView ivListShadow = null;
	private Button btnCancel, btnApply;
	
	/**
	 * With the defaults false, null and -1, the screen is in start-new-chat mode; setting any one
	 * of the three switches it to add-member mode.
	 */
	private boolean isCallChatRoom = false;
	private String receiverId = null;
	private int roomMode = -1;
	/**
	 * Position indexes the adapter's current data, which may be a search-filtered subset of
	 * lItems, so the friend is looked up there rather than in lItems.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_chats_select_check);
			List<FRelationInfo> list = listAdapter.getAdapterData();
			FRelationInfo info = (FRelationInfo) list.get(position);
			if(selected.contains(info)) {
				selected.remove(info);
				ivCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
			}
			else {
				ivCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
				selected.add(info);
			}
			// The strip is visible only while at least one friend is picked.
			if(selected.size() > 0) {
				hlvFriendsList.setVisibility(View.VISIBLE);
			}
			else {
				hlvFriendsList.setVisibility(View.GONE);
			}
			horiAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Removes a pick from the strip; position indexes `selected` because the strip adapter draws
	 * straight from it.
	 */
	private AdapterView.OnItemClickListener horiClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FRelationInfo friendInfo = selected.get(position);
			int index = listAdapter.getAdapterData().indexOf(friendInfo);
			// Only an on-screen row has a child view to update; an index of -1, which happens when
			// the friend is filtered out of the list, fails this test, so no child is touched.
			if(lvList.getFirstVisiblePosition() <= index && lvList.getLastVisiblePosition() >= index){
				int wantedPosition = index;
				int firstPosition = lvList.getFirstVisiblePosition();
				int wantedChild = wantedPosition - firstPosition;
				// Say, first visible position is 8, you want position 10, wantedChild will now be 2
				// So that means your view is child #2 in the ViewGroup 
			    View child = lvList.getChildAt(wantedChild);
			    ImageView ivListCheck = (ImageView)child.findViewById(R.id.iv_chats_select_check);
			    ivListCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
			}
			// Removal is by index after the lookup above, because the lookup needs the object
			// still in place.
			selected.remove(position);
			if(selected.size() == 0) {
				hlvFriendsList.setVisibility(View.GONE);
			}
			horiAdapter.notifyDataSetChanged();
		}
	};

	
	private TextWatcher textChangedListener = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filters on every keystroke, including deletions back to empty, which restore the
			// full list.
			searchItems(s.toString());		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	 
	 View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if ( hasFocus ) {
				etSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
			}
			else {
				etSearch.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chats_select);
		
		LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.start_chat_select), this);
		
		isCallChatRoom = getIntent().getBooleanExtra(INTENT_IS_CALL_CHATROOM, false);
		receiverId = getIntent().getStringExtra(INTENT_ADD_GROUP_ID);
		roomMode = getIntent().getIntExtra(INTENT_CHAT_ROOM_MODE, -1);
		
		initLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Reloading here also picks up relation changes made while another screen was on top.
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
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_cm_title_bar_left :
			finish();
			break;
		case R.id.btn_common_bottom_left:
			finish();
			break;
		case R.id.btn_common_bottom_right:
			// Uses the same mode test as refreshList, so the Apply action always matches the kind
			// of list that was built.
			if(isCallChatRoom || receiverId != null || roomMode != -1) {
				addChatRoom();
			}
			else {
				startChatRoom();
			}
			break;
			
		default:
			break;
		}
	}
	
	
	public static void startChatCreateActivity(Activity activity, boolean isCallChatRoom, String receiverId, int roomMode) {
		Intent intent = new Intent(activity, ChatsCreateSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(INTENT_IS_CALL_CHATROOM, isCallChatRoom);
		intent.putExtra(INTENT_ADD_GROUP_ID, receiverId);
		intent.putExtra(INTENT_CHAT_ROOM_MODE, roomMode);
		activity.startActivity(intent);
	}
	
	/**
	 * The caller receives result code 5008 and gets RESULT_OK only after a successful 1355 reply
	 * in packetResultHandler.
	 */
	public static void startChatCreateActivityForResult(Activity activity, boolean isCallChatRoom, String receiverId, int roomMode) {
		Intent intent = new Intent(activity, ChatsCreateSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(INTENT_IS_CALL_CHATROOM, isCallChatRoom);
		intent.putExtra(INTENT_ADD_GROUP_ID, receiverId);
		intent.putExtra(INTENT_CHAT_ROOM_MODE, roomMode);
		activity.startActivityForResult(intent, 5008);
	}

	private void initLayout()
	{
		etSearch = (CommonEditText) findViewById(R.id.et_chats_select_friend_group);
		rlListLayout = (RelativeLayout) findViewById(R.id.rl_chats_select_list_body);
		lvList = (ListView) findViewById(R.id.lv_chats_select_list);
		hlvFriendsList = (HorizontialListView) findViewById(R.id.hlv_chats_select_add_member_user_list);
		hlvFriendsList.setVisibility(View.GONE);

		etSearch.addTextChangedListener(textChangedListener);
		etSearch.setOnFocusChangeListener(focusChangeListener);	
		ivListShadow = (ImageView) findViewById(R.id.iv_listview_shadow);
		
		listAdapter = new FriendsSelectAdapter(this, lvList, lItems, selected, userThumbLoader);
		listAdapter.setListShadow(ivListShadow);
		horiAdapter = new SelectedHorizontialAdapter(this);
		lvList.setAdapter(listAdapter);
		lvList.setOnItemClickListener(listItemClickListener);
		
		hlvFriendsList.setAdapter(horiAdapter);
		hlvFriendsList.setOnItemClickListener(horiClickListener);
		
		btnCancel = (Button)findViewById(R.id.btn_common_bottom_left);
		btnApply = (Button)findViewById(R.id.btn_common_bottom_right);

		btnCancel.setText(getString(R.string.cm_cancel_btn));		
		btnApply.setText(getString(R.string.cm_apply_btn));
		
		btnCancel.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		
	}
	
	public void refreshList() {
		if(talkSql != null) {
			// The four numeric arguments are passed through to the relation query as they stand.
			List<FRelationInfo> tempList = talkSql.getExecuteFRelation().getFRelationInfoList(2, 2, 2, 1);
			List<FRelationInfo> memList = new ArrayList<FRelationInfo>();
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			for(FRelationInfo info : tempList) {
				// Excludes the user's own entry, matched by the auth id stored under
				// MY_PROFILE_MY_ID.
				if(!spf.getString("MY_PROFILE_MY_ID", "").equals(info.getAuthId())) {
					memList.add(info);
				}
			}
			lItems.clear();
			if(isCallChatRoom || receiverId != null || roomMode != -1) {
				makeMemberList(memList);
			}
			else {
				lItems.addAll(memList);
			}
			// Points each pick at the newly loaded object with the same auth id, so the contains()
			// and indexOf() calls in the click listeners still find picks after a reload, even if
			// FRelationInfo compares by reference. Picks with no match keep their old object.
			for(int i = 0; i < selected.size(); i++) {
				for(FRelationInfo info : lItems) {
					if(info.getAuthId().equals(selected.get(i).getAuthId())) {
						selected.set(i, info);
					}
				}
			}
			
			if(listAdapter != null) {
				listAdapter.setAdapterData(lItems);
				listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void searchItems(String searchString ) {
		if(searchString.length() > 0) {
			ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();
			
			FRelationInfo info;
			for(int i = 0; i< lItems.size(); i++) {
				info = lItems.get(i);
				// A row matches if the text occurs in the name exactly, in the name ignoring case,
				// or in StringUtil.convertToChosung of the name; for example, "ab" matches a
				// friend named "ABC" through the lowercase test.
				if(info.getName().indexOf(searchString) != -1 ||
					info.getName().toLowerCase().indexOf(searchString.toLowerCase()) !=-1 ||
					StringUtil.convertToChosung(info.getName()).indexOf(searchString) != -1) {
					
					searchItem.add(info);
				}
				
			}
			listAdapter.setAdapterData(searchItem);
			
		}else {
			listAdapter.setAdapterData(lItems);
		}	
	}
	
	private void startChatRoom() {
		if(listAdapter != null) {
			SharedPreferences spf = getSharedPreferences("TALK", 0); 
			// With no picks only a toast appears; with one pick the room is opened with that
			// friend's auth id; with several, the user's own info is appended to `selected` before
			// the list is passed on.
			if(selected.size() == 0) {
				Toast.makeText(this, R.string.invite_friend_select_least_one, Toast.LENGTH_SHORT).show();
			}
			else if(selected.size() == 1) {
				TalkChatRoomActivity.startChatRoomActivity(this, spf.getString("MY_PROFILE_MY_ID", ""), 331331,selected.get(0).getAuthId(), true);
				finish();
			}
			else {
				selected.add(FRelationInfo.addMyInfo(spf, talkSql));
				TalkChatRoomActivity.startChatRoomActivity(this, spf.getString("MY_PROFILE_MY_ID", ""), 330330, selected, true);
				finish();
			}
		}
	}
	
	private void addChatRoom() {
		if(listAdapter != null) {
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			if(selected.size() == 0) {
				Toast.makeText(this, R.string.invite_friend_select_least_one, Toast.LENGTH_SHORT).show();
			}
			else {
				// Any mode other than 331331, including -1 when only isCallChatRoom or receiverId
				// was given, treats receiverId as an existing group and asks the server to add the
				// picked auth ids.
				if(roomMode != 331331) {
					ArrayList<String> ids = new ArrayList<String>();
					
					for(FRelationInfo fInfo : selected) {
						ids.add(fInfo.getAuthId());
					}

					String sessionId = spf.getString("SESSION_ID", "");
					//1355
					String sendData = TalkMakePacket.make1355(sessionId, receiverId, ids);
					// The reply reaches packetResultHandler with what set to 1355; the activity
					// stays open until that reply arrives.
					HttpSendTask task1355 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1355, false, "POST", this, 2, talkSql);
					task1355.executeTask("http://api1.chat-service.example:8080/message", "1355", "1355", sendData, sessionId);
				}
				else {
					// In mode 331331 no packet is sent: the current partner, looked up by
					// receiverId, is merged with the picks and the user's own info, and a room is
					// opened locally with 330330.
					FRelationInfo fInfo = relationMap.getFRelationInfo(receiverId);	
					selected.add(fInfo);
					selected.add(FRelationInfo.addMyInfo(spf, talkSql));
					TalkChatRoomActivity.startChatRoomActivity(this, spf.getString("MY_PROFILE_MY_ID", ""), 330330, selected, false);
					finish();
				}
			}
		}
	}
	
	/**
	 * Draws the picked names as a horizontal strip; it holds no copy of its own, so counts and
	 * rows always come straight from `selected`.
	 */
	public class SelectedHorizontialAdapter extends BaseAdapter
	{
		private LayoutInflater Inflater;
		public SelectedHorizontialAdapter(Context c)
		{
			Inflater = ( LayoutInflater )c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return selected.size();
		}

		@Override
		public Object getItem(int position) {
			return selected.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, since the strip is rebuilt after every change to
			// `selected`.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				// Recycles convertView when one is supplied and inflates a row only when none is
				// available.
				convertView = Inflater.inflate(R.layout.activity_chats_select_item_hori, parent, false);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_chats_add_member_hori_item);
			tvName.setText(selected.get(position).getUserName());
			return convertView;
		}
		
	}
	
	private void makeMemberList(List<FRelationInfo> friendsList) {
		//개인방
		if(roomMode == 331331) {
			for(FRelationInfo info : friendsList) {
				// Drops the current partner from the candidates. The break stops the for-each
				// right after the removal, because advancing its iterator over the modified list
				// would throw.
				if(info.getAuthId().equals(receiverId)) {
					friendsList.remove(info);
					break;
				}
			}
			lItems.addAll(friendsList);
		}
		else {
			// Loads the group's members once into a map keyed by auth id, so each friend is
			// excluded with a single lookup; for example, with members {a, b} and friends [a, c],
			// only c is offered.
			List<GUserRelationInfo> groupUserList = talkSql.getExecuteGRelation().getGUserRelations(receiverId);
			HashMap<String, GUserRelationInfo> groupUserMap = new HashMap<String, GUserRelationInfo>();
			for(GUserRelationInfo guInfo : groupUserList) {
				groupUserMap.put(guInfo.getAuthId(), guInfo);
			}
			
			for(FRelationInfo fInfo : friendsList){
				if(!groupUserMap.containsKey(fInfo.getAuthId())) {
					lItems.add(fInfo);
				}
			}
		}
	}
	
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = null;
			switch (msg.what) {
			//1355
			case 1355:
				// msg.obj is expected to be the Bundle that HttpSendTask delivers; the reply body
				// is read from its MSG_BODY_DATA key.
				data = (Bundle) msg.obj;
				if(data.containsKey("MSG_BODY_DATA"))
				{
					String bodyData = data.getString("MSG_BODY_DATA");
					TalkNewParse1355 parse = new TalkNewParse1355();
					if(parse.parse(bodyData))
					{
						// A positive retCode means success. The codes -503 and -502 end the user
						// session through OTOGlobalService. Any other code appears in a
						// network-check dialog, while a missing body or a failed parse shows the
						// same dialog without a code.
						if(parse.retCode > 0L)
						{
							setMessageInfo(parse.regDate);
							setResult(RESULT_OK);
							finish();
						}
						else {
							if(parse.retCode == -503L ||
									parse.retCode == -502L) {
								OTOGlobalService.startUserKill(ChatsCreateSelectActivity.this);
							}
							else {
								LayoutUtil.showDefaultDialog(ChatsCreateSelectActivity.this, getString(R.string.cm_cmt_check_network) +"(" +parse.retCode+")", getString(R.string.cm_ok_btn), null, true, null, null);
							}
						}
					}else{
						LayoutUtil.showDefaultDialog(ChatsCreateSelectActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					}
				}else{
					LayoutUtil.showDefaultDialog(ChatsCreateSelectActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
				}
				break;
				
			}
		}
	};
	
	/**
	 * Records the addition locally as a type-11 group message from the user, whose content lists
	 * the added auth ids, so the room history shows the change.
	 */
	private void setMessageInfo(long regDate) {
		if(selected.size() > 0){
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			String myId = spf.getString("MY_PROFILE_MY_ID", "");
			MsgInfo msgInfo = new MsgInfo(myId);
			msgInfo.setIsGroup(1);
			msgInfo.setSenderId(myId);
			msgInfo.setReadCheck(2);
			msgInfo.setGroupId(receiverId);
			msgInfo.setTemp3(receiverId);
			msgInfo.setMsgType(11);
			// Uses the server's regDate unless it is -1; in that case the current time is
			// converted with TimeManager.milliTimeToNanoTime.
			if(regDate != -1) {
				msgInfo.setMsgTime(regDate);
			}
			else{
				msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));
			}
			msgInfo.setSendCount(1);
			msgInfo.setMsgId(System.currentTimeMillis() +"");
			
			String msgContents = "";
			for(FRelationInfo info : selected) {
				msgContents += info.getAuthId()+",";
			}
			// Strips the trailing comma, so for picks a and b, "a,b," becomes "a,b".
			if(!TextUtils.isEmpty(msgContents) && msgContents.length() > 2){
				msgContents = msgContents.substring(0, msgContents.length()-1);
			}
			msgInfo.setMsgContent(msgContents);
			
			// If the ARIACipher cannot be built from DBEN_KEY, the exception is swallowed and null
			// is passed to receiveMessageCommit.
			ARIACipher cipher = null;
			try {
				cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));
			} catch (Exception e) {
			}

			talkSql.getExecuteChatRoom().receiveMessageCommit(this, true, msgInfo, receiverId, "", cipher, null);
		}
	}
}
