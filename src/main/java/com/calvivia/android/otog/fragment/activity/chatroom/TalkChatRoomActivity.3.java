package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.dialog.DialogMessageStateGroup;
import com.calvivia.android.otog.dialog.DialogMessageStateSingle;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.audio.AudioRecorder;
import com.calvivia.android.otog.utils.audio.OTOAudioManager;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkChatRoomActivity extends BaseFragmentActivity
{
	private ChatDisconnectMsgSocket chatDisconnectMsgSocket;
	private LinearLayout llBase;
	private View vHeaderAddBlock;
	private ARIACipher cipher;
	private boolean isRetry;
	private boolean isSyncMessage;
	private boolean isScrollListener;
	private boolean isGlobalUnReadAudioReflush;
	private String subCtr;
	private Vibrator vibrator;
	private ListView lvChatRoom;
	private View headerView;
	private boolean isStartVoiceMode;
	private DialogMessageStateSingle singleMsgStateDialog;
	private DialogMessageStateGroup groupMsgStateDialog;
	private int chatUserMode;
	private int inputMode;
	private String receiverId;
	private int isGroup;
	private int isDelete;
	private boolean isFirstAddView;
	private MessageListAdapter messageListAdapter;
	private ArrayList<MsgInfo> messageList;
	private Map<String, MsgInfo> messageMap;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Object> sendMsgMaps;
	private List<MsgInfo> activityResultSendMap;
	private boolean isSocketClose;
	private String chatTitle;
	private boolean isAutoPlay;
	private List<MsgInfo> audioList;
	private OTOAudioManager audioManager;
	private Emoticon emoticonView;
	private ImageView ivEmoticon;
	private RelativeLayout rlChangeInputMode;
	private ImageButton ibtnChangeInputMode;
	private RelativeLayout rlTextSend;
	private LinearLayout llModeText;
	private LinearLayout llActionEmoticon;
	private ExEditText etTxtMsg;
	private DialogEmoticon dialogEmoticon;
	private boolean isPositionLast;
	private String strActionEmoticonId;
	private MessageStateUtil messageStateUtil;
	private ChatRoomInfo chatRoomInfo;
	private TextView txTitle;
	private TextView txMemCount;
	private TextView tvOtherCnt;
	private LinearLayout llLeft;
	private LinearLayout llRight0;
	private LinearLayout llRight1;
	private LinearLayout llRight2;
	private int otherRoomCount;
	private BaseFragmentActivity.PushListener pushListener;
	private BaseFragmentActivity.BindListener bindListener;
	private MsgInfo curBarInfo;
	private View.OnClickListener titleBtnClick;
	private boolean isAliveActivity;
	private Emoticon.OnEmoticonSelect onEmoticonSelect;
	private DialogEmoticon.OnEmoticonBackPressListener onEmoticonBackPressListener;
	public AudioTrack.OnPlaybackPositionUpdateListener oppuListener;
	private AudioRecorder.OnAudioRecordListener onAudioRecordListener;
	protected BroadcastReceiver homeKeyPressReceiver;
	private BroadcastReceiver screenChangedReceiver;
	private Handler mHandler;
	private ChatDisconnectMsgSocket.ChatDisconnectMsgListener chatDisconnectMsgListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// Saved state is restored before the views are built. On restore, initIntent is skipped
		// and messageStateUtil is re-initialised from the existing relation map instead.
		if(savedInstanceState!=null)loadSaveInstanceState(savedInstanceState);
		// The window feature must be requested before setContentView. setTitleBar then applies the
		// custom title layout with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chatroom_center);
		OTOGlobalApplication global = (OTOGlobalApplication)getApplication();		
		chatDisconnectMsgSocket = global.getChatDisconnectMsgSocket();

		setTitleBar("");		
		setPushListener(pushListener);
		
		// 복호화 부분
		try {
			SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
			// Any exception leaves cipher null, and that null is later passed on to message
			// queries.
			cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));	
		} catch (Exception e) {
		}
		
		CountryItem cItem = cUtil.countryISOTable.get(DeviceInfoUtil.getSubCtr(this));
		// Empty when the device's country code is not in the table.
		subCtr = cItem == null ? "" : cItem.strUniqueId;
		
		//채팅방관련 기타 Util 을 초기화 한다.
		initUtil();
		//인텐트로 부터 채팅방정보를 기억한다.
		if(savedInstanceState==null)initIntent();
		else messageStateUtil.init(relationMap, talkSql);
		//뷰를 초기화 한다.
		initView();
		//인텐트에 달려있는 데이터로 부터 채팅방의 정보를 가져온다.		
		processIntent();	
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

	}

	private boolean sendingCheckaddMessageFindFriend(int index, MsgInfo messageInfo, boolean isBefore, boolean isDeleteUpdate)
	{
		// Messages whose id starts with "-" are still pending on the disconnect socket. They are
		// not added here; false tells the caller to collect them and add them later through
		// sendingFailaddMessageFindFriend.
		if(messageInfo.getMsgId().startsWith("-") && chatDisconnectMsgSocket!=null)
		{		
			return false;
		}
		else
		{
			addMessageFindFriend(index, messageInfo, isBefore, isDeleteUpdate);
		}
		return true;
	}

	private void sendingFailaddMessageFindFriend(int index, MsgInfo messageInfo, boolean isBefore, boolean isDeleteUpdate)
	{
		// For a pending message the index is always forced to -1, whatever the caller passed.
		// Media found on the socket takes its upload progress and content from the socket's copy.
		// Otherwise a pending text packet is tracked in sendMsgMaps under its packet sequence. A
		// searchSendMsg result of -1 means no packet, and the message is added without being
		// tracked.
		if(messageInfo.getMsgId().startsWith("-") && chatDisconnectMsgSocket!=null)
		{		
			MsgInfo msgInfo = chatDisconnectMsgSocket.searchSendMedia(messageInfo.getCheckMsgId());
			if(msgInfo!=null)
			{
				messageInfo.setUploadProgress(msgInfo.getUploadProgress());
				messageInfo.setUploadMax(msgInfo.getUploadMax());
				messageInfo.setMsgContent(msgInfo.getMsgContent());
				messageInfo.setSending(false);
				messageInfo.setUpload(true);
				index = -1;				
			}
			else
			{
				int packetSeq = chatDisconnectMsgSocket.searchSendMsg(messageInfo.getCheckMsgId());
				if(packetSeq!=-1)
				{
					messageInfo.setSending(true);
					sendMsgMaps.put(packetSeq, messageInfo);
				}
				
				index = -1;
			}			
		}
		addMessageFindFriend(index, messageInfo, isBefore, isDeleteUpdate);
		return;
	}
	
	private void getTitileLoad()
	{
		
		if(receiverId!=null)
		{		
			if(isGroup ==1)
			{				
				vHeaderAddBlock.setVisibility(View.GONE);	
				if(talkSql!=null)			
				{
					GRelationInfo gRelationInfo = relationMap.getGRelationInfo(receiverId);
					if(gRelationInfo!=null && gRelationInfo.getIsDelete()==1)isDelete =1;
					
					// A deleted group room closes the activity. The method still runs to the end
					// after finish.
					if(gRelationInfo!=null && gRelationInfo.getIsDelete()==1)
					{	
						closeRightMenu();
						finish();
					}

					if(gRelationInfo!=null)chatTitle = getGroupRoomName(gRelationInfo, false);
					else chatTitle = "Chat";
				}
			}
			else if(talkSql!=null) //개인쳇이면, 관계값을 가져오고, 타이틀로 텍스트를 설정
			{
				FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
				if(chatfriendsInfo!=null && chatfriendsInfo.getIsDelete ()==1)isDelete =1;

				if(chatfriendsInfo!=null)
				{					
					ChatRoomInfo info = null;
					// The cached room info is reused here; onResume clears it and queries it again
					// on every resume.
					if (chatRoomInfo != null)
						info = chatRoomInfo;
					else {
						info = talkSql.getExecuteChatRoom().searchChatRoomInfo(receiverId, isGroup);
						chatRoomInfo = info;
					}

					if(info != null && !TextUtils.isEmpty(info.getRoomName()))
					{
						chatTitle = info.getRoomName();
					}
					else
					{
						chatTitle = chatfriendsInfo.getUserName();
					}
				
					// When the relation state is 3 or the friend is blocked, the add/block header
					// is always hidden.
					if(chatfriendsInfo.getRelationState() == 3 || chatfriendsInfo.getIsBlock()==1)
					{
						vHeaderAddBlock.setVisibility(View.GONE);
						llRight0.setVisibility(View.VISIBLE);
					}
					else
					{
						// On the first pass the header and right button are left as they are
						// unless isDelete is 2. Later passes first reset them to the hidden-header
						// state.
						if(isFirstAddView)
						{
							isFirstAddView=false;
							// isDelete is only overwritten from chatRoomInfo at the end of this
							// method. This check therefore sees the value from before this call,
							// or the 1 set just above.
							if(isDelete==2)
							{
								vHeaderAddBlock.setVisibility(View.VISIBLE);
								llRight0.setVisibility(View.GONE);								
							}
						}
						else
						{
							vHeaderAddBlock.setVisibility(View.GONE);
							llRight0.setVisibility(View.VISIBLE);	
							if(isDelete==2)
							{
								vHeaderAddBlock.setVisibility(View.VISIBLE);
								llRight0.setVisibility(View.GONE);								
							}
						}
					}
				}
				else chatTitle = "Chat";
			}
		}
		else 
		{
			// With no receiverId the title comes from getGroupRoomName with null info, and the
			// user mode is fixed to 330330.
			vHeaderAddBlock.setVisibility(View.GONE);	
			chatTitle = getGroupRoomName(null, false);
			chatUserMode = 330330;
		}
		setTitleMessage(chatTitle, true);
		// Defaults to 2 when there is no room info, which enables the input buttons below.
		isDelete=2;
		if(chatRoomInfo!=null)isDelete = chatRoomInfo.getIsDelete();
	
		if(messageListAdapter!=null)messageListAdapter.setEmoticonResource(emoticonResource);
		if(emoticonResource!=null)emoticonView.setEmoticonResource(emoticonResource);
		if(dialogEmoticon!=null)dialogEmoticon.setEmoticonResource(emoticonResource);	
		if(chatUserMode==-1)chatUserMode = 330330;
		
		if(talkSql!=null)
		{
			otherRoomCount = talkSql.getExecuteChatRoom().receiveMessageCount(receiverId, isGroup);
		}

		
		//업데이트 시킨다.
		sattleLiteInitView();		
		updateDeleteChatRoom();

		setOtherMsgCount(true);
		
		if(isDelete == 2)startInputButton();
		
		// Created only once; later calls reuse the same dialog.
		if(dialogEmoticon == null)dialogEmoticon = new DialogEmoticon(this, onEmoticonSelect, onEmoticonBackPressListener, emoticonResource, talkSql);
		
		
		if(isGroup ==1)
		{
			messageStateUtil.updateGroupUserMap();
			asyncMessageListNotifyDataSetChanged();
		}

	}

	private void startInputButton()
	{
		SharedPreferences spfCommon = getSharedPreferences("COMMON", MODE_PRIVATE);		
		// The literal already ends in "_", so the key gets a double underscore. For example,
		// chatUserMode 331331 and receiverId "abc" give "CHAT_MODE__S_abc". Any other mode uses
		// "G".
		String key = String.format("%s_%s_%s", "CHAT_MODE_", chatUserMode == 331331 ? "S" : "G",receiverId);		
		// 1 selects voice input and is the default when nothing is stored. isStartVoiceMode
		// overrides the stored value.
		inputMode = spfCommon.getInt(key, 1);
		if(isStartVoiceMode)
		{
			inputMode = 1;
		}
		if(inputMode==1)
		{
			ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button);
			rlChangeInputMode.setBackgroundResource(R.drawable.color_023_btn);
			
			visableVoiceRecordButton();
			rlTextSend.setVisibility(View.GONE);
			ibtnChangeInputMode.setVisibility(View.VISIBLE);
			rlChangeInputMode.setVisibility(View.VISIBLE);
		}
		else
		{
			ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button_disable);
			rlChangeInputMode.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
			
			llModeText.setVisibility(View.VISIBLE);
			goneVoiceRecordButton();
			// In text mode the send button replaces the mode toggle only while the draft has
			// non-blank text.
			if(etTxtMsg.getText().toString().trim().length()>0)
			{
				rlTextSend.setVisibility(View.VISIBLE);
				ibtnChangeInputMode.setVisibility(View.GONE);
				rlChangeInputMode.setVisibility(View.GONE);		
			}
			else
			{
				rlTextSend.setVisibility(View.GONE);
				ibtnChangeInputMode.setVisibility(View.VISIBLE);
				rlChangeInputMode.setVisibility(View.VISIBLE);		
			}				
		}		
	}

	private void getFistDataLoad()
	{
		List<MsgInfo> msgList = null;
		boolean isBefore = false;
		// Scrolling is detached and isSyncMessage stays true for the whole bulk insert, until it
		// is cleared below.
		isSyncMessage = true;
		isScrollListener = false;
		lvChatRoom.setOnScrollListener(null);
		List<MsgInfo> sendFailList = new ArrayList<MsgInfo>();
		
		// Jump to the bottom on new rows when the list starts empty or when messages queued from
		// an activity result are about to be shown.
		if(messageList.size()==0 || activityResultSendMap.size()>0)
		{		
			lvChatRoom.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);			
		}			
		
		
		if(receiverId!=null)
		{
			isGlobalUnReadAudioReflush = true;
			long queryTime = -1;
			if(messageList.size()>0)
			{
				MsgInfo info = messageList.get(messageList.size()-1);
				queryTime = info.getMsgTime();				
			}
			else
			{
				isBefore = true;
			}	
			
			msgList = talkSql.getExecuteMsg().getMessageItems(receiverId, isGroup, queryTime, isBefore, 20, cipher, this);
			
			
			// Loading older history: every row is inserted at index 0. Deferred pending messages
			// are then inserted in reverse, so they keep their original relative order.
			if(isBefore)
			{
				for(int i=0;i<msgList.size();i++)
				{
					MsgInfo messageInfo = msgList.get(i);
					if(!sendingCheckaddMessageFindFriend(0, messageInfo, true, false))sendFailList.add(messageInfo);		
				}
				
				for(int i=sendFailList.size()-1;i>=0;i--)
				{
					MsgInfo messageInfo = sendFailList.get(i);
					sendingFailaddMessageFindFriend(0, messageInfo, true, false);
				}
			}
			else
			{
				// Loading newer rows after the last shown message: the list is walked backwards
				// with index -1.
				for(int i=msgList.size()-1;i>=0;i--)
				{
					MsgInfo messageInfo = msgList.get(i);
					if(!sendingCheckaddMessageFindFriend(-1, messageInfo, false, false))sendFailList.add(messageInfo);	
				}
			}
		}
		
		for(int i=0,size=activityResultSendMap.size();i<size;i++)
		{
			MsgInfo msgInfo = activityResultSendMap.get(i);
			commitMessageDisplay(msgInfo, true);
		}
		
		// isBefore is only set when receiverId is non-null, so msgList is never null here. Fewer
		// than the 20 requested rows means no older history is left, so the load-more header is
		// removed.
		if(isBefore && msgList.size()<20)
		{
			if(lvChatRoom.getHeaderViewsCount()>0)lvChatRoom.removeHeaderView(headerView);			
		}
		
		if(receiverId!=null)
		{			
			if(isPositionLast)unsyncMessageListNotifyDataSetChanged(messageList.size()+msgList.size(), false);
			else unsyncMessageListNotifyDataSetChanged(-1, false);			
		}
		
		isRetry = false;
		mHandler.sendEmptyMessageDelayed(800025, 200);
		
		isSyncMessage = false;

		//매체정보를 매체전송 소켓으로 등록시킨다.
		for(int i=0,size=activityResultSendMap.size();i<size;i++)
		{				
			MsgInfo msgInfo = activityResultSendMap.get(i);
			chatDisconnectMsgSocket.addSendMediaData(msgInfo, msgInfo.getSendOriPath(), msgInfo.getSendThumbPath(), receiverId, isGroup);
		}
		
		chatDisconnectMsgSocket.sendMediaStart();			
		activityResultSendMap.clear();
	}
	
	
	private void setTitleBar(String title)
	{		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_chatroom);
		txTitle = (TextView)findViewById(R.id.tv_cm_title_bar_title);
		txMemCount = (TextView)findViewById(R.id.tv_cm_title_bar_mem_count);
		tvOtherCnt = (TextView)findViewById(R.id.tv_cm_title_bar_other_count);
		llLeft = (LinearLayout)findViewById(R.id.ll_cm_title_bar_left);
		llRight0 = (LinearLayout)findViewById(R.id.ll_cm_title_bar_right_0);
		llRight1 = (LinearLayout)findViewById(R.id.ll_cm_title_bar_right_1);
		llRight2 = (LinearLayout)findViewById(R.id.ll_cm_title_bar_right_2);
		
		llRight0.setVisibility(View.GONE);
		llRight1.setVisibility(View.GONE);
		txTitle.setText(title);
		
		llLeft.setOnClickListener(titleBtnClick);
		llRight0.setOnClickListener(titleBtnClick);
		llRight1.setOnClickListener(titleBtnClick);
		llRight2.setOnClickListener(titleBtnClick);
		
	}
	
	//다른 방의 안읽은 메시지 개수를 표시한다.
	private void setOtherMsgCount(boolean isHandler)
	{
		// true updates the counter directly on the calling thread; false posts the same update to
		// mHandler.
		if(isHandler)
		{
			tvOtherCnt.setVisibility(otherRoomCount<=0 ? View.GONE : View.VISIBLE);
			tvOtherCnt.setText(otherRoomCount>0 ? String.valueOf(otherRoomCount) : "");
		}
		else
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run() 
				{
					tvOtherCnt.setVisibility(otherRoomCount<=0 ? View.GONE : View.VISIBLE);
					tvOtherCnt.setText(otherRoomCount>0 ? String.valueOf(otherRoomCount) : "");
				}
			});
		}
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		isAliveActivity = true;
		//소켓 수신자를 등록한다.
		chatDisconnectMsgSocket.setChatDisconnectMsgListener(chatDisconnectMsgListener);
		isSocketClose = false;
		
		//OTOAudioManager를 재시작한다.****************************
		if(audioManager == null)audioManager = new OTOAudioManager();
		audioManager.init(this, null, false);
		audioManager.setUpdateListener(oppuListener, null);
		audioManager.setOnAudioRecordListener(onAudioRecordListener);
		//***********************************************


		if(!isResumeLockActivity )
		{
			if (receiverId != null) {
				chatRoomInfo = null;
				chatRoomInfo = talkSql.getExecuteChatRoom().searchChatRoomInfo(receiverId, isGroup);
			}
			settingWallPaper(chatRoomInfo);
			
			getFistDataLoad();
			getTitileLoad();

			super.setBindListener(bindListener);
			bindTalkService();
		}//화면상에 패턴잠금이 해제가 되어 있는경우에만 새로고침 시킨다.

		
		//홈키 리시버 등록***********************************************************************************
		IntentFilter homefilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		registerReceiver(homeKeyPressReceiver, homefilter);		
		//*******************************************************************************************************************
		
		//화면 변화 리시버 등록*********************************************************************************************
		IntentFilter orientFilter = new IntentFilter();
		orientFilter.addAction("CONFIGURATION_CHANGE_ON_SCREEN");
		registerReceiver(screenChangedReceiver, orientFilter);		
		//**************************************************************************************************************
		setAppLanguage();
		
		if(bigImageLoader!=null) bigImageLoader.resume();
		
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		// This key must be built exactly as in onPause, or the saved draft is not found. For
		// example, isGroup 2 and receiverId "abc" give "CHAT_LAST_MESSAGE_S_abc". A null
		// receiverId is formatted as "null".
		String key = String.format("%s_%s_%s", "CHAT_LAST_MESSAGE", isGroup == 2 ? "S" : "G",receiverId);
		String lastMsg = spf.getString(key, "");
		Spannable sp = StringUtil.getImoticonSpannable(this, lastMsg, emoticonResource, false);
		if(sp != null)
		{
			etTxtMsg.setText(sp);
		}
		else
		{
			etTxtMsg.setText(lastMsg);
		}
		refreshRightMenu();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		isAliveActivity = false;
		NotiUtil.resetBadgeCount(this, talkSql, globalSql);
		if(screenChangedReceiver!=null)unregisterReceiver(screenChangedReceiver);
		if(homeKeyPressReceiver!=null)unregisterReceiver(homeKeyPressReceiver);
		
		isSocketClose = true;
		//OTOAudioManager를 릴리즈시킨다.****************************
		if(audioManager!=null)audioManager.release();
		//***********************************************
		
		
		if(dialogEmoticon!=null && dialogEmoticon.isShowing())dialogEmoticon.cancel();
		ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);
		
		if(llActionEmoticon.getVisibility()==View.VISIBLE)
		{
			llActionEmoticon.setVisibility(View.GONE);
			 strActionEmoticonId = "";  
			setSendAvailable(etTxtMsg.getText().toString().length());	
		}				

		//오디오 관련 지연 메시지를 제거한다.
		mHandler.removeMessages(800025);
		//재생중인 메시지의 재생 리소스를 해제한다.
		if(messageListAdapter!=null)playResourceRelease(messageListAdapter.getPlayMessageInfo());
		
		
		//전역서비스가 살아있다면 리스너를 해제하고 채팅 소켓을 끊는다.***********************************
		if(globalService!=null)
		{			
			globalService.delayMessage.setOnDelayMessageListener(null);
			globalService.setIsInChatRoom(false);	
			globalService.disconnectChatSocket();
			unBindTalkService();
		}
		//*****************************************************************************************************
		
		if(audioList.size()>0) 
		{
			stopAutoPlayAnimation();
			isAutoPlay = false;
		}
		if(etTxtMsg.getText().toString().trim().length() == 0 && rlTextSend.getVisibility() ==  View.VISIBLE){
			llModeText.setBackgroundResource(R.drawable.cm_stroke_gray_2_l_r_u);
			inputMethodManagerHide();
		}

		if(singleMsgStateDialog!=null && singleMsgStateDialog.isShowing())singleMsgStateDialog.cancel();
		if(groupMsgStateDialog!=null && groupMsgStateDialog.isShowing())groupMsgStateDialog.cancel();

		if(dialogEmoticon!=null && dialogEmoticon.isShowing())dialogEmoticon.cancel();
		if((emoticonView.getVisibility()==View.VISIBLE))
		{
			emoticonView.setVisibility(View.GONE);
			emoticonView.emoticonHide();
		}
		
		curBarInfo = null;

		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		// Saves the draft under the same key onResume reads. commit writes synchronously before
		// the pause completes.
		String key = String.format("%s_%s_%s", "CHAT_LAST_MESSAGE", isGroup == 2 ? "S" : "G", receiverId);
		spf.edit().putString(key, etTxtMsg.getText().toString()).commit();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(messageList!=null)messageList.clear();
		if(messageMap!=null)messageMap.clear();
		
		//이벤트를 모두 remove 해줘야한다.
		if(llBase!=null)
		{
			llBase.setOnClickListener(null);
			llBase.setClickable(false);
		}
	}

}
