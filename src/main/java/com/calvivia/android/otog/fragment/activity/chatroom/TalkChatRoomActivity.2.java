package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.lib.satellitemenu.view.SatelliteMenu;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.activity.maps.MapViewActivity;
import com.calvivia.android.otog.activity.maps.MapViewMarkerActivity;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogEditTextInput;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.dialog.DialogGroupNotice;
import com.calvivia.android.otog.dialog.DialogGroupNoticeWrite;
import com.calvivia.android.otog.dialog.DialogMediaSelectMode;
import com.calvivia.android.otog.dialog.DialogMessageStateGroup;
import com.calvivia.android.otog.dialog.DialogMessageStateSingle;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.DialogSelected;
import com.calvivia.android.otog.dialog.DialogThreeSelected;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.dialog.right.ChatroomRightSlideDialog;
import com.calvivia.android.otog.fragment.activitys.ChangeChatRoomNameActivity;
import com.calvivia.android.otog.fragment.activitys.ChangeGroupChatEditActivity;
import com.calvivia.android.otog.fragment.activitys.ChatMessageViewAll;
import com.calvivia.android.otog.fragment.activitys.ChatSetttingActivity;
import com.calvivia.android.otog.fragment.activitys.ChatsCreateSelectActivity;
import com.calvivia.android.otog.fragment.activitys.ImageSelect;
import com.calvivia.android.otog.fragment.activitys.ImageSelectConfigActivity;
import com.calvivia.android.otog.fragment.activitys.InboundNumberSettingActivity;
import com.calvivia.android.otog.fragment.activitys.MediaGalleryActivity;
import com.calvivia.android.otog.fragment.activitys.MyInfoLogInActivity;
import com.calvivia.android.otog.fragment.activitys.QNAListActivity;
import com.calvivia.android.otog.fragment.activitys.RateCountrySelect;
import com.calvivia.android.otog.fragment.activitys.VoiceQuality;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DelayMessage;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.audio.AudioRecorder;
import com.calvivia.android.otog.utils.audio.OTOAudioManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.socket.chat.ChatSocket;
import com.calvivia.android.otog.utils.socket.file.download.TalkHttpDownloadTask;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1300;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1303;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1340;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.AnimationImageView;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TalkChatRoomActivity extends BaseFragmentActivity {
	private static long lastPlayTime = 0;
	private int VOICE_CANCEL_MARGIN;
	
	private ChatDisconnectMsgSocket chatDisconnectMsgSocket;
	private ImageView ivChatroomShadow; // 채팅방의 shadow
	
	private View vHeaderAddBlock;

	// inputMode
	private final int INPUT_MODE_TEXT = 0;
	private final int INPUT_MODE_VOICE = 1;
	private final int INPUT_MODE_SEND = 2;
	
	private ARIACipher cipher = null;

	private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private final Lock writeLock = readWriteLock.writeLock();

	private boolean isRetry = false;
	private boolean isSyncMessage = false;
	private boolean isScrollListener = false;
	private boolean isGlobalUnReadAudioReflush = false;
	private int isMoreProcess = 0;
	private String subCtr = "";
	private int isOrientation = 0;
	private Vibrator vibrator = null;
	//sound pool
	private AudioManager aManager = null;
	private SoundPool soundPool = null;
	private int soundBeep = 0;
	
	private View rootView = null;

	private ListView lvChatRoom = null;
	private View headerView = null;
	private RelativeLayout rlPatternView = null; // 패턴 뷰
	private ImageView ivChatRoomBackPic = null; // 메세지 리스트 백그라운드 사진

	private boolean isFling = false; // 스크롤 중인지? 여부
	private boolean isStartVoiceMode = false; // 음성 녹음 (보이스 모드 시작 시)

	private SatelliteMenu smSingleMenu = null;
	private Toast errorToast = null;
	private Toast netErrorToast = null;
	private ChatroomRightSlideDialog rightSlideDialog = null;

	private DialogMessageStateSingle singleMsgStateDialog = null; // 1:1상태창
	private DialogMessageStateGroup groupMsgStateDialog = null; // 1:다(그룹)상태창

	// 331331: 1:1 채팅, 330330: 그룹 채팅
	private int chatUserMode = 331331;
	private int inputMode = INPUT_MODE_VOICE; // 현재 보이스 모드인지.
	private String receiverId = null; // 채팅룸 id S일때 authID, G일때 groupid
	private ArrayList<FRelationInfo> chatMemList = null;
	private String chatRoomId = null;
	private int isGroup = 1; // 1 -그룹, 2 - 1:1
	private int isDelete = 2;
	private boolean isFirstAddView = true;
	private MessageListAdapter messageListAdapter = null;
	private ArrayList<MsgInfo> messageList = new ArrayList<MsgInfo>(); // 채팅화면 메시지 리스트
	private ArrayList<MsgInfo> syncMessageList = new ArrayList<MsgInfo>(); // 채팅화면 싱크 메시지 리스트
	private Map<String, MsgInfo> messageMap = new HashMap<String, MsgInfo>(); // 키가 메시지 id인 맵.
	private Map<String, MsgInfo> displayMediaMsgMap = new HashMap<String, MsgInfo>();
	private Map<String, MsgInfo> displayMsgMap = new HashMap<String, MsgInfo>();
	
	private Map<String, FRelationInfo> senderMap = new HashMap<String, FRelationInfo>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Object> sendMsgMaps = new HashMap<Integer, Object>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> requestFInfoMaps = new HashMap<Integer, String>();
	private List<MsgInfo> activityResultSendMap = new ArrayList<MsgInfo>();
	
	private boolean isTouch = false; // 메시지리스트에 터치가 되었는지 여부
	private boolean isSocketClose = false; // 소켓 접속이 끊겼는지 여부.

	private int asyncNotify = 0; // 싱크 노티파이를 위한 값.
	private final long ASYNC_NOTIFY_DELAY_TIME = 200; // 싱크가 너무 자주 일어나지 않도록 텀을 두기.

	private int startAsync = 0; // 몇 번째 싱크인지.

	private int isAlertBlock = 2;
	private int isBlock = 2;
	private int isFavorite = 2;
	private String chatTitle = "";

	private boolean isTrue = false;

	private LinearLayout llAudioMouse = null; // 음성 각 넘기는 레이아웃
	private LinearLayout llAudioMouseClose = null; // 음성 닫는 레이아웃
	private ImageView ivAudioMouseAuto = null; // 음성 자동(autoplay) 이미지
	private ImageView ivAudioMouseAutoPlay = null; // 음성 자동(autoplay) 메세지 팝업 뷰
	private TextView tvAudioMouseCount = null; // 음성 자동 카운트 텍스트뷰
	private LinearLayout llAudioMouseNext = null; // 음성 다음
	private LinearLayout llRecordCerVer = null;
	private RelativeLayout rlRecordeVoice = null; // 보이스 녹음 버튼 뷰
	private ImageView ivRing1 = null; // 보이스 모드 ring img 뷰
	private ImageView ivRing2 = null; // 보이스 모드 ring img 뷰
	private ImageView ivRing3 = null; // 보이스 모드 ring img 뷰

	private DialogProgress dpTopMove = null;

	private float voiceStartX = 0.0f;
	private float voiceStartY = 0.0f;
	private boolean isAutoPlay = false; // 음성 자동 오토플레이 여부.
	private List<MsgInfo> audioList = new ArrayList<MsgInfo>(); // 오디오 메세지 리스트
	private OTOAudioManager audioManager = new OTOAudioManager();
	private String voiceFileName = null;
	private long recordFileSize = 0;

	private int cancelImgHeight = -1;
	private int cancelImgY = -1;
	private int[] locationTarget = new int[2];

	private LinearLayout llNewMessage = null; // 새 메세지 알림

	private ILImageView ivNewMessage = null; // 새메세지 사진
	private TextView tvNewMessageNick = null; // 새 메세지 닉네임

	private LinearLayout llChatInput = null; // 채팅 인풋 뷰

	private Emoticon emoticonView = null;

	private RelativeLayout rlEmoticonBtn = null; // 채팅창 기본 이모티콘 뷰
	private ImageView ivEmoticon = null; // 채팅창 기본 이모티콘 이미지 뷰

	private RelativeLayout rlChangeInputMode = null; // 채팅 모드 변경
	private ImageButton ibtnChangeInputMode = null; // 채팅 모드 변경이미지

	private RelativeLayout rlTextSend = null;

	private LinearLayout llModeText = null; // 채팅창 텍스트 뷰
	private LinearLayout llActionEmoticon = null;
	private AnimationImageView ivActionEmoticon = null;

	private ExEditText etTxtMsg = null; // 채팅창 텍스트

	private DialogEmoticon dialogEmoticon = null;

	private String saveCurStr = "";

	public boolean isNoImage = false;

	private int emoticonHeight = -1;

	private int beforeInputType = 0;
	private boolean isPositionLast = true;

	private String strActionEmoticonId = "";

	private MsgInfo delMsgInfo = null;

	private int emoticonTextSize = -1;

	private MessageStateUtil messageStateUtil = new MessageStateUtil();
	
	private boolean IS_GROUP_GREATE_NAME = true;
	
	private ChatRoomInfo chatRoomInfo = null;

	private TextView txTitle = null;
	private TextView txMemCount = null;
	private TextView tvOtherCnt = null;
	private LinearLayout llLeft = null;

	private LinearLayout llRight0 = null;
	private LinearLayout llRight1 = null;
	private LinearLayout llRight2 = null;
	
	private int otherRoomCount = 0;
	private BaseFragmentActivity.PushListener pushListener = new BaseFragmentActivity.PushListener() {
		@Override
		public void onNewMessage() {
			if (globalService != null) {
				globalService.delayMessage.processDelayStart();
			}
		}
	};
	
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		@Override
		public void onServiceConnected() {
			if (!isSocketClose && globalService != null) {
				globalService.setIsInChatRoom(true);
				globalService.delayMessage.setOnDelayMessageListener(onDelayMessageListener);
				String sessionId = getSharedSessionId();
				globalService.connectChatSocket(sessionId, socketCtoSListener, socketStoCListener);
				globalService.setChatReceiverInfo(receiverId, isGroup);
				
				if (!getIntent().getBooleanExtra("INTENT_SHARED_IS_VIDEO",false)) {
					ArrayList<String> sendFileList = getIntent().getStringArrayListExtra("INTENT_SHARED_PATH_LIST");
					if (sendFileList != null && sendFileList.size() > 0) {
						getIntent().putStringArrayListExtra("INTENT_SHARED_PATH_LIST", null);
						ImageSelectConfigActivity.startImageSelConfigActivityForResult(TalkChatRoomActivity.this, sendFileList,getChatRoomPath());
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected() {
		}
	};
	
	// CREATE GROUP.
	private String createGroupName = null; 
	private DialogEditTextInput.OnInputResultListener nameResultListener = new DialogEditTextInput.OnInputResultListener() {
		@Override
		public void onInputResult(String editString) {
			createGroupName = editString;
			createGroup(editString);
		}

		@Override
		public void onCancel() {
			finish();
		}
	};
	
	private MsgInfo curBarInfo = null;
	
	public TalkChatRoomActivity() {
		super();

		titleBtnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_cm_title_bar_left:
					closeRightMenu();
					finish();
					break;
				case R.id.ll_cm_title_bar_right_0:
					if(Build.VERSION.SDK_INT < 9){
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.dial_os_ver_err),getString(R.string.cm_ok_btn), null, false, null, null);
						return;
					}
					
					if (globalService!=null && globalService.freeCallingMapper.isForceFinish){
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.call_error_unregist), getResources().getString(R.string.cm_ok_btn), null, true, null, null);
						return;
					}
								
					if (globalService.isCall()) {
						Intent msgIntent = new Intent(TalkChatRoomActivity.this, FreeCalling.class);
						msgIntent.putExtra("S", receiverId);
						startActivity(msgIntent);
					} else {
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cannot_perform_msg), getResources().getString(R.string.cm_ok_btn), null, true, null, null);
					}
					break;
				case R.id.ll_cm_title_bar_right_1:
					GRelationInfo gRelationInfo = relationMap.getGRelationInfo(receiverId);
					if (gRelationInfo != null && !TextUtils.isEmpty(gRelationInfo.getNotice())) {
						DialogGroupNotice dlgGroupNoti = new DialogGroupNotice(TalkChatRoomActivity.this, gRelationInfo, userThumbLoader,relationMap, false, getProgressDialLog(), talkSql, false);
						dlgGroupNoti.show();
					} else {
						Toast.makeText(TalkChatRoomActivity.this, getString(R.string.s_group_no_notice_202), Toast.LENGTH_SHORT).show(); 
					}
					break;
				case R.id.ll_cm_title_bar_right_2:
					openRightMenu();
					break;
				default:
					break;
				}
			}
		}; 
		// ---CREATE GROUP.

		isFirstTouchEditText = true;
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_new_message:
					goLastItem();
					llNewMessage.setVisibility(View.GONE);
					break;
				case R.id.ll_chatroom_action_emoticon:
					llActionEmoticon.setVisibility(View.GONE);
					strActionEmoticonId = "";
					setSendAvailable(etTxtMsg.getText().toString().length());
					break;
				case R.id.iv_chatroom_action_emoticon:
					if (messageListAdapter != null && v.getTag() != null) {
						MsgInfo msgInfo = (MsgInfo) v.getTag();
						messageListAdapter.clickAnimationForMsg(msgInfo);
					}
					break;
				case R.id.btn_chatroom_add_friend: {
					DialogProgress dp = new DialogProgress(TalkChatRoomActivity.this);
					SharedPreferences spf = getSharedPreferences("TALK",0);	
					String sessionId = spf.getString("SESSION_ID", "");
					String sendData = TalkMakePacket.make1210(sessionId, receiverId);
					hideKeyboard();
					HttpSendTask http1210 = new HttpSendTask(dp, packetResultHandler, 1210, false, "POST", TalkChatRoomActivity.this, 2,talkSql);
					http1210.executeTask("http://api1.chatserver.example:8080/message", "1210", "1210", sendData, sessionId);
					break;
				}
				case R.id.btn_chatroom_block_friend: {
					DialogProgress dp = new DialogProgress(TalkChatRoomActivity.this);
					SharedPreferences spf = getSharedPreferences("TALK",0);					
					String sessionId = spf.getString("SESSION_ID", "");
					isBlock = 1;
					String sendData = TalkMakePacket.make1205(sessionId, receiverId, isBlock+"");
					hideKeyboard();
					HttpSendTask http1205 = new HttpSendTask(dp, packetResultHandler, 1205, false, "POST", TalkChatRoomActivity.this, 2,talkSql);
					http1205.executeTask("http://api1.chatserver.example:8080/message", "1205", "1205", sendData, sessionId);
					break;
				}
				case R.id.ll_mode_text_com:
				case R.id.et_txt_msg:
					if (smSingleMenu != null && smSingleMenu.isShowing()) {
						smSingleMenu.close();
					}

					etTxtMsg.requestFocus();
					etTxtMsg.setInputType(beforeInputType);
					etTxtMsg.setMaxLines(4);

					if (emoticonView.getVisibility() == View.VISIBLE) {
						emoticonView.setVisibility(View.GONE);
						emoticonView.emoticonHide();
					}
					
					if (!etTxtMsg.getIsKeyshow()) {
						inputMethodManagerShow();
					}

					ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);
					llModeText.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);

					if (dialogEmoticon != null && dialogEmoticon.isShowing()) {
						dialogEmoticon.cancel();
					}
					
					if (isFirstTouchEditText) {
						etTxtMsg.setSelection(etTxtMsg.length());
						isFirstTouchEditText = false;
					}
					
					break;
				case R.id.rl_emoticon_btn:
					if (smSingleMenu != null && smSingleMenu.isShowing()) {
						smSingleMenu.close();
					}

					if (!etTxtMsg.getIsKeyshow()
							&& emoticonView.getVisibility() == View.GONE) {
						llModeText.setBackgroundResource(R.drawable.cm_stroke_gray_2_l_r_u);

						inputMode = INPUT_MODE_SEND;
						emoticonView.setVisibility(View.VISIBLE);
						emoticonView.emoticonShow();

						ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button_disable);
						rlChangeInputMode.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
						rlRecordeVoice.setVisibility(View.GONE);

						rlTextSend.setVisibility(View.VISIBLE);
						if (etTxtMsg.getText().toString().length() == 0
								&& TextUtils.isEmpty(strActionEmoticonId)) {
							rlTextSend.setEnabled(false);
							rlTextSend.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
						} else {
							rlTextSend.setEnabled(true);
							rlTextSend.setBackgroundResource(R.drawable.color_023_btn);
						}

						ibtnChangeInputMode.setVisibility(View.GONE);
						rlChangeInputMode.setVisibility(View.GONE);

						// 이모티콘뷰 사이즈 설정.
						SharedPreferences spf = getSharedPreferences("TALK", 0);

						int saveHeight = -1;
						int defaultSize = 0;
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							saveHeight = spf.getInt("EMOTICON_HEIGHT_LAND", -1);
							defaultSize = getResources().getDimensionPixelSize(R.dimen.keyboard_height_l);
						} else {
							saveHeight = spf.getInt("EMOTICON_HEIGHT_PORT", -1);
							defaultSize = getResources().getDimensionPixelSize(R.dimen.keyboard_height_p);
						}
						if (saveHeight > defaultSize) {
							emoticonResize(saveHeight);
						} else {
							emoticonResize(defaultSize);
						}
						
						ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_p);

					} else if (emoticonView.getVisibility() == View.VISIBLE) {
						emoticonView.setVisibility(View.GONE);
						emoticonView.emoticonHide();

						if (!etTxtMsg.getIsKeyshow()) {
							etTxtMsg.requestFocus();
							inputMethodManagerShow();
						}

						llModeText.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
						ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);

					} else {
						if (!etTxtMsg.getIsKeyshow()) {
							etTxtMsg.requestFocus();
							inputMethodManagerShow();
						}

						if (dialogEmoticon != null) {
							if (dialogEmoticon.isShowing()) {
								llModeText.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
								if (rlRecordeVoice.getVisibility() == View.VISIBLE) {
									goneVoiceRecordButton();
								}
								dialogEmoticon.cancel();
								ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);
							} else {
								llModeText.setBackgroundResource(R.drawable.cm_stroke_gray_2_l_r_u);
								dialogEmoticon.show();
								ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_p);
							}
						}
					}
					
					break;

				case R.id.ibtn_chage_mode:
					changeInputMode();
					break;
				case R.id.rl_text_send:
					changeInputMode();
					break;

				case R.id.iv_chatroom_picture: {
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					if (messageInfo.getFriendInfo() != null) {
						FRelationInfo info = relationMap.getFRelationInfo(messageInfo.getFriendInfo().getAuthId());
						
						if (info != null) {
							messageInfo.setFriendInfo(info);
						}

						if (messageInfo.getFriendInfo().getIsDelete() != 1) {
							DialogFriendsProfile friendDlg = new DialogFriendsProfile(TalkChatRoomActivity.this);
							friendDlg.setUserInfo(info);
							friendDlg.setProfileData(TalkChatRoomActivity.this, cUtil, globalService, talkSql, userThumbLoader,getProgressDialLog(), onModify, bigImageLoader,prefixUtil);
							friendDlg.show();
						} else {
							Toast.makeText(TalkChatRoomActivity.this,
									getString(R.string.not_available_user),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case R.id.ibtn_resend:
					reSendMsg((MsgInfo) v.getTag());
					hideKeyboard();
					break;
				case R.id.ibtn_resend_delete: {
					MsgInfo messageInfo2 = (MsgInfo) v.getTag();
					addSyncMessageList(false, -2, messageInfo2);
					asyncMessageListNotifyDataSetChanged(-1, false);
					talkSql.getExecuteChatRoom().deleteMessage(FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom"+File.separator + chatRoomId),
							messageInfo2, receiverId, isGroup,cipher);
					hideKeyboard();
					break;
				}

				case R.id.ll_right_state:
				case R.id.ll_left_state:
				case R.id.ll_right_state_bottom:
				case R.id.ll_left_state_bottom: {
					MsgInfo info = (MsgInfo) v.getTag();
					if (chatUserMode == 331331) {

						SharedPreferences spf = getSharedPreferences("TALK",0);
						String authId;
						if (info.getSenderId().equals(spf.getString("MY_PROFILE_MY_ID", ""))) {
							authId = receiverId;
						} else {
							authId = spf.getString("MY_PROFILE_MY_ID", "");
						}

						singleMsgStateDialog = new DialogMessageStateSingle(
								TalkChatRoomActivity.this, info.getMsgId(), authId,
								senderMap, userThumbLoader, bigImageLoader, talkSql,
								globalService, info.getMsgTime(), false,
								relationMap, getProgressDialLog(), cUtil, info,
								mHandler, prefixUtil);
						singleMsgStateDialog.show();
					} else {
						groupMsgStateDialog = new DialogMessageStateGroup(
								TalkChatRoomActivity.this, info, senderMap,
								userThumbLoader, bigImageLoader, talkSql,
								globalService, mHandler,info.getMsgTime(), relationMap,getProgressDialLog(), cUtil, prefixUtil);
						groupMsgStateDialog.show();
					}
					hideKeyboard();
					break;
				}
				case R.id.iv_chatroom_msg_img: {
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					if (messageInfo.getMsgType() == 15) {
						String latlng = messageInfo.getTemp3();
						StringTokenizer st = new StringTokenizer(latlng, ",");
						String lat = st.nextToken(); // 위도
						String lng = st.nextToken(); // 경도
						
						Intent markerIntent = new Intent(TalkChatRoomActivity.this, MapViewMarkerActivity.class);
						markerIntent.putExtra("MARKER_LAT", lat);
						markerIntent.putExtra("MARKER_LNG", lng);
						startActivity(markerIntent);
					} else {
						String path = FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom" + File.separator + chatRoomId);
						SharedPreferences spf = getSharedPreferences("TALK", 0);
						ArrayList<MessageMediaInfo> mediaInfo = talkSql.getExecuteMsg().getMessageMediaItems(TalkChatRoomActivity.this, receiverId, isGroup, path, spf.getString("MY_PROFILE_MY_ID", ""));

						ArrayList<MessageMediaInfo> excuteList = new ArrayList<MessageMediaInfo>();
						int position = 0;
						for (int i = 0; i < mediaInfo.size(); i++) {
							excuteList.add(mediaInfo.get(i));
							if (mediaInfo.get(i).msgId.equals(messageInfo.getMsgId())) {
								position = i;
							}
						}

						MediaGalleryActivity.startMediaGalleryActivity(TalkChatRoomActivity.this, excuteList,position);
					}
					break;
				}
				case R.id.ll_chatroom_msg_view_all:
					if (messageListAdapter != null && v.getTag() != null) {
						MsgInfo msgInfo = (MsgInfo) v.getTag();
						if (msgInfo.getMsgType() == 1) {
							Intent viewAll = new Intent(TalkChatRoomActivity.this,ChatMessageViewAll.class);
							viewAll.putExtra("INTENT_ORI_TEXT_MSG", msgInfo.getMsgContent());
							startActivity(viewAll);
						} else if(msgInfo.getMsgType() == 55){
							if(!TextUtils.isEmpty(msgInfo.getTemp1())){
								SharedPreferences spf = getSharedPreferences("TALK", 0);
								String authId = spf.getString("AUTH_ID", "");
								
								if (msgInfo.getTemp1().equals("1")) {
									if (TextUtils.isEmpty(authId.trim())) {
										startActivity(new Intent(TalkChatRoomActivity.this, MyInfoLogInActivity.class)); 
									} else {
										Toast.makeText(TalkChatRoomActivity.this,
												getString(R.string.log_in_err_518),
												Toast.LENGTH_SHORT).show();
									}
									
								} else if (msgInfo.getTemp1().equals("2")) {
									LayoutUtil.startChargeProcess(TalkChatRoomActivity.this);
									
								} else if (msgInfo.getTemp1().equals("3")) {
									Intent qualityIntent = new Intent(
											TalkChatRoomActivity.this,
											VoiceQuality.class);
									startActivity(qualityIntent);
									
								} else if (msgInfo.getTemp1().equals("4")) {
									Intent moveTabIntent = new Intent(
											TalkChatRoomActivity.this,
											QNAListActivity.class);
									moveTabIntent.putExtra("INTENT_MOVE_TAB", 1);
									startActivity(moveTabIntent);
									
								} else if (msgInfo.getTemp1().equals("5")) {
									SharedPreferences spfGlobal = getSharedPreferences("GLOBAL", 0);
									Exchange exchange = globalSql.getExchangeItem(spfGlobal.getString("CURRENT_EXCHANGE_ID", "USD"));
									if (exchange != null) {
										Intent compare = new Intent(TalkChatRoomActivity.this,RateCountrySelect.class);
										compare.putExtra("INTENT_CURRENCY",exchange.exchangeId);
										startActivity(compare);
									}
									
								} else if (msgInfo.getTemp1().equals("6")) {
									Intent inbount = new Intent(TalkChatRoomActivity.this,InboundNumberSettingActivity.class);
									inbount.putExtra("INTENT_IS_SELECT",false);
									startActivity(inbount);
								}
							}
						} else if (msgInfo.getMsgType() == 56) {
							if(!TextUtils.isEmpty(msgInfo.getTemp1())){
								final Intent market = new Intent(Intent.ACTION_VIEW,
										Uri.parse(msgInfo.getTemp1()));
								startActivity(market);
							}
						}
					}
					break;
				case R.id.rl_chatroom_msg_voice:
					// 오디오 메세지
					messageListAdapter.clearPlayMesages();
					playAudioMessage((MsgInfo) v.getTag());
					break;
				
				// 업로드 취소.
				case R.id.ibtn_upload_cancel: {
					MsgInfo messageInfo3 = (MsgInfo) v.getTag();				
					chatDisconnectMsgSocket.uploadCancel(messageInfo3.getCheckMsgId());
					addSyncMessageList(false, -2, messageInfo3);
					asyncMessageListNotifyDataSetChanged(-1, false);
					talkSql.getExecuteChatRoom().deleteMessage(FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom"+File.separator + chatRoomId),
							messageInfo3, receiverId, isGroup,cipher);
					break;
				}

				case R.id.item_msg:
				case R.id.item_other:
					if (smSingleMenu != null && smSingleMenu.isShowing()) {
						smSingleMenu.close();
					}
					if (etTxtMsg.getIsKeyshow()
							|| (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE)) {
						hideKeyboard();
					}
					break;
					
				// 일반메세지 오디오 플레이.
				case R.id.ibtn_common_voice_play:
					messageListAdapter.clearPlayMesages();
					playAudioMessage((MsgInfo) v.getTag());
					break;
				default:
					break;
				}
			}
		};

		onModify = new DialogFriendsProfile.OnFriendModify() {
			@Override
			public void onModify(boolean isModify) {
				checkHeaderView();
			}
		};

		onUnreadMessageClicklistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_chatroom_mouse_close:
					isAutoPlay = false;
					llAudioMouse.setVisibility(View.GONE);
					ivAudioMouseAutoPlay.setVisibility(View.GONE);
					break;
				case R.id.iv_chatroom_mouse_auto:
					if (!isAutoPlay) {
						isAutoPlay = true;
						autoPlay();
					} else {
						stopAutoPlayAnimation();
						isAutoPlay = false;
					}
					break;
				case R.id.ll_chatroom_mouse_next:
					topPlay();
					break;
				default:
					break;
				}
			}
		};

		// 단일 매시지 셀렉션
		onLongClick = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
				case R.id.iv_chatroom_msg_img:
				case R.id.rl_chatroom_msg_voice: {
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					if (messageInfo != null) {
						if (messageInfo.getMsgType() > 0) {
							if (messageInfo.getMsgType() == 1) {
								DialogSelected dialogSelected = new DialogSelected(
										TalkChatRoomActivity.this, messageInfo,
										txtMessageSelected, -1, -1,
										getString(R.string.cm_p_copy),
										getString(R.string.cm_delete_btn));

								dialogSelected.show();
								hideKeyboard();
							} else {
								LayoutUtil.showDefaultDialog(
										TalkChatRoomActivity.this,
										getString(R.string.chatting_p_del_msg),
										getString(R.string.cm_delete_btn),
										getString(R.string.cm_cancel_btn), true,defaultDialogListener,messageInfo);
								hideKeyboard();
							}
						} else {
							return false;
						}
					}
					return true;
				}
				case R.id.iv_chatroom_action_emoticon:
				case R.id.tv_chatroom_msg_text:
				case R.id.item_msg:
				case R.id.item_other: {
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					if (messageInfo != null) {
						if (messageInfo.getMsgType() > 0) {
							// 텍스트 메세지
							if (isGroup ==1 && messageInfo.getMsgType() == 1 && messageInfo.getSpanString() == null) {
								DialogThreeSelected dts = new DialogThreeSelected(TalkChatRoomActivity.this, messageInfo, txtMsgSelected,
										-1, -1, -1, 
										getString(R.string.cm_p_copy),
										getString(R.string.cm_delete_btn),
										getString(R.string.cm_notice_202)
										);
								dts.show();
							} else if (messageInfo.getMsgType() == 1) {
								DialogSelected dialogSelected = new DialogSelected(TalkChatRoomActivity.this, messageInfo, txtMessageSelected, -1, -1,
										getString(R.string.cm_p_copy),getString(R.string.cm_delete_btn));
								dialogSelected.show();
								hideKeyboard();
							} else {
								LayoutUtil
										.showDefaultDialog(
												TalkChatRoomActivity.this,
												getString(R.string.chatting_p_del_msg),
												getString(R.string.cm_delete_btn),
												getString(R.string.cm_cancel_btn),
												true, defaultDialogListener,messageInfo);
								hideKeyboard();
							}
						} else {
							return false;
						}
					}
					// 텍스트 뷰만 롱클릭을 소비한다.
					return v.getId() == R.id.tv_chatroom_msg_text;
				}
				default:
					break;
				}
				return false;
			}
		};

		txtMessageSelected = new DialogSelected.OnSelected() {
			@Override
			public void onSelect1(Object key, int ikey) {
				try {
					MsgInfo messageInfo = (MsgInfo) key;
					if (Build.VERSION.SDK_INT >= 11) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(messageInfo.getMsgContent());
					} else {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(messageInfo.getMsgContent());
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onSelect2(Object key, int ikey) {
				delMsgInfo = (MsgInfo) key;
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				String sessionId = spf.getString("SESSION_ID", "");
				String sendData = TalkMakePacket.make1338(sessionId, delMsgInfo.getMsgId());
				HttpSendTask http1338 = new HttpSendTask(getProgressDialLog(),
						packetResultHandler, 1338, false, "POST",
						TalkChatRoomActivity.this, 2,talkSql);
				http1338.executeTask("http://api1.chatserver.example:8080/message", "1338", "1338",
						sendData, sessionId);
			}
		};
		
		onActionEmoLongClick = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
				case R.id.item_msg:
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
							getString(R.string.chatting_p_del_msg),
							getString(R.string.cm_delete_btn),
							getString(R.string.cm_cancel_btn), true,actionEmoDialogListener,messageInfo);
					break;
				default:
					break;
				}
				return false;
			}
		};
		
		defaultDialogListener = new DialogDefault.OnDefaultDialogListener() {

			@Override
			public void onOk(Object key) {
				MsgInfo msgInfo = (MsgInfo)key;
				addSyncMessageList(false, -2, msgInfo);
				asyncMessageListNotifyDataSetChanged(-1, false);
				talkSql.getExecuteChatRoom().deleteMessage(FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom"+File.separator + chatRoomId),
						msgInfo, receiverId, isGroup,cipher);
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};
		
		/**
		 * 딜레이를 이용한 메세지 받기.
		 */
		onDelayMessageListener = new DelayMessage.OnDelayMessageListener() {
			
			@Override
			public void onUpdateMessage(int size) {
				if (receiverId != null) {
				
					// 새로운 데이터만 받는다.
					if (messageList.size() > 0) {
						MsgInfo info = messageList.get(messageList.size() - 1);
						getMessageListItemDelayMessage(info.getMsgTime(), false, false);
					} else {
						getMessageListItemDelayMessage(-1, true, false);
					}
					
					talkSql.getExecuteChatRoom().clearChatReceiveCount(true, receiverId, isGroup);
					
					// 서버 읽음 처리.
					unReadItemsServerAlert();
					
					otherRoomCount = talkSql.getExecuteChatRoom().receiveMessageCount(receiverId, isGroup);
					
					setOtherMsgCount(false);
				}
			}
			
			@Override
			public void onUpdateMessage(List<MsgInfo> infos) {
				for (int j = 0; infos != null && j < infos.size(); j++) {
					
					final MsgInfo msgInfo = infos.get(j);
					
					if (msgInfo.getMsgType() == 7 || msgInfo.getMsgType() == 9 || msgInfo.getMsgType() == 8
							|| msgInfo.getMsgType() == 21 || msgInfo.getMsgType() == 22 || msgInfo.getMsgType() == 23) {
						break;
					}
					
					String compareReceiveId = null;
					int compareIsGroup = -1;
					
					if (msgInfo.getGroupId() != null) {
						compareReceiveId = msgInfo.getGroupId();
					} else {
						compareReceiveId = msgInfo.getSenderId();
					}
					
					if (msgInfo.getGroupId() != null) {
						compareIsGroup = 1;
					} else {
						compareIsGroup = 2;
					}
					
					SharedPreferences spf = getSharedPreferences("TALK", 0);
					if (msgInfo.getMsgType() == 12 || msgInfo.getMsgType() == 11) {
						messageStateUtil.updateGroupUserMap();
					}
					
					if (compareIsGroup == isGroup && compareReceiveId.equals(receiverId) && (msgInfo.getMsgType() == 12 || msgInfo.getMsgType() == 11)) {
						String[] friends = msgInfo.getMsgContent().split(",");
						for (int i = 0; i < friends.length; i++) {
							String friendId = friends[i].trim();
							if (friendId.equals(spf.getString("MY_PROFILE_MY_ID", ""))) {
								if (msgInfo.getMsgType() == 12) {
									isDelete = 1;
									updateDeleteChatRoom();
								} else if (msgInfo.getMsgType() == 11) {
									isDelete = 2;
									updateDeleteChatRoom();
								}
							} else {
								if (msgInfo.getMsgType() == 12) {
									GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
									setChatMemberList(false);
									chatTitle = getGroupRoomName(gInfo, false);
									setTitleMessage(chatTitle, false);
								} else if (msgInfo.getMsgType() == 11) {
									GUserRelationInfo guInfo = new GUserRelationInfo();
									guInfo.setAuthId(friendId);
									guInfo.setGroupId(receiverId);
									GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
									setChatMemberList(false);
									chatTitle = getGroupRoomName(gInfo, false);
									setTitleMessage(chatTitle, false);
								}
							}
						}
					}
				}
			}

			@Override
			public void onUserKill() {
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
			}

			@Override
			public void onUpdateMarket() {
				packetResultHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (isAliveActivity) {
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.intro_p_update_msg), getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn), false, ddListener, null);
						}
					}
				});
			}
		};
		
		isAliveActivity = false;
		ddListener = new DialogDefault.OnDefaultDialogListener() {
			
			@Override
			public void onOk(Object key) {
				final Intent market = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.calvivia.android.otog"));
				startActivity(market);
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};
		
		/**
		 * 액션 이모티콘 메세지 삭제.
		 */
		actionEmoDialogListener = new DialogDefault.OnDefaultDialogListener() {
			
			@Override
			public void onOk(Object key) {
				delMsgInfo = (MsgInfo)key;
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				String sessionId = spf.getString("SESSION_ID", "");
				String sendData = TalkMakePacket.make1338(sessionId, delMsgInfo.getMsgId());
				HttpSendTask http1338 = new HttpSendTask(getProgressDialLog(),
						packetResultHandler, 1338, false, "POST",
						TalkChatRoomActivity.this, 2,talkSql);
				http1338.executeTask("http://api1.chatserver.example:8080/message", "1338", "1338",
						sendData, sessionId);
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};

		// 이모티콘 터치 시
		onEmoticonSelect = new Emoticon.OnEmoticonSelect() {

			@Override
			public void onEmoticonSelect(String key, int resId, int emoticonType) {
				
				// 0: 일반 이모티콘, 1/2: 액션 이모티콘
				if (emoticonType == 0) {
					inputEmoticonImg(resId, key);
					
					OTOGlobalApplication application = (OTOGlobalApplication) getApplication();
					application.setEmoticonHistory(key);
				
				} else if (emoticonType == 1 || emoticonType == 2) {

					EmoticonItemInfo res = emoticonResource.actionEmoticonMap.get(key);
					if (res != null) {
						strActionEmoticonId = res.getEmoId();

						llActionEmoticon.setVisibility(View.VISIBLE);
						setSendAvailable(etTxtMsg.getText().toString().length());

						Bitmap bitmap = null;
						String defaultPath = FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "emoticon");
						
						File f = new File(defaultPath, res.getEmoId());
						if (f.exists()) {
							bitmap = BitmapFactory.decodeFile(defaultPath + "/" + res.getEmoId());
							if (bitmap != null) {
								ivActionEmoticon.setAnimationImageBitmap(bitmap);
							} else {
								ivActionEmoticon.setImageResource(R.drawable.cm_ico_image_thum);
							}
						} else {
							ivActionEmoticon.setImageResource(R.drawable.cm_ico_image_thum);
						}

						if (ivActionEmoticon.getTag() != null) {
							Bitmap tagBitmap = (Bitmap) ivActionEmoticon.getTag();
							if (tagBitmap.isRecycled() == false) {
								tagBitmap.recycle();
							}
						}

						if (f.exists() && bitmap != null) {
							ivActionEmoticon.setTag(bitmap);
						} else {
							ivActionEmoticon.setTag(null);
						}

					}
				}
			}
		};

		// 리스트뷰 터치 시
		onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isDelete != 1) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (inputMode == INPUT_MODE_VOICE
								&& rlRecordeVoice.getVisibility() == View.GONE
								&& !isFling) {
							rlRecordeVoice.setVisibility(View.VISIBLE);
						}
						isTouch = false;
						break;
					case MotionEvent.ACTION_DOWN:
						isTouch = true;
						if (rlRecordeVoice.getVisibility() != View.GONE) {
							rlRecordeVoice.setVisibility(View.GONE);
						}
						break;
					}
				}
				return false;
			}
		};

		/**
		 * 텍스트 입력창에 바뀔 시 (변경될 때 / 길이가 변할 때) 감지.
		 */
		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setSendAvailable(s.toString().trim().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		onTouchVoiceRecode = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v.getId() == R.id.rl_record_voice) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (smSingleMenu != null && smSingleMenu.isShowing()) {
							smSingleMenu.close();
						}
						if (audioManager == null) {
							if (errorToast == null) {
								errorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.record_cmt_cant_record), Toast.LENGTH_SHORT);
							} else {
								errorToast.setText(getString(R.string.record_cmt_cant_record));
							}
							errorToast.show();
						} else {
							messageListAdapter.clearPlayMesages();
							playResourceRelease(messageListAdapter.getPlayMessageInfo());
							
							if(isAutoPlay){
								stopAutoPlayAnimation();
								isAutoPlay = false;
							}
							
							voiceStartX = event.getX();
							voiceStartY = event.getY();
							
							v.setBackgroundResource(R.drawable.chats_ico_voice_circle_p);
							Animation voiceScaleUpAni = AnimationUtils.loadAnimation(TalkChatRoomActivity.this, R.anim.anim_voice_recording_button_scale);
							v.startAnimation(voiceScaleUpAni);
							
							makeCancelview(v);
							
							// File 준비.
							voiceFileName = String.valueOf(System.currentTimeMillis());
							audioManager.startRecord(FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom"+File.separator + chatRoomId) + voiceFileName);
							
							startRingAnimation();
							
							addKeepScreenOn();
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if(ViewUtil.getDistance(voiceStartX, voiceStartY, event.getX(), event.getY()) > VOICE_CANCEL_MARGIN){
							v.setBackgroundResource(R.drawable.chats_ico_voice_circle_cancel);
						}else{
							v.setBackgroundResource(R.drawable.chats_ico_voice_circle_p);
						}
						
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {
						
						stopRingAnimation();
						clearKeepScreenOn();
						
						if (audioManager == null) {
							if (errorToast == null) {
								errorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.record_cmt_audio_fail), Toast.LENGTH_SHORT);
							} else {
								errorToast.setText(getString(R.string.record_cmt_audio_fail));
							}
							errorToast.show();
						} else {
							// 2: 녹음 취소, 1: 녹음 완료
							if(event.getAction() == MotionEvent.ACTION_UP){
								if(ViewUtil.getDistance(voiceStartX, voiceStartY, event.getX(), event.getY()) > VOICE_CANCEL_MARGIN){
									audioManager.stopRecord(2);
								}else{
									audioManager.stopRecord(1);
								}
							}else{
								audioManager.stopRecord(2);
							}
							
							v.setBackgroundResource(R.drawable.chats_ico_voice_circle_n);
							Animation voiceScaleDownAni = AnimationUtils.loadAnimation(TalkChatRoomActivity.this, R.anim.anim_voice_recording_button_scale_down);
							v.startAnimation(voiceScaleDownAni);
							
							removeCancelView();
						}
					}
				}
				return true;
			}
		};

		onExEditBackListener = new ExEditText.OnExEditBackListener() {

			@Override
			public boolean onBack() {
				if (etTxtMsg.getIsKeyshow()) {
					hideKeyboard();
				}
				return false;
			}
		};

		/**
		 * 리스트 뷰 스크롤 리스너
		 */
		onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					if (lvChatRoom.getHeaderViewsCount() > 0) {
						View v = lvChatRoom.getChildAt(0);

						if (v == headerView && isMoreProcess == 1) {
							isMoreProcess = 2;
							if (messageList.size() > 0) {
								MsgInfo info = messageList.get(0);
								getMessageListItem(info.getMsgTime(), true, true);
							}
						}
					}
				}

				if (isOrientation == 0) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						if (llNewMessage.getVisibility() == View.VISIBLE) {
							llNewMessage.setVisibility(View.GONE);
						}

						if (firstVisibleItem != 0 && visibleItemCount != 0
								&& totalItemCount != 0 && isMoreProcess == 0) {
							isMoreProcess = 1;
						}

						if (lvChatRoom.getChildCount() > 0) {

							// 마지막 메세지가 입력창 위에 보이는지?
							llChatInput.post(new Runnable() {

								@Override
								public void run() {
									int[] vLocation = new int[2];

									int[] v1Location = new int[2];
									View v = lvChatRoom.getChildAt(lvChatRoom
											.getChildCount() - 1);

									if (v != null) {
										v.getLocationOnScreen(vLocation);
										llChatInput.getLocationOnScreen(v1Location);

										if (v1Location[1] >= vLocation[1]
												+ v.getHeight()) {

											lvChatRoom
													.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
											isPositionLast = true;
										} else {
											lvChatRoom
													.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
											isPositionLast = false;
										}
									} else {
										lvChatRoom
												.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
										isPositionLast = true;
									}

								}
							});
						} else {
							lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							isPositionLast = true;
						}

					} else {
						lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						isPositionLast = false;
					}

				} else {
					isOrientation++;
					if (isOrientation >= 5) {
						isOrientation = 0;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case 0:
					isFling = false; // 플링 상태 아님을 설정.
					userThumbLoader.resume();
					ivChatroomShadow.setVisibility(View.GONE); // 채팅 메세지 리스트 shadow 뷰
					if (isDelete != 1) {
						if (inputMode == INPUT_MODE_VOICE
								&& rlRecordeVoice.getVisibility() == View.GONE
								&& !isTouch)
							rlRecordeVoice.setVisibility(View.VISIBLE); // 스크롤이 멈추면 보이스 레코드 버튼을 다시 보인다.
					}
					break;
				case 1:// 터치 스크롤 중
					isFling = false; // 플링 상태 아님을 설정.
					userThumbLoader.resume();
					ivChatroomShadow.setVisibility(View.VISIBLE);
					if (isDelete != 1) {
						if (rlRecordeVoice.getVisibility() == View.VISIBLE
								&& !isTouch) {
							rlRecordeVoice.setVisibility(View.GONE);
						}
					}
					break;
				case 2:// 플링 중
					userThumbLoader.pause();
					isFling = true; // 플링 상태임을 설정.
					ivChatroomShadow.setVisibility(View.VISIBLE);
					if (isDelete != 1) {
						if (rlRecordeVoice.getVisibility() == View.VISIBLE
								&& !isTouch) {
							rlRecordeVoice.setVisibility(View.GONE);
						}
					}
					break;
				}

			}
		};

		menuEventListener = new ChatroomRightSlideDialog.ChatRoomRightEventListener() {
			
			@Override
			public void onAlarm(boolean isOn) {
				if (isDelete == 2) {
					isAlertBlock = isOn ? 2 : 1;

					SharedPreferences spf = getSharedPreferences("TALK", 0);
					
					String sessionId = spf.getString("SESSION_ID", "");
					String sendData = TalkMakePacket.make1335(sessionId, receiverId, isGroup+"",isAlertBlock+"");
					
					HttpSendTask http1335 = new HttpSendTask(getProgressDialLog(),
							packetResultHandler, 1335, false, "POST",
							TalkChatRoomActivity.this, 2,talkSql);
					http1335.executeTask("http://api1.chatserver.example:8080/message", "1335", "1335",
							sendData, sessionId);
				}
			}
			
			@Override
			public void onFavorite(boolean isOn) {
				FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
				if (chatfriendsInfo != null
						&& chatUserMode == 331331
						&& chatfriendsInfo.getRelationState() != 3
						&& chatfriendsInfo.getIsDelete() == 1) {
					Toast.makeText(TalkChatRoomActivity.this,
							getString(R.string.otog_favorite_cannot_add),
							Toast.LENGTH_SHORT).show();
				} else {
					isFavorite = isOn ? 1 : 2;
					send1235Packet(String.valueOf(isFavorite));
				}
			}
			
			@Override
			public void onChangeChatRoomName() {
				Intent changeIntent = new Intent(TalkChatRoomActivity.this,ChangeChatRoomNameActivity.class);
				changeIntent.putExtra("INTENT_CHANGE_ROOM_NAME_HINT", chatTitle);
				changeIntent.putExtra("INTENT_RECEIVER_ID", receiverId);
				
				startActivityForResult(changeIntent, 5009);
			}
			
			@Override
			public void onGroupInfoEdit() {
				String roomName = chatTitle;
				
				if (roomName.equals(getString(R.string.start_manual_title_4)) && receiverId != null) {
					GRelationInfo gRelationInfo = relationMap.getGRelationInfo(receiverId);
					if (gRelationInfo != null) {
						roomName = getGroupRoomName(gRelationInfo, true);
					}
				}
				
				Intent changeIntent = new Intent(TalkChatRoomActivity.this,ChangeGroupChatEditActivity.class);
				changeIntent.putExtra("INTENT_CHANGE_ROOM_NAME_HINT", roomName);
				changeIntent.putExtra("INTENT_RECEIVER_ID", receiverId);
				
				startActivityForResult(changeIntent, 5010);
			}
			
			@Override
			public void onSettingRoom() {
				Intent intent = new Intent(TalkChatRoomActivity.this, ChatSetttingActivity.class);
				intent.putExtra("IS_OPEN_CHATROOM", true);
				intent.putExtra("CHATROOM_ID", receiverId);
				intent.putExtra("IS_GROUP_CHATROOM", isGroup);
				startActivityForResult(intent, 5007);
			}
			
			@Override
			public void onBlockGroup(boolean isOn) {
				if (isDelete == 2) {
					hideKeyboard();
					if (isOn) {
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
								getString(R.string.block_p_msg),
								getString(R.string.cm_block_btn),
								getString(R.string.cm_cancel_btn), true,onBlockChatListener,isOn);
					} else {
						isBlock = isOn ? 1 : 2;

						DialogProgress dp = new DialogProgress(TalkChatRoomActivity.this);
						SharedPreferences spf = getSharedPreferences("TALK", 0);
						String sendData;
						String sessionId = spf.getString("SESSION_ID", "");
						if (isGroup == 1) {
							sendData = TalkMakePacket.make1360(sessionId, receiverId, isBlock+"");
							
							HttpSendTask http1360 = new HttpSendTask(dp,packetResultHandler, 1360, false,"POST", TalkChatRoomActivity.this, 2,talkSql);
							http1360.executeTask("http://api1.chatserver.example:8080/message", "1360", "1360",sendData, sessionId);
						} else {
							sendData = TalkMakePacket.make1205(sessionId, receiverId, isBlock+"");
							
							HttpSendTask http1205 = new HttpSendTask(dp,packetResultHandler, 1205, false,"POST", TalkChatRoomActivity.this, 2,talkSql);
							http1205.executeTask("http://api1.chatserver.example:8080/message", "1205", "1205",sendData, sessionId);
						}
					}
				}
			}
			
			@Override
			public void onDeleteAllConversations() {
				LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
						getString(R.string.chatting_history_clear_all_p_msg),
						getString(R.string.cm_delete_btn),
						getString(R.string.cm_cancel_btn), true,onDeleteAllConversationsListener,null);
				hideKeyboard();
			}
			
			@Override
			public void onExportConversations() {
				exportConversation();
			}
			
			@Override
			public void onViewMember() {
				ChatsCreateSelectActivity.startChatCreateActivityForResult(TalkChatRoomActivity.this, true, receiverId,chatUserMode);
			}
			
			@Override
			public void onLeaveChat() {
				LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
						getString(R.string.chatting_room_leave_p_msg),
						getString(R.string.cm_leave_btn),
						getString(R.string.cm_cancel_btn), true,onLeaveChatListener,null);
				hideKeyboard();
			}
			
			@Override
			public void onDeclareChat() {
				
			}
		};
		
		onLeaveChatListener = new DialogDefault.OnDefaultDialogListener() {
			
			@Override
			public void onOk(Object key) {
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				
				String sessionId = spf.getString("SESSION_ID", "");
				ChatRoomInfo delInfo = new ChatRoomInfo();
				delInfo.setFriendId(receiverId);
				delInfo.setIsGroup(isGroup);
				
				ArrayList<ChatRoomInfo> delList = new ArrayList<ChatRoomInfo>();
				delList.add(delInfo);
				
				String sendData = TalkMakePacket.make1337(sessionId, delList);
				
				HttpSendTask http1337 = new HttpSendTask(getProgressDialLog(),
						packetResultHandler, 1337, false, "POST",
						TalkChatRoomActivity.this, 2,talkSql);
				http1337.executeTask("http://api1.chatserver.example:8080/message", "1337", "1337",
						sendData, sessionId);
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};
		
		onBlockChatListener = new DialogDefault.OnDefaultDialogListener() {

			@Override
			public void onOk(Object key) {
				boolean isOn = (Boolean)key;
				
				isBlock = isOn ? 1 : 2;
				
				DialogProgress dp = new DialogProgress(TalkChatRoomActivity.this);
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				String sendData;
				String sessionId = spf.getString("SESSION_ID", "");
				if (isGroup == 1) {
					sendData = TalkMakePacket.make1360(sessionId, receiverId, isBlock+"");
					
					HttpSendTask http1360 = new HttpSendTask(dp,packetResultHandler, 1360, false,"POST", TalkChatRoomActivity.this, 2,talkSql);
					http1360.executeTask("http://api1.chatserver.example:8080/message", "1360", "1360",sendData, sessionId);
				} else {
					sendData = TalkMakePacket.make1205(sessionId, receiverId, isBlock+"");
					
					HttpSendTask http1205 = new HttpSendTask(dp,packetResultHandler, 1205, false,"POST", TalkChatRoomActivity.this, 2,talkSql);
					http1205.executeTask("http://api1.chatserver.example:8080/message", "1205", "1205",sendData, sessionId);
				}
			}

			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};
		
		onDeleteAllConversationsListener = new DialogDefault.OnDefaultDialogListener() {
			
			@Override
			public void onOk(Object key) {
				
				talkSql.clearChatMessage(TalkChatRoomActivity.this, receiverId, isGroup, true);
				
				// 전체 삭제.
				String chatRoomId = String.format("%s_%s", isGroup == 2 ? "S" : "G", receiverId);
				String dir = FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom" + File.separator + chatRoomId);
				FileIOUtil.deleteFile(dir);
				
				messageList.clear();
				messageMap.clear();
				asyncMessageListNotifyDataSetChanged(-1, false);
				
				lvChatRoom.removeHeaderView(headerView);
				
				mHandler.sendEmptyMessage(800015);
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};
		
		onEmoticonBackPressListener = new DialogEmoticon.OnEmoticonBackPressListener() {
			@Override
			public void onBack() {
				hideKeyboard();
			}
		};

		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(etTxtMsg != null){
					if (etTxtMsg.getIsKeyshow()) {
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);
						int screenHeight = rootView.getRootView().getHeight();

						// r.bottom is the position above soft keypad or device
						// button.
						// if keypad is shown, the r.bottom is smaller than that
						// before.
						int keypadHeight = screenHeight - (r.bottom - r.top);

						if (keypadHeight > screenHeight / 3) {
							// keyboard is opened

							llModeText.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);

							Rect rectgle = new Rect();
							Window window = getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
							int statusBarHeight = rectgle.top;

							keypadHeight -= statusBarHeight;

							if((keypadHeight + llChatInput.getHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_title_height) + statusBarHeight) < screenHeight ) {
								if (dialogEmoticon != null) {
									dialogEmoticon.changeHeight(keypadHeight);
								}
								
								if (keypadHeight != emoticonHeight) {
		
									SharedPreferences spf = getSharedPreferences("TALK", 0);
									int defaultHeight = 0;
									if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
										spf.edit().putInt("EMOTICON_HEIGHT_LAND", keypadHeight).commit();
										defaultHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_height_l);
									} else {
										spf.edit().putInt("EMOTICON_HEIGHT_PORT", keypadHeight).commit();
										defaultHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_height_p);
									}
									if (keypadHeight > defaultHeight) {
										emoticonResize(keypadHeight);
									}
								}
							}

						} else {
							// keyboard is closed
							llModeText.setBackgroundResource(R.drawable.cm_stroke_gray_2_l_r_u);
						}
					}
				}
			}
		};

		downloadListener = new TalkHttpDownloadTask.DownloadListener() {
			
			@Override
			public void onDownLoadProgress(Object key, String outPath, int pro, int max) {
			}
			
			@Override
			public void onDownLoadFail(Object key, String urlString, String outPath,
					View view, ProgressBar pb) {
				playResourceRelease((MsgInfo)key);
				
				if(netErrorToast == null){
					netErrorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
				}
				
				if(isAutoPlay){
					stopAutoPlayAnimation();
					isAutoPlay = false;
					netErrorToast.setText(getString(R.string.autoplay_network_exception));
				}else{
					netErrorToast.setText(getString(R.string.cm_cmt_check_network));
				}
				netErrorToast.show();
			}

			@Override
			public void onDownLoadComplete(Object key, String urlString, String outPath,View view, ProgressBar pb) {
				if(key != null){
					final MsgInfo msgInfo = (MsgInfo)key;
					
					if(msgInfo.getReadCheck() == 3){
						readItemServerAlert(msgInfo);
					}
					
					lastPlayTime = System.currentTimeMillis();
					msgInfo.setVoiceLoad(false);
					msgInfo.setIsVoicePause(1);
					
					File f = new File(outPath);
					final int decodeSize = OTOAudioManager.getPcmDecodeFileSize(f);
					final int progressMaxSize = OTOAudioManager.getProgressMax(decodeSize);
					msgInfo.setVoiceMax(progressMaxSize);
					
					if (msgInfo.getHolder() != null) {
						msgInfo.getHolder().messageView.msgBody.pbVicContent.setMax(progressMaxSize);
					}

					audioManager.nextPlayData(outPath);
					asyncMessageListNotifyDataSetChanged(-1, false);
				}
				
			}
			
			@Override
			public void onDownLoadCancel(Object key, String urlString, String outPath,
					View view, ProgressBar pb) {
			}
		};
		
		oppuListener = new AudioTrack.OnPlaybackPositionUpdateListener() {

			@Override
			public void onPeriodicNotification(AudioTrack track) {
				if(messageListAdapter.getPlayMessageInfo() != null){
					lastPlayTime = System.currentTimeMillis();
					
					messageListAdapter.getPlayMessageInfo().setVoiceProgress(messageListAdapter.getPlayMessageInfo().getVoiceProgress() + 1);
					if(messageListAdapter.getPlayMessageInfo().getVoiceProgress() >= messageListAdapter.getPlayMessageInfo().getVoiceMax()){
						playResourceRelease(messageListAdapter.getPlayMessageInfo());
						
						if(isAutoPlay){
							autoNextPlay();
						}else{
							playAudioMessage(messageListAdapter.getNextPlayMessageInfo());
						}
					}else{
						// 화면에 보이고 있다면 변경.
						int pos = messageList.indexOf(messageListAdapter.getPlayMessageInfo());
						if(pos != -1){
							if(lvChatRoom.getFirstVisiblePosition() <= pos
									&& lvChatRoom.getLastVisiblePosition() >= pos){
								
								View v = (View)lvChatRoom.getChildAt(pos - lvChatRoom.getFirstVisiblePosition() + lvChatRoom.getHeaderViewsCount());	
								
								if(v != null){
									messageListAdapter.setRemainAudioTime(messageListAdapter.getPlayMessageInfo().getVoiceMax() - messageListAdapter.getPlayMessageInfo().getVoiceProgress(),
											messageListAdapter.getPlayMessageInfo().getTemp1());
									LinearLayout rlParentView = (LinearLayout)v.findViewById(R.id.item_msg);
									RelativeLayout rlVoiceView = (RelativeLayout)rlParentView.findViewById(R.id.rl_chatroom_msg_voice);
									ProgressBar pbVicContent = (ProgressBar)rlVoiceView.findViewById(R.id.pb_common_voice);
									pbVicContent.setProgress(messageListAdapter.getPlayMessageInfo().getVoiceProgress());
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onMarkerReached(AudioTrack track) {
			}
		};

		onAudioRecordListener = new AudioRecorder.OnAudioRecordListener() {
			
			@Override
			public void onRecordEnd(final String outFilePath, boolean isCancel) {
				if(isCancel){
					FileIOUtil.deleteFile(outFilePath);
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(errorToast == null){
								errorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.page_posting_cmt_voice_cancel), Toast.LENGTH_SHORT);
							}else{
								errorToast.setText(getString(R.string.page_posting_cmt_voice_cancel));
							}
							errorToast.show();
						}
					});
						
				}else{
					int minPlayTime = audioManager.getMinimumPlayTime();
					final long recodeTime = OTOAudioManager.getPcmPlayMsTime(recordFileSize);
					if(minPlayTime > recordFileSize || recodeTime < 1000){
						FileIOUtil.deleteFile(outFilePath);
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if(errorToast == null){
									errorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.page_posting_cmt_voice_too_short), Toast.LENGTH_SHORT);
								}else{
									errorToast.setText(getString(R.string.page_posting_cmt_voice_too_short));
								}
								errorToast.show();
								
							}
						});
						
					}else{
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
								try {
								
									File sendFile = new File(outFilePath);
									if (!sendFile.exists() || sendFile.length() == 0) {
										FileIOUtil.deleteFile(outFilePath);
										if(errorToast == null){
											errorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.autoplay_record_file_excepton), Toast.LENGTH_SHORT);
										}else{
											errorToast.setText(getString(R.string.autoplay_record_file_excepton));
										}
										errorToast.show();
										return;
									}
									
									MsgInfo messageInfo = addMyAudioMessage(2, recodeTime, outFilePath);
									
									chatDisconnectMsgSocket.addSendMediaData(messageInfo, outFilePath, null, receiverId, isGroup);
									
									chatDisconnectMsgSocket.sendMediaStart();
										
								} catch (OutOfMemoryError e) {
								} catch (Exception e) {
								}
							}
						});
					}
				}
			}
			
			@Override
			public void onRecordStart(String outFilePath) {
				recordFileSize = 0;
			}

			@Override
			public void onRecordTimeUpdate(long decodeFileSize) {
				recordFileSize += decodeFileSize;
			}
			
			@Override
			public void onDontWriteSDCard(Exception e) {
				checkSdCardWrite(e);
			}
		};
		
		onGallerySelectMode = new DialogMediaSelectMode.OnMediaSelectMode() {

			@Override
			public void onSelectMovie() {
				Intent multiselect = new Intent(TalkChatRoomActivity.this, ImageSelect.class);
				multiselect.putExtra("INTENT_FROM_CHAT_ROOM", true);
				multiselect.putExtra("INTENT_MAX_SIZE", 1);
				multiselect.putExtra("SELECT_MODE", 1);
				startActivityForResult(multiselect, 5004);
			}

			@Override
			public void onSelectImage() {
				Intent multiselect = new Intent(TalkChatRoomActivity.this, ImageSelect.class);
				multiselect.putExtra("INTENT_FROM_CHAT_ROOM", true);
				multiselect.putExtra("INTENT_FROM_CHAT_ROOM_PATH", getChatRoomPath());
				multiselect.putExtra("INTENT_MAX_SIZE", 10);
				startActivityForResult(multiselect, 5005);
			}

			@Override
			public void onSelectText() {
			}
		};
		
		onCameraSelectMode = new DialogMediaSelectMode.OnMediaSelectMode() {

			@Override
			public void onSelectMovie() {
				takeVideo();
			}

			@Override
			public void onSelectImage() {
				takePhoto();
			}

			@Override
			public void onSelectText() {
			}
		};

		sateliteClick = new SatelliteMenu.SateliteClickedListener() {

			@Override
			public void eventOccured(int id) {
				switch (id) {
				case R.drawable.cm_ico_circle_menu_call:
					if(Build.VERSION.SDK_INT < 9){
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.dial_os_ver_err),getString(R.string.cm_ok_btn), null, false, null, null);
						return;
					}
					
					if (globalService!=null && globalService.freeCallingMapper.isForceFinish){
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.call_error_unregist), getResources().getString(R.string.cm_ok_btn), null, true, null, null);
						return;
					}
					
					if (globalService.isCall()) {
						Intent msgIntent = new Intent(TalkChatRoomActivity.this, FreeCalling.class);
						msgIntent.putExtra("S", receiverId);
						startActivity(msgIntent);
					} else {
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cannot_perform_msg), getResources().getString(R.string.cm_ok_btn), null, true, null, null);
					}
					break;
				case R.drawable.cm_ico_circle_menu_camera: {
					DialogMediaSelectMode sm = new DialogMediaSelectMode(TalkChatRoomActivity.this, onCameraSelectMode, 0);
					sm.show();
					hideKeyboard();
					break;
				}
				case R.drawable.cm_ico_circle_menu_gallery: {
					DialogMediaSelectMode sm = new DialogMediaSelectMode(TalkChatRoomActivity.this, onGallerySelectMode, 1);
					sm.show();
					hideKeyboard();
					break;
				}
				case R.drawable.cm_ico_circle_menu_location:
					Intent mapIntent = new Intent(TalkChatRoomActivity.this, MapViewActivity.class);
					startActivityForResult(mapIntent, 5006);
					break;
				default:
					break;
				}
			}
		};

		homeKeyPressReceiver = new BroadcastReceiver() {
			private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
			private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
			private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
					if (reason != null && !reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)
							&& reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						hideKeyboard();
					}
				}
			}
		};

		screenChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("CONFIGURATION_CHANGE_ON_SCREEN".equals(intent.getAction())) {
					hideKeyboard();
				}
			}
		};

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11211:
					asyncMessageListNotifyDataSetChanged(-1, false);
					break;
				case 800005:
					if (emoticonResource != null) {
						emoticonView.setEmoticonResource(emoticonResource);
					}

					if (dialogEmoticon != null) {
						dialogEmoticon.setEmoticonResource(emoticonResource);
					}
					
					if(chatUserMode == -1)
						chatUserMode = 330330;
					
					sattleLiteInitView();
					
					updateDeleteChatRoom();
					
					if(dialogEmoticon == null) {
						dialogEmoticon = new DialogEmoticon(TalkChatRoomActivity.this, onEmoticonSelect, onEmoticonBackPressListener, emoticonResource, talkSql);
					}
					
					if (isGroup == 1) {
						messageStateUtil.updateGroupUserMap();
						asyncMessageListNotifyDataSetChanged();
					}
					break;
				case 800015:
					unreadAudioMessageReflush();
					break;
				case 800017:
					morePlayList();
					break;
				case 800018:
					if (dpTopMove != null && dpTopMove.isShowing()) {
						dpTopMove.cancel();
					}
					break;
				case 800025:
					if (isSocketClose) {
						return;
					}

					if (messageListAdapter.getPlayMessageInfo() != null
							&& messageListAdapter.getPlayMessageInfo().getIsVoicePause() == 1
							&& lastPlayTime != 0 && lastPlayTime + 1000 < System.currentTimeMillis()) {

						playResourceRelease(messageListAdapter.getPlayMessageInfo());
						if (isAutoPlay) {
							autoNextPlay();
						} else {
							playAudioMessage(messageListAdapter.getNextPlayMessageInfo());
						}
					}
					
					if (startAsync >= 5 && asyncNotify > 0) {
						asyncNotify = 0;
						startAsync = 0;
						asyncMessageListNotifyDataSetChanged(-1, false); // 전체 새롭게
					}

					if (isScrollListener == false) {
						isScrollListener = true;
						lvChatRoom.setOnScrollListener(onScrollListener);
					}

					if (messageStateUtil != null) {
						if (messageStateUtil.updateList.size() > 0) {
							int size = messageStateUtil.updateList.size();
							for (int i = 0; i < size; i++) {
								if(messageStateUtil.updateList.size() > 0){
									MsgInfo msgInfo = messageStateUtil.updateList.remove(0);
									talkSql.getExecuteMsg().updateMessageReceiveState(true, msgInfo.getMsgId(), msgInfo.getSendCount(),msgInfo.getReceiveCount(),msgInfo.getReadCount());
								}
							}
						}
					}
					startAsync++;
					mHandler.sendEmptyMessageDelayed(800025, ASYNC_NOTIFY_DELAY_TIME);
					break;
				default:
					break;
				}
			}
		};

		socketCtoSListener = new ChatSocket.ChatSocketListener() {
			@Override
			public void onSocketException() {
				Log.e("OV_GLOBAL", "CtoS Socket Exception!");
			}

			@Override
			public void onSendFail(String packetNum, int packetSeq) {
				processPacketFail(packetNum, packetSeq);
			}

			@Override
			public void onDataRead(String packetNum, int packetSeq, String packetBody) {
				processPacketResult(packetNum, packetSeq, packetBody);
			}

			@Override
			public void onConnectFinish() {
				if (globalService != null) {
					globalService.delayMessage.processDelayStart();
					if (talkSql != null && receiverId != null) {
						String sessionId = getSharedSessionId();
						String jObj = TalkMakePacket.make1319(sessionId, receiverId, isGroup+"",
								talkSql.getExecuteMsg().getUnreadClientAllAudioItem(receiverId, isGroup));
						if (jObj != null) {
							globalService.sendChatPacket("1319", sessionId, jObj);
						}
					}
				}
			}

			@Override
			public void onRequestMsgState() {
				getMessageStateFromServer();
			}

			@Override
			public void onSessionError() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finishOTOGlobal(-1L);
					}
				});
			}
		};

		socketStoCListener = new ChatSocket.ChatSocketListener() {
			@Override
			public void onSocketException() {
				Log.e("OV_GLOBAL", "StoC Socket Exception!");
			}

			@Override
			public void onSendFail(String packetNum, int packetSeq) {
			}

			@Override
			public void onDataRead(String packetNum, int packetSeq, String packetBody) {
				processPacketResult(packetNum, packetSeq, packetBody);
			}

			@Override
			public void onConnectFinish() {
				if (globalService != null) {
					globalService.sendChat1005Packet();
				}
			}

			@Override
			public void onRequestMsgState() {
			}

			@Override
			public void onSessionError() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finishOTOGlobal(-1L);
					}
				});
			}
		};

		chatDisconnectMsgListener = new ChatDisconnectMsgSocket.ChatDisconnectMsgListener() {
			@Override
			public void onMsgSendComplete(int packetSeq, String checkMsgId, TalkNewParse1300 parse) {
				if (sendMsgMaps.containsKey(packetSeq)) {
					MsgInfo msgInfo = (MsgInfo) sendMsgMaps.remove(packetSeq);
					if (parse.retCode > 0) {
						msgInfo.setUpload(false);
						msgInfo.setSendCount(parse.sendCount);
						msgInfo.setMsgTime(parse.regDate);
						msgInfo.setIsSend(1);
						msgInfo.setMsgId(parse.msgID);
						if (!messageMap.containsKey(parse.msgID)) {
							messageMap.put(parse.msgID, msgInfo);
						}
						if ((parse.msgType == 5 || parse.msgType == 3 || parse.msgType == 15)
								&& !displayMediaMsgMap.containsKey(parse.msgID)) {
							displayMediaMsgMap.put(parse.msgID, msgInfo);
						}
					} else if (parse.retCode != -503 && parse.retCode != -502) {
						if (parse.retCode < -500) {
							final long ret = parse.retCode;
							if (parse.retCode == -507 || parse.retCode == -509) {
								isDelete = 1;
								talkSql.updateDelete(TalkChatRoomActivity.this, true, receiverId, isGroup, 1);
								updateDeleteChatRoom();
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (ret == -507) {
										processError(getString(R.string.exception_id_not_exist));
									} else if (ret == -508) {
										processError(getString(R.string.group_make_group_user_limited));
									} else if (ret == -509) {
										processError(getString(R.string.exception_group_not_exist));
									} else {
										processError(getString(R.string.exception_fail_permission));
									}
								}
							});
						} else {
							final long ret = parse.retCode;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									processErrorRet(ret, 1300);
								}
							});
						}
					} else {
						OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
					}
					msgInfo.setSending(false);
					asyncMessageListNotifyDataSetChanged(-1, false);
				}
			}

			@Override
			public void onMsgSendFail(int packetSeq, String checkMsgId) {
				if (sendMsgMaps.containsKey(packetSeq)) {
					MsgInfo msgInfo = (MsgInfo) sendMsgMaps.remove(packetSeq);
					msgInfo.setUpload(false);
					msgInfo.setSending(false);
					asyncMessageListNotifyDataSetChanged(-1, false);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (netErrorToast == null) {
								netErrorToast = Toast.makeText(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
							} else {
								netErrorToast.setText(getString(R.string.cm_cmt_check_network));
							}
							netErrorToast.show();
						}
					});
				}
			}

			@Override
			public void onMediaUploadStart(String checkMsgId, String fileId, long fullSize, long offset) {
				if (displayMsgMap.containsKey(checkMsgId)) {
					MsgInfo msgInfo = displayMsgMap.get(checkMsgId);
					msgInfo.setMsgContent(fileId);
					msgInfo.setUploadMax((int) (fullSize / 1000));
					if (offset == 0) {
						msgInfo.setUploadProgress(0);
					} else {
						msgInfo.setUploadProgress((int) (offset / 1000));
					}
					asyncMessageListNotifyDataSetChanged(-1, false);
				}
			}

			@Override
			public void onMediaUploadFail(final String checkMsgId) {
				if (displayMsgMap.containsKey(checkMsgId)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							MsgInfo msgInfo = displayMsgMap.get(checkMsgId);
							msgInfo.setSending(false);
							msgInfo.setUpload(false);
							asyncMessageListNotifyDataSetChanged(-1, false);
						}
					});
				}
			}

			@Override
			public void onMediaUploadProgress(String checkMsgId, String fileId, long size) {
				if (displayMsgMap.containsKey(checkMsgId)) {
					MsgInfo msgInfo = displayMsgMap.get(checkMsgId);
					msgInfo.setUploadProgress((int) (size / 1000));
					asyncMessageListNotifyDataSetChanged(-1, false);
				}
			}

			@Override
			public void onMediaUploadComplete(String checkMsgId, int packetSeq, String packetNum,
					TalkFileUploadParse parser, String temp1) {
				if (displayMsgMap.containsKey(checkMsgId)) {
					MsgInfo msgInfo = displayMsgMap.get(checkMsgId);
					msgInfo.setSending(true);
					msgInfo.setUpload(false);
					msgInfo.setMsgContent(parser.fileId);
					sendMsgMaps.put(packetSeq, msgInfo);
				}
			}
		};

		onCreateGroupUserLimitError = new DialogDefault.OnDefaultDialogListener() {
			@Override
			public void onOk(Object key) {
				finish();
			}

			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};

		onCreateGroupError = new DialogDefault.OnDefaultDialogListener() {
			@Override
			public void onOk(Object key) {
				finish();
			}

			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};

		packetResultHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1205: {
					Bundle b = (Bundle) message.obj;
					boolean isB = isBlock == 1;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode > 0) {
								talkSql.updateIsBlock(true, receiverId, 2, isBlock);
								if (isB) {
									Toast.makeText(TalkChatRoomActivity.this, getString(R.string.cm_blocked_msg), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(TalkChatRoomActivity.this, getString(R.string.cm_blocked_cancel_msg), Toast.LENGTH_SHORT).show();
								}
								if (rightSlideDialog != null) {
									rightSlideDialog.setBlock(isB);
								}
								vHeaderAddBlock.setVisibility(View.GONE);
							} else if (parse.retCode != -413 && parse.retCode != -504) {
								if (parse.retCode == -507) {
									processError(getString(R.string.exception_id_not_exist));
								} else if (parse.retCode == -532) {
									processError(getString(R.string.exception_add_friend_fail));
								} else {
									processErrorRet(parse.retCode, 1205);
								}
							} else {
								makeSession(packetResultHandler);
							}
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						hideKeyboard();
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					hideKeyboard();
					break;
				}
				case 1210: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParse1210_1225_1230 parse = new TalkNewParse1210_1225_1230();
						if (parse.parse(bodyData)) {
							if (parse.retCode > 0 && parse.fRelationInfo != null) {
								talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, parse.fRelationInfo, true, true);
								Toast.makeText(TalkChatRoomActivity.this, getString(R.string.cm_add_friend_msg), Toast.LENGTH_SHORT).show();
								vHeaderAddBlock.setVisibility(View.GONE);
								llRight0.setVisibility(View.VISIBLE);
							} else if (parse.retCode != -413 && parse.retCode != -504) {
								if (parse.retCode == -507) {
									processError(getString(R.string.exception_id_not_exist));
								} else if (parse.retCode == -532) {
									processError(getString(R.string.exception_add_friend_fail));
								} else {
									processErrorRet(parse.retCode, 1205);
								}
							} else {
								makeSession(packetResultHandler);
							}
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						hideKeyboard();
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					hideKeyboard();
					break;
				}
				case 1230: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParse1210_1225_1230 parse = new TalkNewParse1210_1225_1230();
						if (parse.parse(bodyData, TalkChatRoomActivity.this)) {
							FRelationInfo info = parse.fRelationInfo;
							int packetSeq = message.arg1;
							if (sendMsgMaps.containsKey(packetSeq)) {
								Object object = sendMsgMaps.remove(packetSeq);
								if (object instanceof MsgInfo) {
									MsgInfo msgInfo = (MsgInfo) object;
									if (parse.retCode <= 0 && (parse.retCode != -507
											|| parse.fRelationInfo == null
											|| TextUtils.isEmpty(parse.fRelationInfo.getAuthId()))) {
										if (parse.retCode != -503 && parse.retCode != -502) {
											long ret = parse.retCode;
											if (ret == -507) {
												if (requestFInfoMaps.containsKey(packetSeq)) {
													String fId = requestFInfoMaps.remove(packetSeq);
													if (fId != null && talkSql != null) {
														talkSql.updateDelete(TalkChatRoomActivity.this, true, fId, 2, 1);
													}
												}
												break;
											}
											processErrorRet(ret, 1230);
											break;
										}
										OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
										break;
									}
									if (requestFInfoMaps.containsKey(packetSeq)) {
										requestFInfoMaps.remove(packetSeq);
									}
									if (llNewMessage.getVisibility() == View.VISIBLE && llNewMessage.getTag() != null) {
										MsgInfo newMsgInfo = (MsgInfo) llNewMessage.getTag();
										if (newMsgInfo == msgInfo) {
											String downloadUrl = ImageUtil.getDownLoadURL(TalkChatRoomActivity.this, "0", newMsgInfo.getSenderId(), "1");
											Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl, 0, newMsgInfo.getSenderId(), ivNewMessage, null, null, null);
											if (bitmap == null) {
												ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
											}
											tvNewMessageNick.setText(info.getUserName());
										}
									}
									senderMap.put(info.getAuthId(), info);
									if (msgInfo.getMsgType() == 11 || msgInfo.getMsgType() == 12 || msgInfo.getMsgType() == 20) {
										String[] friends = msgInfo.getTemp2().split(",");
										String messageContent = "";
										for (int i = 0; i < friends.length; i++) {
											String friendId = friends[i].trim();
											FRelationInfo friendInfo;
											if (!senderMap.containsKey(friendId)) {
												friendInfo = relationMap.getFRelationInfo(friendId);
												if (friendInfo != null) {
													senderMap.put(friendId, friendInfo);
												}
											} else {
												friendInfo = senderMap.get(friendId);
											}
											if (friendInfo != null) {
												messageContent = messageContent + String.format("[%s]", friendInfo.getUserName());
											}
										}
										if (msgInfo.getMsgType() == 11) {
											messageContent = String.format(getString(R.string.chatting_cmt_invited_msg), messageContent);
										} else if (msgInfo.getMsgType() == 20) {
											messageContent = String.format(getString(R.string.chatting_cmt_master_changed), messageContent);
										} else {
											messageContent = String.format(getString(R.string.chatting_cmt_left_msg), messageContent);
										}
										msgInfo.setMsgContent(messageContent);
									}
									if (msgInfo.getSenderId().equals(info.getAuthId())) {
										msgInfo.setFriendInfo(info);
									}
									talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, info, true, true);
									asyncMessageListNotifyDataSetChanged(-1, false);
									if (parse.retCode == -507 && talkSql != null) {
										talkSql.updateDelete(TalkChatRoomActivity.this, true, parse.fRelationInfo.getAuthId(), 2, 1);
									}
								}
								break;
							}
							if (parse.retCode > 0) {
								talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, info, true, true);
								if (groupMsgStateDialog != null && groupMsgStateDialog.isShowing()) {
									groupMsgStateDialog.notifyDataSetChangeAdapter();
								}
								break;
							}
							if (parse.retCode != -503 && parse.retCode != -502) {
								break;
							}
							OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
						}
					}
					break;
				}
				case 1235: {
					Bundle b = (Bundle) message.obj;
					boolean isF = isFavorite == 1;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode > 0) {
								if (rightSlideDialog != null) {
									rightSlideDialog.setFavorite(isF);
									rightSlideDialog.listNotifyDataSetChanged();
								}
								if (chatUserMode == 331331) {
									talkSql.getExecuteFRelation().updateIsFavorite(TalkChatRoomActivity.this, true, receiverId, isFavorite);
								} else {
									talkSql.getExecuteGRelation().updateIsFavorite(TalkChatRoomActivity.this, true, receiverId, isFavorite);
								}
								showFavToast(isFavorite);
							}
							break;
						}
						if (parse.retCode != -503 && parse.retCode != -502) {
							if (parse.retCode == -507) {
								if (talkSql != null && chatUserMode == 331331) {
									talkSql.getExecuteFRelation().updateDeleteFRelationInfo(TalkChatRoomActivity.this, true, receiverId, 1);
								}
								DialogDefault dd = new DialogDefault(TalkChatRoomActivity.this);
								dd.setText(getString(R.string.exception_id_not_exist), getString(R.string.cm_ok_btn));
								dd.show();
								break;
							}
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
									getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")",
									getString(R.string.cm_ok_btn), null, true, null, null);
							break;
						}
						OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					hideKeyboard();
					break;
				}
				case 1303: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParse1303 parse = new TalkNewParse1303();
						if (parse.parse(bodyData)) {
							if (parse.retCode == 1) {
								insertNotiMsg(parse);
								Toast.makeText(TalkChatRoomActivity.this, getString(R.string.s_group_notice_regist_202), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(TalkChatRoomActivity.this,
										getString(R.string.cm_cmt_check_network) + "(" + 1303 + ")", Toast.LENGTH_SHORT).show();
							}
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					break;
				}
				case 1335: {
					Bundle b = (Bundle) message.obj;
					boolean isA = isAlertBlock == 2;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode > 0) {
								talkSql.updateIsAlertOff(TalkChatRoomActivity.this, true, receiverId, isGroup, isAlertBlock);
								if (rightSlideDialog != null) {
									rightSlideDialog.setAlertBlock(isA);
									rightSlideDialog.listNotifyDataSetChanged();
								}
								break;
							}
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
									getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")",
									getString(R.string.cm_ok_btn), null, true, null, null);
							hideKeyboard();
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						hideKeyboard();
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					hideKeyboard();
					break;
				}
				case 1337: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode == 1) {
								if (isGroup == 1) {
									talkSql.getExecuteGRelation().updateIsFavorite(TalkChatRoomActivity.this, true, receiverId, 2);
								} else {
									talkSql.getExecuteFRelation().updateIsFavorite(TalkChatRoomActivity.this, true, receiverId, 2);
								}
								talkSql.deleteChatRoom(TalkChatRoomActivity.this, receiverId, isGroup, true);
								closeRightMenu();
								finish();
								break;
							}
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
									getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")",
									getString(R.string.cm_ok_btn), null, true, null, null);
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					break;
				}
				case 1338: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode > 0) {
								if (delMsgInfo != null) {
									addSyncMessageList(false, -2, delMsgInfo);
									asyncMessageListNotifyDataSetChanged(-1, false);
									talkSql.getExecuteChatRoom().deleteMessage(FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom" + File.separator + chatRoomId),
											delMsgInfo, receiverId, isGroup, cipher);
									delMsgInfo = null;
								}
								break;
							}
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
									getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")",
									getString(R.string.cm_ok_btn), null, true, null, null);
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
								getString(R.string.cm_cmt_check_network) + "(" + parse.retCode + ")",
								getString(R.string.cm_ok_btn), null, true, null, null);
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					break;
				}
				case 1340: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParse1340 parse = new TalkNewParse1340();
						if (parse.parse(bodyData)) {
							if (parse.retCode == 1) {
								commitGroup(parse.groupId, parse.regDate);
								messageStateUtil.updateGroupUserMap();
							} else if (parse.retCode != -503 && parse.retCode != -502) {
								if (parse.retCode != -413 && parse.retCode != -504) {
									if (parse.retCode < -500) {
										LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
												getString(R.string.group_make_group_user_limited),
												getString(R.string.cm_ok_btn), null, false,
												IS_GROUP_GREATE_NAME ? onCreateGroupUserLimitError : null, null);
									} else {
										processErrorRet(parse.retCode, 1340);
									}
								} else {
									makeSession(packetResultHandler);
								}
							} else {
								OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
							}
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, false,
								IS_GROUP_GREATE_NAME ? onCreateGroupError : null, null);
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, false,
							IS_GROUP_GREATE_NAME ? onCreateGroupError : null, null);
					break;
				}
				case 1360: {
					Bundle b = (Bundle) message.obj;
					boolean isB = isBlock == 1;
					if (b.containsKey("MSG_BODY_DATA")) {
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode > 0) {
								talkSql.updateIsBlock(true, receiverId, 1, isBlock);
								if (rightSlideDialog != null) {
									rightSlideDialog.setBlock(isB);
								}
							} else if (parse.retCode != -413 && parse.retCode != -504) {
								if (parse.retCode == -509) {
									processError(getString(R.string.exception_group_not_exist));
								} else {
									processErrorRet(parse.retCode, 1360);
								}
							} else {
								makeSession(packetResultHandler);
							}
							break;
						}
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						hideKeyboard();
						break;
					}
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					hideKeyboard();
					break;
				}
				case 800038: {
					Bundle b = (Bundle) message.obj;
					if (b.containsKey("PACKET_SEQ") && b.containsKey("FRIEND_ID")) {
						int packetSeq = b.getInt("PACKET_SEQ");
						String friendId = b.getString("FRIEND_ID");
						String sessionId = getSharedSessionId();
						String sendData = TalkMakePacket.make1230(sessionId, friendId);
						HttpSendTask http1230 = new HttpSendTask(null, packetResultHandler, 1230, false, "POST", TalkChatRoomActivity.this, 2, talkSql);
						http1230.executeTask("http://api1.chatserver.example:8080/message", "1230", String.valueOf(packetSeq), sendData, sessionId);
					}
					break;
				}
				default:
					break;
				}
			}
		};

		SAVE_CHAT_USER_MODE = "SAVE_CHAT_USER_MODE";
		SAVE_CHAT_RECEIVER_ID = "SAVE_CHAT_RECEIVER_ID";
		SAVE_CHAT_ROOM_ID = "SAVE_CHAT_ROOM_ID";
		SAVE_CHAT_IS_GROUP = "SAVE_CHAT_IS_GROUP";
		SAVE_IS_DELETE = "SAVE_IS_DELETE";
		SAVE_CUR_PATH = "SAVE_CUR_PATH";
		SAVE_NO_IMG = "SAVE_NO_IMG";
		SAVE_FIRST_ADD_VIEW = "SAVE_FIRST_ADD_VIEW";
		SAVE_CHAT_USER_LIST = "SAVE_CHAT_USER_LIST";
		SAVE_OTHER_MSG_COUNT = "SAVE_OTHER_MSG_COUNT";
		
		mediaScanDialogListener = new DialogDefault.OnDefaultDialogListener() {
			
			@Override
			public void onOk(Object key) {
				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}catch(Exception e) {
					
				}
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};

		tempMsgType = 0;
		tempMsg = null;
		tempActionEmoticon = null;
		tempRecordTime = 0;
		tempFilePath = null;
		tempFileName = null;
		tempLat = 0;
		tempLng = 0;

		txtMsgSelected = new DialogThreeSelected.OnThreeSelected() {
			@Override
			public void onSelect1(Object key, int ikey) {
				try {
					MsgInfo messageInfo = (MsgInfo) key;
					if (Build.VERSION.SDK_INT >= 11) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(messageInfo.getMsgContent());
					} else {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(messageInfo.getMsgContent());
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onSelect2(Object key, int ikey) {
				delMsgInfo = (MsgInfo) key;
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				String sessionId = spf.getString("SESSION_ID", "");
				String sendData = TalkMakePacket.make1338(sessionId, delMsgInfo.getMsgId());
				HttpSendTask http1338 = new HttpSendTask(getProgressDialLog(),
						packetResultHandler, 1338, false, "POST",
						TalkChatRoomActivity.this, 2,talkSql);
				http1338.executeTask("http://api1.chatserver.example:8080/message", "1338", "1338",
						sendData, sessionId);
			}

			@Override
			public void onSelect3(Object key, int ikey) {
				MsgInfo info = (MsgInfo) key;
				LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, 
						getString(R.string.s_group_only_one_notice_202),
						getString(R.string.cm_ok_btn),
						getString(R.string.cm_cancel_btn),
						true,
						ddNoticeListener,
						(MsgInfo) key);
			}

		};

		tempNotiMsg = null;

		onGroupNoticeWriteListener = new DialogGroupNoticeWrite.OnGroupNoticeWriteListener() {

			@Override
			public void onOk(String noticeMsg) {
				closeRightMenu();
				writeGroupNotice(noticeMsg);
			}
		};

		ddNoticeListener = new DialogDefault.OnDefaultDialogListener() {
			
			@Override
			public void onOk(Object key) {
				final MsgInfo messageInfo = (MsgInfo) key;
				writeGroupNotice(messageInfo.getMsgContent());
			}
			
			@Override
			public void onCancel(Object key, boolean isAutoCancel) {
			}
		};
		
		isShowNotiFlag = true;
	}
}
