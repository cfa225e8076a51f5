/*
 * Runs the chat room screen for one-to-one and group conversations. It pages message history out
 * of the local talk database into a ListView, connects the chat sockets through the bound global
 * service, and sends text, voice, image, video and location messages. Socket listeners feed server
 * packets to processPacketResult, and HTTP replies come back to packetResultHandler; both update
 * MsgInfo objects, their maps and the database. Every change to the visible list is first queued
 * with addSyncMessageList and then merged by asyncMessageListNotifyDataSetChanged, which runs
 * AsyncMsgListNotifyTask under writeLock and swaps the result into messageList on the UI thread.
 * onCreate builds the views, onResume loads data and binds the service, and onPause disconnects,
 * releases audio and saves the draft text.
 */
package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calvivia.android.lib.satellitemenu.view.SatelliteMenu;
import com.calvivia.android.lib.satellitemenuitem.SatelliteMenuItem;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.activity.maps.MapViewActivity;
import com.calvivia.android.otog.activity.maps.MapViewMarkerActivity;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.FCountryPlaceInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogEditTextInput;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.dialog.DialogGroupNotice;
import com.calvivia.android.otog.dialog.DialogGroupNoticeWrite;
import com.calvivia.android.otog.dialog.DialogGuideGroupChats;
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
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.ImageSelectInfo;
import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.DelayMessage;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.audio.AudioRecorder;
import com.calvivia.android.otog.utils.audio.OTOAudioManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.socket.chat.ChatSocket;
import com.calvivia.android.otog.utils.socket.file.download.TalkHttpDownloadTask;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadParse;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1300;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1303;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1305;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1310_1315;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1319;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1320;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1322;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1329;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1340;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1350;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.AnimationImageView;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import com.calvivia.android.util.socket.packet.OVPacketResult;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Nearly all listener fields are created in the constructor, not at their declarations. They reach
 * the view fields only when an event fires, so they may be built before initView has run; any
 * listener that touches a view must not be triggered before onCreate has finished.
 */
public class TalkChatRoomActivity extends BaseFragmentActivity {

    private Button btnChatroomBlockFriend;
    private Button btnChatroomAddFriend;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private LinearLayout llBase;

    private RelativeLayout cancelView;
    private ArrayList<ImageSelectInfo> tempImgSelects;
    /**
     * updateDeleteChatRoom compares receiverId against this same literal for one-to-one rooms and
     * hides all three title-bar buttons when they match; the comparison uses the literal, so
     * changing this constant alone has no effect.
     */
    public static final String ADMIN_ID = "b9a25027a73b4cac81ff316cdf7f62b9";
    /**
     * Request codes for startActivityForResult. The calls and onActivityResult use the same
     * numbers as literals (5001, 5004, 5005, 5006, 5007, 5009, 5010), so a new value here must
     * also be changed at those literals.
     */
    public static final int ACTIVITY_RESULT_CAPTURE_IMAGE = 5001;
    public static final int ACTIVITY_RESULT_GET_IMAGE = 5002;
    public static final int ACTIVITY_RESULT_CAPTURE_MOVIE = 5003;
    public static final int ACTIVITY_RESULT_GET_MOVIE = 5004;
    public static final int ACTIVITY_RESULT_MULTI_IMAGE = 5005;
    public static final int ACTIVITY_RESULT_LOCATION_POINT = 5006;
    public static final int ACTIVITY_RESULT_SETTING_ROOM = 5007;
    public static final int ACTIVITY_RESULT_INVITE_FRIENDS = 5008;
    public static final int ACTIVITY_RESULT_CHANGE_SINGLE = 5009;
    public static final int ACTIVITY_RESULT_CHANGE_GROUP = 5010;
    /**
     * Extra keys for media shared into the room. initIntent and bindListener read the same text as
     * string literals, so renaming a constant does not change the keys that are actually read.
     */
    public static final String INTENT_SHARED_PATH_LIST = "INTENT_SHARED_PATH_LIST";
    public static final String INTENT_SHARED_IS_VIDEO = "INTENT_SHARED_IS_VIDEO";
    /**
     * Page size for history queries. getMessageItems is called with the literal 20, and the "load
     * older" header is removed when a query returns fewer than 20 rows, which is taken to mean
     * that no older page exists.
     */
    public static final int LIST_LIMIT_SIZE = 20;
    public static final int UNREAD_BAR_MSG_SIZE = 3;
    /**
     * Broadcast action that screenChangedReceiver listens for; onResume registers the receiver
     * with the same literal text and onPause unregisters it, and a matching broadcast only hides
     * the keyboard.
     */
    public static final String TAG_CONFIGURATION_CHANGE_ON_SCREEN = "CONFIGURATION_CHANGE_ON_SCREEN";
    private Toast toast;
    private ILImageView toastIvThumb;
    private TextView toastTvContents;
    private TextView toastTvNick;
    private Handler mHandler;

   /**
    * Keys for the saved instance state. They are final fields assigned in the constructor;
    * onSaveInstanceState and loadSaveInstanceState use literals with the same text.
    */
   private final String SAVE_CHAT_USER_MODE;

    private final String SAVE_CHAT_RECEIVER_ID;
private final String SAVE_CHAT_ROOM_ID;
private final String SAVE_CHAT_IS_GROUP;
private final String SAVE_IS_DELETE;
private final String SAVE_CUR_PATH;
    private final String SAVE_NO_IMG;
    private final String SAVE_FIRST_ADD_VIEW;
    private final String SAVE_CHAT_USER_LIST;
    private final String SAVE_OTHER_MSG_COUNT;
    /**
     * 1000 ms. The 800025 handler loop uses the same threshold as a literal: if the playing voice
     * message has not advanced for more than this long, playback is treated as finished and the
     * next message is started.
     */
    private static final long LAST_PLAY_CHECK_TIME = 1000l;// 이모티콘의 텍스트 사이즈

    public static final String INTENT_CHAT_RECEIVER_ID = "INTENT_CHAT_RECEIVER_ID";
    public static final String INTENT_CHAT_RECEIVER_USER_LIST = "INTENT_CHAT_RECEIVER_USER_LIST";
    public static final String INTENT_CHAT_USER_MODE = "INTENT_CHAT_USER_MODE";
    public static final String INTENT_CHAT_USER_ID = "INTENT_CHAT_USER_ID";
    // 해당 채팅방에 진입 시 바로 음성모드로 바로 들어 가는 플래그 문자열
    public static final String INTENT_CHAT_START_VOICE_MODE = "INTENT_CHAT_START_VOICE_MODE";

    /**
     * Values carried by INTENT_CHAT_USER_MODE and kept in chatUserMode. initIntent maps any value
     * other than 331331 to isGroup = 1, and the handler and getTitileLoad turn a mode of -1 into
     * 330330.
     */
    public static final int CHAT_MENU_MODE_GROUP = 330330;
    public static final int CHAT_MENU_MODE_SINGLE = 331331;
    private View.OnClickListener titleBtnClick;
    private boolean isFirstTouchEditText;
    private View.OnClickListener onClickListener;
    private DialogFriendsProfile.OnFriendModify onModify;
    private View.OnClickListener onUnreadMessageClicklistener;
    public View.OnLongClickListener onLongClick;
    private DialogSelected.OnSelected txtMessageSelected;
    public View.OnLongClickListener onActionEmoLongClick;
    private DialogDefault.OnDefaultDialogListener defaultDialogListener;
    private DelayMessage.OnDelayMessageListener onDelayMessageListener;
    /**
     * True only between onResume and onPause; onUpdateMarket checks it so that the update dialog
     * is not shown while the activity is paused.
     */
    private boolean isAliveActivity;
    private DialogDefault.OnDefaultDialogListener ddListener;
    private DialogDefault.OnDefaultDialogListener actionEmoDialogListener;
    private Emoticon.OnEmoticonSelect onEmoticonSelect;
    private View.OnTouchListener onTouchListener;
    private TextWatcher textWatcher;
    private View.OnTouchListener onTouchVoiceRecode;
    private ExEditText.OnExEditBackListener onExEditBackListener;
    private AbsListView.OnScrollListener onScrollListener;
    private ChatroomRightSlideDialog.ChatRoomRightEventListener menuEventListener;
    private DialogDefault.OnDefaultDialogListener onLeaveChatListener;
    private DialogDefault.OnDefaultDialogListener onBlockChatListener;
    private DialogDefault.OnDefaultDialogListener onDeleteAllConversationsListener;
    private DialogEmoticon.OnEmoticonBackPressListener onEmoticonBackPressListener;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private TalkHttpDownloadTask.DownloadListener downloadListener;
    public AudioTrack.OnPlaybackPositionUpdateListener oppuListener;
    private AudioRecorder.OnAudioRecordListener onAudioRecordListener;
    private DialogMediaSelectMode.OnMediaSelectMode onGallerySelectMode;
    private DialogMediaSelectMode.OnMediaSelectMode onCameraSelectMode;
    private SatelliteMenu.SateliteClickedListener sateliteClick;
    protected BroadcastReceiver homeKeyPressReceiver;
    private BroadcastReceiver screenChangedReceiver;
    private ChatSocket.ChatSocketListener socketCtoSListener;
    private ChatSocket.ChatSocketListener socketStoCListener;
    private ChatDisconnectMsgSocket.ChatDisconnectMsgListener chatDisconnectMsgListener;
    private DialogDefault.OnDefaultDialogListener onCreateGroupUserLimitError;
    private DialogDefault.OnDefaultDialogListener onCreateGroupError;
    /**
     * Receives HttpSendTask results. message.what is the packet number and message.obj a Bundle
     * whose MSG_BODY_DATA holds the reply body; what = 800038 is an internal request from
     * addMessageFindFriend to look up a friend profile.
     */
    private Handler packetResultHandler;
    private DialogDefault.OnDefaultDialogListener mediaScanDialogListener;

    // Values kept for a message that is sent after an activity result
    private int tempMsgType;
    /**
     * These fields are filled only when receiverId is null and IS_GROUP_GREATE_NAME is false. In
     * that case a group is created first and commitGroup calls reSendFirstMsg, which switches on
     * tempMsgType (1, 2, 3, 5, 15, 654321 or 5001) to replay the deferred content.
     */
    private String tempMsg;
    private String tempActionEmoticon;
    private long tempRecordTime;
    private String tempFilePath;
    private String tempFileName;
    private double tempLat;
    private double tempLng;
    private DialogThreeSelected.OnThreeSelected txtMsgSelected;
    String tempNotiMsg;
    private DialogGroupNoticeWrite.OnGroupNoticeWriteListener onGroupNoticeWriteListener;
    private DialogDefault.OnDefaultDialogListener ddNoticeListener;
    private boolean isShowNotiFlag;
    /**
     * Static, so the value is shared by every instance of this screen. It is updated on each
     * playback progress tick, on download completion and on play or pause; the 800025 loop
     * compares it with the current time to detect a stalled player.
     */
    private static long lastPlayTime = 0;
	/**
	 * Set in initView to half of the record button size. On ACTION_UP a finger that has moved
	 * farther than this from the touch-down point cancels the recording: with a 200 px button the
	 * margin is 100, so a 150 px drag cancels.
	 */
	private int VOICE_CANCEL_MARGIN;
	
	private ChatDisconnectMsgSocket chatDisconnectMsgSocket;
	private ImageView ivChatroomShadow; // 채팅방의 shadow
	
	private View vHeaderAddBlock;

	// inputMode
	private final int INPUT_MODE_TEXT = 0;
	/**
	 * Input mode values: 0 is text, 1 is voice and 2 is send (keyboard or emoticon panel open).
	 * changeSendMode and startInputButton compare with the literals 0, 1 and 2 rather than these
	 * constants.
	 */
	private final int INPUT_MODE_VOICE = 1;
	private final int INPUT_MODE_SEND = 2;
	
	/**
	 * Built from the stored DBEN_KEY in onCreate and passed to every message read or write in the
	 * database. If the ARIACipher constructor throws, the exception is swallowed and the field
	 * stays null.
	 */
	private ARIACipher cipher = null;
    /**
     * Only the write lock is taken. It guards syncMessageList and the isSyncMessage check, both of
     * which are touched from the UI thread and from AsyncMsgListNotifyTask.doInBackground.
     */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private final Lock writeLock = readWriteLock.writeLock();

	/**
	 * isSyncMessage is true while a merge (unsync or AsyncMsgListNotifyTask) is running. A notify
	 * request that arrives meanwhile only sets isRetry, and onPostExecute then runs one more
	 * merge.
	 */
	private boolean isRetry = false;
	private boolean isSyncMessage = false;
	private boolean isScrollListener = false;
	/**
	 * When true, the next finished list merge sends 800015 so the unread-voice bar is recounted
	 * even if no voice row was added; the merge clears the flag afterwards.
	 */
	private boolean isGlobalUnReadAudioReflush = false;
	/**
	 * State of the "load older messages" trigger: 0 means not yet armed, 1 armed (set once the
	 * list has been scrolled to its end with rows present), and 2 a page is loading. The merge
	 * sets it back to 1 after restoring the position, so each top-of-list visit loads only one
	 * page.
	 */
	private int isMoreProcess = 0;
	private String subCtr = "";
	/**
	 * Set to 1 by onConfigurationChanged when the keyboard or emoticon panel was open. Each
	 * onScroll call then increments it instead of adjusting transcript mode, and it resets at 5,
	 * so the four scroll callbacks caused by the relayout are ignored.
	 */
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
	/**
	 * inputMode starts as voice, but startInputButton replaces it with the mode saved for this
	 * room. chatUserMode, declared just above, starts as one-to-one and is overwritten from the
	 * intent or the saved state.
	 */
	private int inputMode = INPUT_MODE_VOICE; // 현재 보이스 모드인지.
	private String receiverId = null; // 채팅룸 id S일때 authID, G일때 groupid
	private ArrayList<FRelationInfo> chatMemList = null;
	private String chatRoomId = null;
	/**
	 * 1 means a group room and 2 a one-to-one room; it is derived from chatUserMode in initIntent
	 * and sent to the server as a string in several packets.
	 */
	private int isGroup = 1; // 1 -그룹, 2 - 1:1
	/**
	 * 1 means the room is deleted or the user has left it, which hides the input bar, the
	 * satellite menu and the title buttons; 2 means the room is active.
	 */
	private int isDelete = 2;
	private boolean isFirstAddView = true;
	private MessageListAdapter messageListAdapter = null;
	/**
	 * The adapter's backing list. initView replaces this field before the adapter is created, and
	 * afterwards it is only cleared and refilled in place, so the adapter keeps holding the same
	 * list object.
	 */
	private ArrayList<MsgInfo> messageList = new ArrayList<MsgInfo>(); // 채팅화면 메시지 리스트
	/**
	 * Rows waiting to be merged into messageList. The index stored on each MsgInfo gives the
	 * action: -1 appends, 0 or more inserts at that position, -2 removes, and -3 inserts by
	 * message time.
	 */
	private ArrayList<MsgInfo> syncMessageList = new ArrayList<MsgInfo>(); // 채팅화면 싱크 메시지 리스트
	/**
	 * Maps server message ids to rows that have been loaded. Status packets (1320, 1329) and voice
	 * auto-play look rows up here, and a row missing from it means that message has not been paged
	 * in yet.
	 */
	private Map<String, MsgInfo> messageMap = new HashMap<String, MsgInfo>(); // 키가 메시지 id인 맵.
	/**
	 * Maps server message ids of sent photo, video and location messages. After the 1300 reply
	 * replaces a local id with the server id, a reload that returns the same message by its server
	 * id is skipped instead of shown twice.
	 */
	private Map<String, MsgInfo> displayMediaMsgMap = new HashMap<String, MsgInfo>();
	/**
	 * Maps check-message ids to rows already placed in the list. The merge skips any row whose
	 * check id or message id is already present here, which is the main duplicate filter.
	 */
	private Map<String, MsgInfo> displayMsgMap = new HashMap<String, MsgInfo>();
	
	private Map<String, FRelationInfo> senderMap = new HashMap<String, FRelationInfo>();
    @SuppressLint("UseSparseArrays")
	private Map<Integer, Object> sendMsgMaps = new HashMap<Integer, Object>();
    @SuppressLint("UseSparseArrays")
	private Map<Integer, String> requestFInfoMaps = new HashMap<Integer, String>();
	/**
	 * Photo, video and location messages prepared in onActivityResult before the list is reloaded.
	 * getFistDataLoad, which runs from onResume, displays them, hands them to the media socket and
	 * clears the list.
	 */
	private List<MsgInfo> activityResultSendMap = new ArrayList<MsgInfo>();
	
	private boolean isTouch = false; // 메시지리스트에 터치가 되었는지 여부
	private boolean isSocketClose = false; // 소켓 접속이 끊겼는지 여부.

	/**
	 * Incremented by the no-argument asyncMessageListNotifyDataSetChanged. The 800025 loop flushes
	 * it once startAsync reaches 5, so at the 200 ms loop period status-only refreshes are batched
	 * into at most about one merge per second.
	 */
	private int asyncNotify = 0; // 싱크 노티파이를 위한 값.
	private final long ASYNC_NOTIFY_DELAY_TIME = 200; // 싱크가 너무 자주 일어나지 않도록 텀을 두기.

	private int startAsync = 0; // 몇 번째 싱크인지.

	/**
	 * 2 means notifications are on and 1 off (onAlarm maps isOn to 2 and off to 1). The 1335
	 * handler writes the value to the database on success.
	 */
	private int isAlertBlock = 2;
	/**
	 * 1 means blocked and 2 not blocked. It is set before the 1205 or 1360 request is sent, and
	 * the result handler reads it to pick the toast and update the database.
	 */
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

	/**
	 * -1 until the first makeCancelview call computes the overlay height and its Y position; later
	 * calls reuse cancelImgY.
	 */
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

	/**
	 * The height last applied to the emoticon panel; emoticonResize does nothing when asked for
	 * the same height again.
	 */
	private int emoticonHeight = -1;

	/**
	 * The edit box's real input type. initView saves it, sets TYPE_NULL so the keyboard does not
	 * open when the screen appears, and restores it in a posted runnable.
	 */
	private int beforeInputType = 0;
	/**
	 * True when the last row sits fully above the input bar. It selects between ALWAYS_SCROLL and
	 * DISABLED transcript modes, decides whether the new-message banner appears, and is passed as
	 * the scroll-to-end flag after a message arrives.
	 */
	private boolean isPositionLast = true;

	/**
	 * The selected action emoticon, or "" when none. A non-empty value counts as content, so the
	 * send button is enabled even when the text box is empty.
	 */
	private String strActionEmoticonId = "";

	/**
	 * The message waiting for the server to confirm deletion (1338). It is removed locally only
	 * when the reply succeeds, and then cleared.
	 */
	private MsgInfo delMsgInfo = null;

	private int emoticonTextSize = -1;

	private MessageStateUtil messageStateUtil = new MessageStateUtil();
	
	/**
	 * When true, creating a new group first asks for a name, and the code paths that defer a
	 * message until the group exists are skipped.
	 */
	private boolean IS_GROUP_GREATE_NAME = true;
	
	/**
	 * Cached room record used for the title and wallpaper. onResume reloads it, and the title and
	 * name helpers fill it on first use.
	 */
	private ChatRoomInfo chatRoomInfo = null;

	private TextView txTitle = null;
	private TextView txMemCount = null;
	private TextView tvOtherCnt = null;
	private LinearLayout llLeft = null;

	private LinearLayout llRight0 = null;
	private LinearLayout llRight1 = null;
	private LinearLayout llRight2 = null;
	
	private int otherRoomCount = 0;
	/**
	 * A push arrival restarts the service's delayed message processing, which eventually calls
	 * onDelayMessageListener to pull the new rows from the database.
	 */
	private BaseFragmentActivity.PushListener pushListener = new BaseFragmentActivity.PushListener() {
		@Override
		public void onNewMessage() {
			if (globalService != null) {
				globalService.delayMessage.processDelayStart();
			}
		}
	};
	
	/**
	 * Runs once the talk service is bound. Unless the screen is pausing, it marks the user as
	 * inside this room, routes delayed messages here, connects both chat sockets with this
	 * screen's listeners and tells the service which room is open.
	 */
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {
		@Override
		public void onServiceConnected() {
			if (!isSocketClose && globalService != null) {
				globalService.setIsInChatRoom(true);
				globalService.delayMessage.setOnDelayMessageListener(onDelayMessageListener);
				String sessionId = getSharedSessionId();
				globalService.connectChatSocket(sessionId, socketCtoSListener, socketStoCListener);
				globalService.setChatReceiverInfo(receiverId, isGroup);
				
				// Shared images (not video) are handed to ImageSelectConfigActivity only once: the
				// extra is nulled first, so a later rebind does not open the picker again.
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
	/**
	 * Name dialog for a new group. Confirming stores the name for commitGroup and sends the 1340
	 * create request; cancelling closes the screen, because a group room without a receiverId
	 * cannot be used.
	 */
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
	
	/**
	 * The first type-110 row seen by a merge. Later type-110 rows are dropped, and a positioned
	 * reload jumps to this row instead of the requested index; onPause resets it.
	 */
	private MsgInfo curBarInfo = null;
	
	/**
	 * Builds every listener and handler. They refer to fields by name when invoked, not when
	 * created, so fields such as etTxtMsg or lvChatRoom may still be null here.
	 */
	public TalkChatRoomActivity() {
		super();

		titleBtnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title bar: the left button closes the room, right 0 starts a free call, right 1
				// shows the group notice and right 2 opens the slide menu.
				switch (v.getId()) {
				case R.id.ll_cm_title_bar_left:
					closeRightMenu();
					finish();
					break;
				case R.id.ll_cm_title_bar_right_0:
					// Calling is refused below API level 9, and also when the service reports a
					// forced finish of free calling; otherwise the FreeCalling screen opens with
					// the receiver id under the extra "S".
					if(Build.VERSION.SDK_INT < 9){
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.dial_os_ver_err),getString(R.string.cm_ok_btn), null, false, null, null);
						return;
					}
					
					if (globalService!=null && globalService.freeCallingMapper.isForceFinish){
						LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.call_error_unregist), getResources().getString(R.string.cm_ok_btn), null, true, null, null);
						return;
					}
								
					if (globalService != null && globalService.isCall()) {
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
		// Handles taps from the input bar, the add or block header and the message rows built by
		// MessageListAdapter; for row views the MsgInfo is read from the view's tag.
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
				// Add friend sends packet 1210 for this receiver; on success the 1210 handler
				// stores the relation and hides the add or block header.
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
					// isBlock is set to 1 before the 1205 request so that the reply handler, which
					// reads the field, shows the blocked toast and stores the blocked state.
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

					// Tapping the edit box restores the real input type, closes the inline
					// emoticon panel and any emoticon dialog, and opens the keyboard if it is not
					// already shown.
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
					
					// Only the first tap moves the cursor to the end of the draft text; later taps
					// keep the position the user tapped.
					if (isFirstTouchEditText) {
						etTxtMsg.setSelection(etTxtMsg.length());
						isFirstTouchEditText = false;
					}
					
					break;
				case R.id.rl_emoticon_btn:
					if (smSingleMenu != null && smSingleMenu.isShowing()) {
						smSingleMenu.close();
					}

					// Three cases: with the keyboard hidden and the panel hidden, the inline
					// emoticon panel opens in send mode; if the panel is already open, it closes
					// and the keyboard opens; otherwise the keyboard is open and the emoticon
					// dialog shown over it is toggled.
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
						// The panel uses the keyboard height saved by onGlobalLayoutListener when
						// it is larger than the default dimension: with a saved 700 and a default
						// 600 it is 700, and with a saved -1 it is 600.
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

				// The mode button and the send button both call changeInputMode, which either
				// sends the pending content or toggles between text and voice mode.
				case R.id.ibtn_chage_mode:
					changeInputMode();
					break;
				case R.id.rl_text_send:
					changeInputMode();
					break;

				case R.id.iv_chatroom_picture: {
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					// The sender's profile is refreshed from relationMap before the profile dialog
					// opens; a sender marked deleted (isDelete 1) only gets a toast.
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
					// Resend-delete removes the failed row: it is queued with index -2, merged,
					// and then deleted from the database and from the room's cache folder.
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
					// In a one-to-one room the status dialog is asked about the other person: the
					// receiver when the message is mine, and my own id when the message came from
					// the other side.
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
					// Type 15 is a location message whose temp3 holds "lat,lng" as written by
					// addMyLocationMessage, so the two tokens are the latitude and longitude for
					// the map marker.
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

						// Other media open the gallery over every media message in the room;
						// position is the index whose msgId matches the tapped row, and it stays 0
						// when no row matches.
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
						// "View all" opens the full text for type 1. For type 55, temp1 chooses a
						// destination with a code from "1" to "6", and for type 56 temp1 is opened
						// as a URI.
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
					// Cancels the pending upload in the media socket by its check id and then
					// deletes the row exactly like resend-delete.
					MsgInfo messageInfo3 = (MsgInfo) v.getTag();				
					chatDisconnectMsgSocket.uploadCancel(messageInfo3.getCheckMsgId());
					addSyncMessageList(false, -2, messageInfo3);
					asyncMessageListNotifyDataSetChanged(-1, false);
					talkSql.getExecuteChatRoom().deleteMessage(FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom"+File.separator + chatRoomId),
							messageInfo3, receiverId, isGroup,cipher);
					break;
				}

				// Tapping a row closes the satellite menu and the keyboard or emoticon panel, so
				// tapping the list dismisses the input UI.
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

			// Long press on a message row. msgType must be positive for a row to be actionable;
			// otherwise false is returned and the press is not consumed.
			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
				case R.id.iv_chatroom_msg_img:
				case R.id.rl_chatroom_msg_voice: {
					MsgInfo messageInfo = (MsgInfo) v.getTag();
					if (messageInfo != null) {
						if (messageInfo.getMsgType() > 0) {
							// Text (type 1) offers copy and delete; any other type asks for delete
							// confirmation, and defaultDialogListener then deletes the row locally
							// only.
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
				// Copies the message text with the clipboard API of the running platform,
				// content.ClipboardManager from API 11 on and the older text.ClipboardManager
				// before that; any failure is ignored.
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
				// Deletion is requested from the server first (1338). The 1338 handler removes the
				// row locally only when retCode is positive, using delMsgInfo kept here.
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
				// Deletes the row from the list, the database and the cache folder without asking
				// the server.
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
			
			// Called after the service has stored new messages. Only rows newer than the current
			// last row are read (or the newest page when the list is empty), then the unread count
			// is cleared, the read state is sent and the other-room badge is recounted.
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
				// Receives the raw message list. Types 7, 8, 9, 21, 22 and 23 are skipped; for
				// this room, types 11 and 12 update either my own membership state or the member
				// list and the title.
				for (int j = 0; infos != null && j < infos.size(); j++) {
					
					final MsgInfo msgInfo = infos.get(j);
					
					if (msgInfo.getMsgType() == 7 || msgInfo.getMsgType() == 9 || msgInfo.getMsgType() == 8
							|| msgInfo.getMsgType() == 21 || msgInfo.getMsgType() == 22 || msgInfo.getMsgType() == 23) {
						continue;
					}
					
					String compareReceiveId = null;
					int compareIsGroup = -1;
					
					// The room a message belongs to is its group id when present and its sender
					// otherwise, and isGroup is 1 or 2 accordingly, matching this screen's
					// receiverId and isGroup.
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
				// Posted through packetResultHandler so that the dialog is built on that handler's
				// thread.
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
			
			// Opens the application's store listing so the user can update.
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
			
			// Action emoticon rows are deleted through the server (1338), like text rows; the
			// local removal happens in the 1338 handler.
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

			// Type 0 inserts an inline emoticon into the text and records it in the history; types
			// 1 and 2 select an action emoticon that is sent as temp1 of the next message.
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
						
						// The preview bitmap is decoded from the emoticon cache file named by the
						// emoticon id; a missing or undecodable file shows the placeholder image.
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

						// The previous preview bitmap stored in the view tag is recycled before it
						// is replaced, and the tag keeps only a bitmap that was actually decoded,
						// so the next call can recycle it.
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

			// While the list is touched the voice record button is hidden; on release it comes
			// back if voice mode is active and no fling is running. Returning false lets the list
			// still scroll.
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
				// The send button state follows the trimmed length, so text made only of spaces
				// does not enable sending.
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

				// Touch-down starts recording: playback stops, auto-play ends, the cancel hint
				// overlay appears, and audio is written to the room cache folder under the current
				// time in milliseconds as file name.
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
						// While the finger moves, the button shows the cancel look once the
						// distance from the touch-down point exceeds VOICE_CANCEL_MARGIN.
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
				// Always true, so the button keeps receiving the move and up events of the
				// gesture.
				return true;
			}
		};

		onExEditBackListener = new ExEditText.OnExEditBackListener() {

			@Override
			public boolean onBack() {
				// Back in the edit box hides the keyboard, and returning false lets the key
				// continue to onKeyDown.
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
			// At the top, when the header row is the first child and isMoreProcess is 1, the page
			// older than the first row is loaded and the trigger goes to 2 so it fires only once
			// per visit.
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

				// isOrientation is nonzero for a few callbacks after a rotation; those callbacks
				// only count up and leave transcript mode unchanged.
				if (isOrientation == 0) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						if (llNewMessage.getVisibility() == View.VISIBLE) {
							llNewMessage.setVisibility(View.GONE);
						}

						// Reaching the end arms older-page loading only when the first visible
						// item is not 0, which means the list is longer than the screen.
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
				// Scroll states: 0 is idle and brings back the record button and resumes thumbnail
				// loading; 1 is a touch scroll; 2 is a fling and pauses thumbnail loading to keep
				// scrolling smooth.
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
			
			// The alarm setting is sent only for an active room. Switching on stores 2 and
			// switching off 1; the 1335 reply writes it to the database and updates the menu.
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
				// A one-to-one partner whose relation state is not 3 and who is marked deleted
				// cannot be favorited; otherwise isFavorite becomes 1 or 2 and 1235 is sent.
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
				// When the title is still the default group title, the edit screen is given a name
				// generated from the members instead.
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
				// Blocking asks for confirmation first (onBlockChatListener); unblocking is sent
				// at once, as 1360 for a group and 1205 for a person.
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
				// Leaving sends 1337 with a one-item room list; the reply deletes the room locally
				// and closes the screen.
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
				
				// Deletes every message from the database and removes the room's cache folder.
				// chatRoomId is recomputed locally as "S_" or "G_" plus the receiver id, which
				// gives the same folder name as the field.
				talkSql.clearChatMessage(TalkChatRoomActivity.this, receiverId, isGroup, true);
				
				// 전체 삭제.
				String chatRoomId = String.format("%s_%s", isGroup == 2 ? "S" : "G", receiverId);
				String dir = FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom" + File.separator + chatRoomId);
				FileIOUtil.deleteFile(dir);
				
				messageList.clear();
				messageMap.clear();
				asyncMessageListNotifyDataSetChanged(-1, false);
				
				// The header is removed so that no older page is requested, and 800015 recounts
				// the unread voice messages, which are now gone.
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
				// Detects the keyboard from the visible frame: with a 1920 px screen and 1080 px
				// visible, the 840 px difference is above a third of the screen (640), so the
				// keyboard counts as open.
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

							// The status bar height is taken off, so 840 with a 72 px status bar
							// becomes 768; the value is stored per orientation and used for the
							// emoticon panel.
							keypadHeight -= statusBarHeight;

							// The stored height is accepted only when the keyboard, input bar,
							// title bar and status bar together still fit the screen, which
							// rejects values measured in the middle of a relayout.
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
				// A failed voice download releases the player state and shows a network toast;
				// during auto-play it also stops auto-play and uses the auto-play message.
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
					
					// readCheck 3 marks a voice message that has not been heard yet; finishing its
					// download counts as hearing it, so the read state is sent (1315).
					if(msgInfo.getReadCheck() == 3){
						readItemServerAlert(msgInfo);
					}
					
					lastPlayTime = System.currentTimeMillis();
					msgInfo.setVoiceLoad(false);
					msgInfo.setIsVoicePause(1);
					
					File f = new File(outPath);
					// The progress bar maximum comes from the decoded PCM size of the file, and
					// the periodic playback callback advances the progress by one per tick.
					final int decodeSize = OTOAudioManager.getPcmDecodeFileSize(f);
					final int progressMaxSize = OTOAudioManager.getProgressMax(decodeSize);
					msgInfo.setVoiceMax(progressMaxSize);
					
					if (msgInfo.getHolder() != null) {
						msgInfo.getHolder().messageView.msgBody.pbVicContent.setMax(progressMaxSize);
					}

					// audioManager.nextPlayData starts playing the file; lastPlayTime is set just
					// before so the stall check in the 800025 loop starts fresh.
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
				// Each periodic playback notification advances the playing message by one tick; at
				// the maximum the message is released and auto-play or the next message continues.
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
								
								// The child index is the list position plus the header count minus
								// the first visible position: with one header, first visible 5 and
								// the message at index 7, the child is 3.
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
				// A cancelled recording deletes the file. A kept recording needs at least
				// audioManager.getMinimumPlayTime() of data and 1000 ms of playable time, or it is
				// deleted as too short.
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
								
								// On the main thread the file is checked again; an empty or
								// missing file is deleted with an error toast, otherwise the voice
								// row is added and queued for upload.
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
				// recordFileSize is the sum of decoded sizes reported during recording; it is
				// reset here and checked in onRecordEnd for the minimum length.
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
				// Gallery video allows one selection (5004); gallery images allow up to ten (5005)
				// and are given the room folder for processed copies.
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

			// The ids are the drawable ids used to build the menu items in sattleLiteInitView, so
			// a new item needs a matching case here.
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
					
					if (globalService != null && globalService.isCall()) {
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
				// Only the recent-apps reason hides the keyboard; the home-key reason is ignored.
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
				// 11211 refreshes the list, 800005 applies loaded emoticon resources, 800015
				// recounts unread voice, 800017 loads older rows for voice play, 800018 closes
				// that progress dialog, and 800025 is the periodic housekeeping loop.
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
					// The loop ends by not re-posting once the socket is marked closed in onPause,
					// which also removes pending 800025 messages.
					if (isSocketClose) {
						return;
					}

					// Stall check: a playing (isVoicePause 1) message whose last progress is more
					// than 1000 ms old is released and the next message is played.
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
					
					// Batched status refresh: after five loop runs with at least one counted
					// request, one full merge is run and both counters reset.
					if (startAsync >= 5 && asyncNotify > 0) {
						asyncNotify = 0;
						startAsync = 0;
						asyncMessageListNotifyDataSetChanged(-1, false); // 전체 새롭게
					}

					// The scroll listener is attached only on the first loop run after a load, so
					// the scroll events raised by the load itself do not trigger paging.
					if (isScrollListener == false) {
						isScrollListener = true;
						lvChatRoom.setOnScrollListener(onScrollListener);
					}

					// Read and receive counts that messageStateUtil queued in updateList are
					// written to the database here, in the loop and not inside the code that
					// computed them.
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
					// Re-posts itself every ASYNC_NOTIFY_DELAY_TIME (200 ms); getFistDataLoad
					// starts the loop.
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
				// After the client-to-server socket connects, delayed messages are processed and
				// 1319 is sent with the ids of all unread voice messages in this room so the
				// server can report their state.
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
				// A session error ends the app through finishOTOGlobal on the handler thread.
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
				// After the server-to-client socket connects, the service sends its 1005 packet.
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
				// Media message result from the media socket. Success copies the server id, time
				// and send count and registers the row in the id maps; failures follow the same
				// code paths as the 1300 case of processPacketResult.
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
						// Codes below -500 are server errors with their own messages; -507 and
						// -509 also mark the room deleted. -502 and -503 end the user session
						// instead.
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
				// Upload sizes are shown in thousands of bytes: a 2,500,000 byte file gives a
				// maximum of 2500, and a resume at offset 1,000,000 starts at 1000.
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
				// After the upload, the file id becomes the message content and the row is
				// registered under the socket's packet sequence so that the following message
				// reply finds it.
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
				// Block result for a person. retCode above 0 stores the block flag and hides the
				// header; -413 and -504 re-create the session; other codes show an error; an
				// unparseable or missing body shows a network dialog.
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
				// Add-friend result: on success the new relation is stored, the add or block
				// header is hidden and the call button is shown.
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
				// Profile lookup result requested through 800038. arg1 is used as the packet
				// sequence to find the waiting message; a -507 reply that still carries a profile
				// is handled as a success.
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
												// -507 without a profile means the user no longer
												// exists, so the requested id from requestFInfoMaps
												// is marked deleted.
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
									// The new profile is cached; for system rows 11, 12 and 20 the
									// text is rebuilt from the raw id list that
									// addMessageFindFriend kept in temp2.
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
							// A reply with no waiting message came from another lookup (such as
							// the status dialog), so it only stores the profile and refreshes that
							// dialog.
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
				// Favorite result: the state captured in isFavorite is stored per room type and
				// shown in a toast. Both a parse failure and a non-positive code fall through to
				// the error handling below.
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
								break;
							}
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
				// Group notice result: retCode 1 inserts the notice row and shows the registered
				// toast.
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
				// Leave result: favorite is reset to 2, the room is deleted from the database and
				// the screen closes.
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
				// Group create result: retCode 1 stores the group and makes this room its chat
				// room; codes below -500 show the member-limit dialog, which closes the screen
				// when group names are required.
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
				// Internal request queued by addMessageFindFriend. It sends 1230 without a
				// progress dialog and passes the sequence as the packet sequence, so the reply can
				// be matched in sendMsgMaps.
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
		
		// Asks the system to rescan external storage after a selected file was missing; any
		// exception raised by the broadcast is ignored.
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

		// The three-option menu for group texts: copy, delete through the server, or make the text
		// the group notice after confirmation.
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

		// A notice written in the slide menu closes the menu and sends 1303.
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
		
		// Group notices may be shown on entry; showGroupNoti checks this flag before opening the
		// notice dialog.
		isShowNotiFlag = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Saved state is restored before setContentView so that initView and processIntent see the
		// restored room ids; a fresh start reads them from the intent in initIntent instead.
		super.onCreate(savedInstanceState);		
		if(savedInstanceState!=null)loadSaveInstanceState(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chatroom_center);
		OTOGlobalApplication global = (OTOGlobalApplication)getApplication();		
		chatDisconnectMsgSocket = global.getChatDisconnectMsgSocket();

		setTitleBar("");		
		setPushListener(pushListener);
		
		// 복호화 부분
		try {
			SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
			cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));	
		} catch (Exception e) {
		}
		
		// subCtr is the unique id of the device's country; "KOR" switches the date rows to
		// year-first format in addTimeMessage.
		CountryItem cItem = cUtil.countryISOTable.get(DeviceInfoUtil.getSubCtr(this));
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
		// Ids starting with "-" are deferred and the method returns false; callers collect those
		// rows and pass them to sendingFailaddMessageFindFriend after the others.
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
		// A deferred row found in the media socket's queue takes over its upload progress and
		// shows as uploading; one found in the message queue is registered under its packet
		// sequence. Both are appended at the end.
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
	
	/**
	 * Sets the title and header state from the relation data. A group marked deleted closes the
	 * screen, and when receiverId is null a new group is being created and gets the default group
	 * name.
	 */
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
				
					// The add or block header appears for a one-to-one partner who is not in
					// relation state 3 and not blocked, and only while the room is active;
					// otherwise the call button shows.
					if(chatfriendsInfo.getRelationState() == 3 || chatfriendsInfo.getIsBlock()==1)
					{
						vHeaderAddBlock.setVisibility(View.GONE);
						llRight0.setVisibility(View.VISIBLE);
					}
					else
					{
						if(isFirstAddView)
						{
							isFirstAddView=false;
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
			vHeaderAddBlock.setVisibility(View.GONE);	
			chatTitle = getGroupRoomName(null, false);
			chatUserMode = 330330;
		}
		setTitleMessage(chatTitle, true);
		// The room record's isDelete decides the final state, replacing the value derived from the
		// relation data above; without a record the room counts as active.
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
		// The mode is stored per room: the format yields "CHAT_MODE__S_abc" for a one-to-one room
		// with receiver "abc" (note the double underscore); changeSendMode writes the same key.
		String key = String.format("%s_%s_%s", "CHAT_MODE_", chatUserMode == 331331 ? "S" : "G",receiverId);		
		inputMode = spfCommon.getInt(key, 1);
		// Without a stored value the room starts in voice mode; a voice-start intent forces voice
		// mode.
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
			// In text mode the send button replaces the mode button only when the restored draft
			// contains text.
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
		// isSyncMessage stays true while this direct merge runs, so any async notify during the
		// load only sets isRetry, which is cleared afterwards because the merge already drained
		// the queue.
		isSyncMessage = true;
		isScrollListener = false;
		lvChatRoom.setOnScrollListener(null);
		List<MsgInfo> sendFailList = new ArrayList<MsgInfo>();
		
		if(messageList.size()==0 || activityResultSendMap.size()>0)
		{		
			lvChatRoom.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);			
		}			
		
		
		if(receiverId!=null)
		{
			isGlobalUnReadAudioReflush = true;
			long queryTime = -1;
			// With rows already shown, only rows after the last row's time are read and appended;
			// with an empty list the newest page is read and prepended.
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
		
		// A first page shorter than 20 rows means there is no older history, so the load-older
		// header is removed.
		if(isBefore && msgList.size()<20)
		{
			if(lvChatRoom.getHeaderViewsCount()>0)lvChatRoom.removeHeaderView(headerView);			
		}
		
		if(receiverId!=null)
		{			
			// When the list was at the bottom the requested position is past the end, and
			// unsyncMessageListNotifyDataSetChanged clamps it to the last row.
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
		// The custom title layout needs FEATURE_CUSTOM_TITLE, which onCreate requests before
		// setContentView and before this call.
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
		// isHandler true means the caller is already on the UI thread; false posts the update
		// through mHandler.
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
		// onPause releases the audio manager, so it is re-initialised and its playback and record
		// listeners are attached again on every resume.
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
		// The draft is stored under "CHAT_LAST_MESSAGE_S_<id>" or "..._G_<id>"; onPause writes the
		// same key, and emoticon keys in the text are turned back into image spans.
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
		
		// Marking the socket closed stops the 800025 loop and keeps a late service connection from
		// reconnecting the socket.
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
			// The delay listener is removed before the chat socket is closed, so delayed messages
			// are no longer delivered to this paused screen.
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
		// Saves the current draft under the same key that onResume reads.
		String key = String.format("%s_%s_%s", "CHAT_LAST_MESSAGE", isGroup == 2 ? "S" : "G", receiverId);
		spf.edit().putString(key, etTxtMsg.getText().toString()).commit();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(messageList!=null)messageList.clear();
		if(messageMap!=null)messageMap.clear();
		if(soundPool!=null)
		{
			soundPool.release();
			soundPool = null;
		}
		
		//이벤트를 모두 remove 해줘야한다.
		if(llBase!=null)
		{
			llBase.setOnClickListener(null);
			llBase.setClickable(false);
		}
	}


    private void initUtil() {
        // A SoundPool with up to 5 streams on the music stream, loaded once with the message beep
        // used by playBeepSound.
        aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (soundPool == null) {// Message Sound Load
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundBeep = soundPool.load(this, com.calvivia.android.otog.R.raw.drip, 1);
        }
    }

    /**
     * isHandler true updates the title directly; false posts it. Group rooms show the member
     * count, for example "(4)" for four members, and chatMemList must not be null here.
     */
    private void setTitleMessage(final String title, boolean isHandler) {
        if (isHandler) {
            txTitle.setText(title);
            txMemCount.setText("");
            if (chatMemList.size() > 0 && isGroup == 1) {
                txMemCount.setText("(" + chatMemList.size() + ")");
            }
        } else {
            txTitle.post(new Runnable() {
                @Override
                public void run() {
                    txTitle.setText(title);
                    txMemCount.setText("");
                    if (chatMemList.size() > 0 && isGroup == 1) {
                        txMemCount.setText("(" + chatMemList.size() + ")");
                    }
                }
            });
        }
    }

    /**
     * A new room opened over this one: its data is read, all caches are cleared and the intent is
     * processed; onResume then reloads the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initIntent();
        restartChatRoom();
        processIntent();
    }

    // ===============================================================================
    private void initIntent() {
        // Any mode other than 331331 is a group room. chatRoomId is "S_" or "G_" plus the receiver
        // id (for group "g1" it is "G_g1") and names the room's cache folder; commitGroup rebuilds
        // it once a new group has an id.
        chatUserMode = getIntent().getIntExtra("INTENT_CHAT_USER_MODE", 331331);
        if (chatUserMode != 331331) {// team
            isGroup = 1;
        } else {// user
            isGroup = 2;
        }

        receiverId = getIntent().getStringExtra("INTENT_CHAT_RECEIVER_ID");

        chatMemList = getIntent().getParcelableArrayListExtra("INTENT_CHAT_RECEIVER_USER_LIST");
        // check null;
        if (chatMemList == null) {
            setChatMemberList(true);
        }

        chatRoomId = String.format("%s_%s", chatUserMode == 331331 ? "S" : "G", receiverId);

        isStartVoiceMode = getIntent().getBooleanExtra("INTENT_CHAT_START_VOICE_MODE", false);

        final SharedPreferences spf = getSharedPreferences("TALK", 0);
        messageStateUtil.init(isGroup, receiverId, spf.getString("MY_PROFILE_MY_ID", ""), relationMap, talkSql);

        // A shared video is prepared at once into activityResultSendMap and sent by the next
        // getFistDataLoad; shared images are handled later in bindListener.
        if (getIntent().getBooleanExtra("INTENT_SHARED_IS_VIDEO", false)) {
            ArrayList<String> videoList = getIntent().getStringArrayListExtra("INTENT_SHARED_PATH_LIST");
            if (videoList != null && videoList.size() > 0) {
                sendVideoFile(videoList.get(0), null, true);
            }
        }
    }

    /**
     * isFirst creates a new list, otherwise the list is cleared in place. Only group rooms are
     * filled from the group relation, so in one-to-one rooms the list stays empty.
     */
    private void setChatMemberList(boolean isFirst) {
        if (isFirst) {
            chatMemList = new ArrayList<FRelationInfo>();
        } else {
            chatMemList.clear();
        }
        
        // group case
        if (isGroup == 1 && talkSql != null) {
            GRelationInfo gRelationInfo = relationMap.getGRelationInfo(receiverId);
            if (gRelationInfo != null) {
                List<GUserRelationInfo> list = gRelationInfo.getSortGroupUsers(this);
                if (list != null) {
                    for (GUserRelationInfo info : list) {
                        FRelationInfo finfo = info.getFRelationInfoUser();
                        chatMemList.add(finfo);
                    }
                }
            }
        }
    }

    private void processIntent() {
        // setting chatroom;
        otherRoomCount = 0;
        isDelete = 2;

        if (messageListAdapter != null) {
            messageListAdapter.setIsGroup(isGroup);
            messageListAdapter.setChatRoomId(chatRoomId);
        }

        // A group without receiverId must be named first, in a dialog that cannot be dismissed by
        // a touch outside; for existing groups the group guide is shown once, with a preference
        // recording that it has been seen.
        if (IS_GROUP_GREATE_NAME) {
            if (isGroup == 1 && TextUtils.isEmpty(receiverId)) {
                DialogEditTextInput dlg = new DialogEditTextInput(this, nameResultListener, getString(R.string.chatroom_save_first_name_title), null, null,
                        getString(R.string.chat_enter_chat_room_name), 20, false);
                dlg.setAutoCancel(false);
                dlg.show();
            } else {

                SharedPreferences spf = getSharedPreferences("TALK", 0);
                if (isGroup == 1 && spf.getBoolean("IS_GROUP_CHAT_GUIDE_SHOW", true)) {
                    spf.edit().putBoolean("IS_GROUP_CHAT_GUIDE_SHOW", false).commit();
                    DialogGuideGroupChats guideDlg = new DialogGuideGroupChats(this);
                    guideDlg.show();
                }
            }
        } else {

            SharedPreferences spf = getSharedPreferences("TALK", 0);
            if (isGroup == 1 && spf.getBoolean("IS_GROUP_CHAT_GUIDE_SHOW", true)) {
                spf.edit().putBoolean("IS_GROUP_CHAT_GUIDE_SHOW", false).commit();
                DialogGuideGroupChats guideDlg = new DialogGuideGroupChats(this);
                guideDlg.show();
            }
        }
    }

    /**
     * Opens a room by receiver id; the extras are read back in initIntent.
     */
    public static void startChatRoomActivity(Activity activity, String userId, int mode, String friendId, boolean isVoiceStart) {
        Intent intent = new Intent(activity, TalkChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_CHAT_USER_ID", userId);
        intent.putExtra("INTENT_CHAT_USER_MODE", mode);
        intent.putExtra("INTENT_CHAT_RECEIVER_ID", friendId);
        intent.putExtra("INTENT_CHAT_START_VOICE_MODE", isVoiceStart);
        activity.startActivity(intent);
    }

    /**
     * Opens a room from a member list without a receiver id, which processIntent treats as a new
     * group to be created.
     */
    public static void startChatRoomActivity(Activity activity, String userId, int mode, ArrayList<FRelationInfo> ftlList, boolean isVoiceStart) {
        Intent intent = new Intent(activity, TalkChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_CHAT_USER_ID", userId);
        intent.putExtra("INTENT_CHAT_USER_MODE", mode);
        intent.putExtra("INTENT_CHAT_RECEIVER_USER_LIST", ftlList);
        intent.putExtra("INTENT_CHAT_START_VOICE_MODE", isVoiceStart);

        activity.startActivity(intent);
    }

    public static void startChatRoomActivity(Activity activity, String userId, int mode, String friendId, boolean isVoiceStart, ArrayList<String> dataPathList, boolean isVideo) {
        Intent intent = new Intent(activity, TalkChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_CHAT_USER_ID", userId);
        intent.putExtra("INTENT_CHAT_USER_MODE", mode);
        intent.putExtra("INTENT_CHAT_RECEIVER_ID", friendId);
        intent.putExtra("INTENT_CHAT_START_VOICE_MODE", isVoiceStart);

        intent.putExtra("INTENT_SHARED_PATH_LIST", dataPathList);
        intent.putExtra("INTENT_SHARED_IS_VIDEO", isVideo);
        activity.startActivity(intent);
    }

    /**
     * Clears every per-room cache and pending request map so that rows from the previous room
     * cannot appear in the new one.
     */
    private void restartChatRoom() {
        if (messageList != null) {
            messageList.clear();
        }

        if (syncMessageList != null) {
            syncMessageList.clear();
        }

        if (messageMap != null) {
            messageMap.clear();
        }

        if (displayMsgMap != null) {
            displayMsgMap.clear();
        }

        if (displayMediaMsgMap != null) {
            displayMediaMsgMap.clear();
        }

        if (senderMap != null) {
            senderMap.clear();
        }

        if (sendMsgMaps != null) {
            sendMsgMaps.clear();
        }

        // Right Menu;
        closeRightMenu();

        if (messageStateUtil != null) {
            messageStateUtil.reset();
        }
    }

    /**
     * View
     */
    private void initView() {
        // The cancel margin is half the voice record button size; see VOICE_CANCEL_MARGIN.
        VOICE_CANCEL_MARGIN = (int) getResources().getDimensionPixelOffset(R.dimen.chat_room_voice_record_size) / 2;
        // ::action mouse::
        llAudioMouse = (LinearLayout) findViewById(R.id.ll_audio_mouse);
        llAudioMouseClose = (LinearLayout) findViewById(R.id.ll_chatroom_mouse_close);
        ivAudioMouseAuto = (ImageView) findViewById(R.id.iv_chatroom_mouse_auto);
        ivAudioMouseAutoPlay = (ImageView) findViewById(R.id.iv_chatroom_mouse_auto_play);
        tvAudioMouseCount = (TextView) findViewById(R.id.tv_chatroom_mouse_auto_count);
        llAudioMouseNext = (LinearLayout) findViewById(R.id.ll_chatroom_mouse_next);

        // Main
        llRecordCerVer = (LinearLayout) findViewById(R.id.ll_chatroom_cerver);
        llRecordCerVer.setVisibility(View.GONE);
        llAudioMouseClose.setOnClickListener(onUnreadMessageClicklistener);
        ivAudioMouseAuto.setOnClickListener(onUnreadMessageClicklistener);
        llAudioMouseNext.setOnClickListener(onUnreadMessageClicklistener);
        llAudioMouse.setVisibility(View.GONE);
        ivAudioMouseAutoPlay.setVisibility(View.GONE);

        // ::new message::
        llNewMessage = (LinearLayout) findViewById(R.id.ll_new_message);
        ivNewMessage = (ILImageView) findViewById(R.id.iv_new_message_thumb);
        tvNewMessageNick = (TextView) findViewById(R.id.tv_new_message_nick);
        llNewMessage.setVisibility(View.GONE);
        llNewMessage.setOnClickListener(onClickListener);

        // ::main::
        llChatInput = (LinearLayout) findViewById(R.id.item_chatroom_input);
        ivChatroomShadow = (ImageView) findViewById(R.id.iv_chatroom_shadow);
        ivChatroomShadow.setVisibility(View.GONE);
        // Emoticon
        emoticonView = (Emoticon) findViewById(R.id.item_chatroom_emo);
        // setting
        int saveHeight = -1;
        int defaultSize = 0;
        SharedPreferences spf = getSharedPreferences("TALK", 0);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // land
            saveHeight = spf.getInt("EMOTICON_HEIGHT_LAND", -1);
            defaultSize = (int) getResources().getDimensionPixelSize(com.calvivia.android.otog.R.dimen.keyboard_height_l);
        } else {// port
            saveHeight = spf.getInt("EMOTICON_HEIGHT_PORT", -1);
            defaultSize = (int) getResources().getDimensionPixelSize(com.calvivia.android.otog.R.dimen.keyboard_height_p);
        }
        emoticonView.init(this, onEmoticonSelect, talkSql);
        // The emoticon panel starts at the saved keyboard height for this orientation when it is
        // larger than the default dimension.
        if (saveHeight > defaultSize) {
            emoticonResize(saveHeight);
        } else {
            emoticonResize(defaultSize);
        }
        // action
        rlEmoticonBtn = (RelativeLayout) findViewById(R.id.rl_emoticon_btn);
        rlEmoticonBtn.setOnClickListener(onClickListener);
        ivEmoticon = (ImageView) findViewById(R.id.ibtn_emoticon);
        ibtnChangeInputMode = (ImageButton) findViewById(R.id.ibtn_chage_mode);
        rlChangeInputMode = (RelativeLayout) findViewById(R.id.rl_chage_mode);
        ibtnChangeInputMode.setOnClickListener(onClickListener);
        rlTextSend = (RelativeLayout) findViewById(R.id.rl_text_send);
        rlTextSend.setOnClickListener(onClickListener);
        rlRecordeVoice = (RelativeLayout) findViewById(R.id.rl_record_voice);
        rlRecordeVoice.setOnTouchListener(onTouchVoiceRecode);
        ivRing1 = (ImageView) findViewById(R.id.iv_record_ring_1);
        ivRing2 = (ImageView) findViewById(R.id.iv_record_ring_2);
        ivRing3 = (ImageView) findViewById(R.id.iv_record_ring_3);

        llActionEmoticon = (LinearLayout) findViewById(R.id.ll_chatroom_action_emoticon);
        llActionEmoticon.setOnClickListener(onClickListener);

        ivActionEmoticon = (AnimationImageView) findViewById(R.id.iv_chatroom_action_emoticon);

        // ::Mode Text Com::;
        llModeText = (LinearLayout) findViewById(R.id.ll_mode_text_com);
        llModeText.setOnClickListener(onClickListener);

        rootView = findViewById(R.id.activity_chatroom_center);

        vHeaderAddBlock = findViewById(R.id.v_chatroom_add_block);

        btnChatroomAddFriend = (Button) findViewById(R.id.btn_chatroom_add_friend);
        btnChatroomBlockFriend = (Button) findViewById(R.id.btn_chatroom_block_friend);
        btnChatroomAddFriend.setOnClickListener(onClickListener);
        btnChatroomBlockFriend.setOnClickListener(onClickListener);

        messageList = new ArrayList<MsgInfo>();
        lvChatRoom = (ListView) findViewById(R.id.lv_chatroom);

        lvChatRoom.setOnTouchListener(onTouchListener);
        // The header is the load-older row; it is added before setAdapter, and removing it later
        // disables paging.
        headerView = View.inflate(this, R.layout.activity_chatroom_center_item_header, null);

        lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lvChatRoom.setDivider(null);

        rlPatternView = (RelativeLayout) findViewById(R.id.rl_key);
        ivChatRoomBackPic = (ImageView) findViewById(R.id.iv_chatroom_back);

        messageListAdapter = new MessageListAdapter(this, R.layout.activity_chatroom_center_item_list_wapper, messageList, lvChatRoom, userThumbLoader, bigImageLoader, onClickListener, emoticonResource, onLongClick, onActionEmoLongClick, messageStateUtil);
        messageListAdapter.setIsGroup(isGroup);
        messageListAdapter.setChatRoomId(chatRoomId);
        messageListAdapter.setMyId(spf.getString("MY_PROFILE_MY_ID", ""));

        lvChatRoom.addHeaderView(headerView);
        lvChatRoom.setAdapter(messageListAdapter);

        // text
        etTxtMsg = (ExEditText) findViewById(R.id.et_txt_msg);
        etTxtMsg.setOnExEditBackListener(onExEditBackListener);
        beforeInputType = etTxtMsg.getInputType();

        // TYPE_NULL keeps the keyboard closed when the screen appears; the posted runnable
        // restores the real type and focus after layout.
        etTxtMsg.setInputType(InputType.TYPE_NULL);
        etTxtMsg.setOnClickListener(onClickListener);
        etTxtMsg.addTextChangedListener(textWatcher);

        // post
        etTxtMsg.post(new Runnable() {
            @Override
            public void run() {
                etTxtMsg.setInputType(beforeInputType);
                etTxtMsg.requestFocus();
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        if (receiverId != null) {
            GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
            showGroupNoti(gInfo);
        }
    }

    /**
     * Loads one page of up to 20 rows relative to msgTime. With isBeforeMore the view keeps the
     * old top row in place: after 20 older rows are prepended, the selection moves to index 20.
     */
    private void getMessageListItem(long msgTime, boolean isBefore, boolean isBeforeMore) {
        if (receiverId != null && talkSql != null) {
            List<MsgInfo> sendFailList = new ArrayList<>();
            List<MsgInfo> msgList = talkSql.getExecuteMsg().getMessageItems(receiverId, isGroup, msgTime, isBefore, 20, cipher, this);

            if (isBefore) {
                for (int i = 0; i < msgList.size(); i++) {
                    MsgInfo messageInfo = msgList.get(i);
                    boolean isAdd = sendingCheckaddMessageFindFriend(0, messageInfo, true, true);
                    if (isAdd == false) {
                        sendFailList.add(messageInfo);
                    }
                }

                for (int i = sendFailList.size() - 1; i >= 0; i--) {
                    MsgInfo messageInfo = sendFailList.get(i);
                    sendingFailaddMessageFindFriend(0, messageInfo, true, true);
                }

                // Fewer than 20 older rows means the beginning of the history, so the header is
                // removed in a posted runnable.
                if (msgList.size() < 20) {
                    lvChatRoom.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lvChatRoom.getHeaderViewsCount() > 0) {
                                lvChatRoom.removeHeaderView(headerView);
                            }
                        }
                    });
                }
            } else {
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    MsgInfo messageInfo = msgList.get(i);
                    boolean isAdd = sendingCheckaddMessageFindFriend(-1, messageInfo, false, true);
                    if (isAdd == false) {
                        sendFailList.add(messageInfo);
                    }
                }
            }

            isGlobalUnReadAudioReflush = true;
            if (isBeforeMore) {
                asyncMessageListNotifyDataSetChanged(msgList.size(), false);
            } else {
                if (isPositionLast) {
                    asyncMessageListNotifyDataSetChanged(messageList.size() + msgList.size(), false);
                } else {
                    asyncMessageListNotifyDataSetChanged(-1, false);
                }

            }
        }
    }

    /**
     * Same paging as getMessageListItem but without moving the list position; used when delayed
     * messages arrive.
     */
    private void getMessageListItemDelayMessage(long msgTime, boolean isBefore, boolean isBeforeMore) {
        if (receiverId != null && talkSql != null) {
            List<MsgInfo> sendFailList = new ArrayList<>();
            List<MsgInfo> msgList = talkSql.getExecuteMsg().getMessageItems(receiverId, isGroup, msgTime, isBefore, 20, cipher, this);

            if (isBefore) {
                for (int i = 0; i < msgList.size(); i++) {
                    MsgInfo messageInfo = msgList.get(i);
                    boolean isAdd = sendingCheckaddMessageFindFriend(0, messageInfo, true, true);
                    if (isAdd == false) {
                        sendFailList.add(messageInfo);
                    }
                }

                for (int i = sendFailList.size() - 1; i >= 0; i--) {
                    MsgInfo messageInfo = sendFailList.get(i);
                    sendingFailaddMessageFindFriend(0, messageInfo, true, true);
                }

                if (msgList.size() < 20) {
                    lvChatRoom.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lvChatRoom.getHeaderViewsCount() > 0) {
                                lvChatRoom.removeHeaderView(headerView);
                            }
                        }
                    });
                }
            } else {
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    MsgInfo messageInfo = msgList.get(i);
                    boolean isAdd = sendingCheckaddMessageFindFriend(-1, messageInfo, false, true);
                    if (isAdd == false) {
                        sendFailList.add(messageInfo);
                    }
                }
            }
            asyncMessageListNotifyDataSetChanged(-1, false);
        }
    }
    /**
     * isRightNow queues the row and writes it to the database at once; otherwise both happen in a
     * runnable posted to mHandler.
     */
    public void commitMessageDisplay(final MsgInfo info,boolean isRightNow){
        if(isRightNow){
            addSyncMessageList(false, -1, info);
            if(talkSql != null) 
                talkSql.getExecuteChatRoom().sendMessageReady(true, info, cipher);
        }else{
            mHandler.post(new Runnable() {
                public void run() {
                    addSyncMessageList(false, -1, info);
                    if(talkSql != null) 
                        talkSql.getExecuteChatRoom().sendMessageReady(true, info, cipher);
                }
            });
        }
        
    }
    
    /**
     * Resolves the sender profile from senderMap, my own preferences or relationMap and caches it;
     * an unknown sender triggers a 1230 lookup after the row is queued.
     */
    private void addMessageFindFriend(int position,MsgInfo msg,boolean isBefore,boolean isRightNow){
        SharedPreferences spf = getSharedPreferences("TALK",0);
        FRelationInfo fRelationInfo = null;
        if(!senderMap.containsKey(msg.getSenderId())){
        	if(msg.getSenderId().equals(spf.getString("MY_PROFILE_MY_ID", ""))){
        		fRelationInfo = addMyInfo(spf);
        	}else{
        		fRelationInfo = relationMap.getFRelationInfo(msg.getSenderId());
        	}
            if(fRelationInfo != null)
                senderMap.put(msg.getSenderId(), fRelationInfo);
        }else{
            fRelationInfo = senderMap.get(msg.getSenderId());
        }
        msg.setFriendInfo(fRelationInfo);
        // System rows 11 (invited), 12 (left) and 20 (master changed) hold comma-separated ids.
        // The raw ids are kept in temp2 and the content becomes the template filled with
        // "[name][name]"; a type 12 row containing my id becomes the deleted-room text.
        if(msg.getMsgType() == 11 || msg.getMsgType() == 12 || msg.getMsgType() == 20 ){
            
        	String str[] = msg.getMsgContent().split(",");
            String newValue = "";
            msg.setTemp2(msg.getMsgContent());
            
            for (int j = 0; j < str.length; j++) {
                
                String crId = str[j].trim();
                
                if(msg.getMsgType() == 12 && crId.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
                    msg.setMsgContent(getString(R.string.chatting_cmt_deleted_room));
                    break;
                }
                
                if(!senderMap.containsKey(crId)){
                	if(crId.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
                		fRelationInfo = addMyInfo(spf);
                	}else{
                		fRelationInfo = relationMap.getFRelationInfo(crId);
                	}
                    if(fRelationInfo != null)
                        senderMap.put(crId, fRelationInfo);
                }else{
                    fRelationInfo = senderMap.get(crId);
                }
                
                if(fRelationInfo != null){
                    newValue +=  String.format("[%s]", fRelationInfo.getUserName());
                }else{
                    // Lookup sequences are millis % 999998888 + 1000, so they stay between 1000
                    // and 999999887; the message is stored under the sequence so the reply can
                    // rebuild the row.
                    int packetSeq = (int) (System.currentTimeMillis() % 999998888) + 1000;
                    requestFInfoMaps.put(packetSeq, crId);
                    sendMsgMaps.put(packetSeq, msg);
                    
                    Message fInfoMsg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("PACKET_SEQ", packetSeq);
                    data.putString("FRIEND_ID", crId);
                    fInfoMsg.obj = data;
                    fInfoMsg.what = 800038;
                    packetResultHandler.sendMessage(fInfoMsg);
                }
                
                // The content is cleared until the last id has been processed, and only then is
                // the name list filled into the template.
                if(j == str.length-1){
                    if(msg.getMsgType() == 11){
                        newValue = String.format(getString(R.string.chatting_cmt_invited_msg),newValue);
                    }else if(msg.getMsgType() == 20){
                        newValue = String.format(getString(R.string.chatting_cmt_master_changed),newValue);
                    }else{
                        newValue = String.format(getString(R.string.chatting_cmt_left_msg),newValue);
                    }
                   msg.setMsgContent(newValue);
                }else{
                   msg.setMsgContent("");
                }
            }
        }
        
        addSyncMessageList(isBefore, position, msg);
        
        if(!messageMap.containsKey(msg.getMsgId()))
        	messageMap.put(msg.getMsgId(), msg);
        if(fRelationInfo == null){
            int packetSeq = (int) (System.currentTimeMillis() % 999998888) + 1000;
            requestFInfoMaps.put(packetSeq, msg.getSenderId());
            sendMsgMaps.put(packetSeq, msg);
            
            Message fInfoMsg = new Message();
            Bundle data = new Bundle();
            data.putInt("PACKET_SEQ", packetSeq);
            data.putString("FRIEND_ID", msg.getSenderId());
            fInfoMsg.obj = data;
            fInfoMsg.what = 800038;
            packetResultHandler.sendMessage(fInfoMsg);
        }
        
        // Type 13 means the room was deleted; the first such row switches the room to read-only
        // and stores it in the database.
        if(msg.getMsgType() == 13){
        	msg.setMsgContent(getString(R.string.chatting_cmt_deleted_room));
            if(isDelete == 2){
                isDelete = 1;
                talkSql.updateDelete(TalkChatRoomActivity.this, true, receiverId,isGroup,1);
                updateDeleteChatRoom();
            }
        }
    }
    
    
    /**
     * The main-thread version of AsyncMsgListNotifyTask: the queue is merged straight into
     * messageList, so it must only run on the UI thread while no async merge is active.
     */
    private void unsyncMessageListNotifyDataSetChanged(int position,boolean isGoLastItem) {
        int size = syncMessageList.size();
        int audioMsgSize = 0;
        int timeCount = 0;
    
        for (int i = 0; i < size; i++) {
            MsgInfo info = syncMessageList.remove(0);
            if(info == null)
                continue;
            if(info.getMsgType() == 110){
                if(curBarInfo != null)
                    continue;
                curBarInfo = info;
            }
            if(info.getMsgType() == 2)
                audioMsgSize++;
            
            if(info.getIndex() == -3){
                if(displayMsgMap.containsKey(info.getCheckMsgId()) || displayMsgMap.containsKey(info.getMsgId())  || displayMediaMsgMap.containsKey(info.getMsgId())){
                    continue;
                }else{
                    if(messageList.size() == 0){
                        messageList.add(info);
                        displayMsgMap.put(info.getCheckMsgId(),info);
                        continue;
                    }
                    
                    for (int k = messageList.size()-1; k >= 0; k--) {
                        MsgInfo msgInfo = messageList.get(k);
                        if(info.getMsgTime() >= msgInfo.getMsgTime()){
                            messageList.add(k+1, info);
                            displayMsgMap.put(info.getCheckMsgId(),info);
                            break;
                        }else if(k == 0){
                            messageList.add(info);
                            displayMsgMap.put(info.getCheckMsgId(),info);
                        }
                    }
                    
                    continue;
                }
            }else if(info.getIndex() == -2){
                messageList.remove(info);
                continue;
            }else if(displayMsgMap.containsKey(info.getCheckMsgId()) || displayMsgMap.containsKey(info.getMsgId())  || displayMediaMsgMap.containsKey(info.getMsgId())){
                continue;
            }else{
                
                
                // Before a row is added, a date row is inserted when its day differs from the
                // neighbour (the last row for appends, the first row for inserts); timeCount
                // counts these extra rows for the position adjustment.
                if(messageList.size() > 0 && !messageList.contains(info)){
                    if(info.getIndex() == -1){
                        if(messageList.get(messageList.size() - 1).getMsgType()  == 0){
                            timeCount += addTimeMessage(info.isTimeBefore(),info.getIndex(), info.getMsgTime(),messageList.get(messageList.size() - 1).getMsgTime(), false, true,messageList);
                        }else{
                            timeCount += addTimeMessage(info.isTimeBefore(),info.getIndex(), info.getMsgTime(),messageList.get(messageList.size() - 1).getMsgTime(), false, false,messageList);
                        }
                    }else{
                        timeCount += addTimeMessage(info.isTimeBefore(),info.getIndex(), info.getMsgTime(),messageList.get(0).getMsgTime(), false, false,messageList);
                    }
                }
                
                if(info.getIndex() == -1){
                    if(!messageList.contains(info)){
                        messageList.add(info);
                        displayMsgMap.put(info.getCheckMsgId(),info);
                    }
                }else{
                    if(!messageList.contains(info)){
                        messageList.add(info.getIndex(),info);
                        displayMsgMap.put(info.getCheckMsgId(),info);
                    }
                }
                
             }
        }
        
        // Short lists get a date row at the top when the first row is not already type 0, because
        // the oldest message otherwise has no neighbour to compare its date with.
        if(messageList.size() > 0 && messageList.size() < 20 && messageList.get(0).getMsgType() != 0){
            addFirstTimeMessage(false, messageList.get(0).getMsgTime(), messageList);
        }
        
        int goPosition;
        if(position != -1){
            // The position is shifted by the number of inserted date rows, replaced by the
            // last-read bar row when one exists, and clamped to the last row.
            goPosition = position + timeCount;
            messageListAdapter.notifyDataSetChanged();
            if(curBarInfo != null){
                lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                goPosition = messageList.indexOf(curBarInfo);
            }
            if(goPosition > messageList.size()-1){
                lvChatRoom.setSelection(messageList.size()+lvChatRoom.getHeaderViewsCount()-1);
            }else{
                lvChatRoom.setSelection(lvChatRoom.getHeaderViewsCount() + goPosition);
            }
            
            if(isMoreProcess == 2)
                isMoreProcess = 1;
        }else if(isGoLastItem){
            
            messageListAdapter.notifyDataSetChanged();
            lvChatRoom.setSelection(messageList.size()+lvChatRoom.getHeaderViewsCount()-1);
        }else{
            messageListAdapter.notifyDataSetChanged();
        }
        
        if(audioMsgSize > 0 || isGlobalUnReadAudioReflush){
            mHandler.sendEmptyMessage(800015);
            isGlobalUnReadAudioReflush = false;
        }
    }
    
    /**
     * Only counts the request; the 800025 loop runs one merge for the accumulated requests.
     */
    private void asyncMessageListNotifyDataSetChanged(){
        asyncNotify++;
    }
    
    /**
     * Starts a merge unless one is running. A busy merge only flags isRetry, and the retry reuses
     * the running task's position and scroll flag, so this caller's parameters are not used.
     */
    private void asyncMessageListNotifyDataSetChanged(int addPosition,boolean isLastItem){
        try{
            writeLock.lock();
            
            if(isSyncMessage){
                isRetry = true;
                return;   
            }else{
                isSyncMessage = true;
            }
            
        }finally{
            writeLock.unlock();
        }
        new AsyncMsgListNotifyTask(addPosition,isLastItem).executeTask();
    }

    /**
     * The contains check keeps a row from being queued twice; the index and isBefore flag are
     * stored on the MsgInfo and read by the merge.
     */
    private void addSyncMessageList(boolean isBefore,int index,MsgInfo info){
        try{
            writeLock.lock();
            if(!syncMessageList.contains(info)){
                info.setTimeBefore(isBefore);
                info.setIndex(index);
                syncMessageList.add(info);
            }
        }finally{
            writeLock.unlock();
        }
    }
    
    /**
     * Compares the day strings of two times: "2024/05/01/..." against "2024/05/02/..." differ, so
     * one date row is inserted. isNextMessage picks the older day for rows added at the top.
     * Returns 1 when a row was added and 0 otherwise.
     */
    private int addTimeMessage(boolean isNextMessage,int index,long currentItemTime,long pastItemTime,boolean isFriendRequest,boolean isAddTimeMessage,ArrayList<MsgInfo> messageList){
        String newStringDate = "";
        String oldStringDate = "";
        if (subCtr.equals("KOR")) {
            newStringDate = TimeManager.nanoTimeLongToString(
                TalkChatRoomActivity.this, currentItemTime,
                "yyyy/MM/dd/EEEE");
            oldStringDate = TimeManager.nanoTimeLongToString(
                    TalkChatRoomActivity.this, pastItemTime,
                    "yyyy/MM/dd/EEEE");
        } else {
            
            if(isFriendRequest){
                newStringDate = TimeManager
                        .getCurrentTimeFromFormat(currentItemTime,"EEEE dd/MM/yyyy");
            }else{
                newStringDate = TimeManager.nanoTimeLongToString(TalkChatRoomActivity.this,
                        currentItemTime, "EEEE dd/MM/yyyy");
            }
            
            oldStringDate = TimeManager.nanoTimeLongToString(
                    TalkChatRoomActivity.this, pastItemTime,
                    "EEEE dd/MM/yyyy");
        }
        
        // 시간 Compare 
        int timeCount = 0;
        
        if(!newStringDate.equals(oldStringDate)){
            SharedPreferences spf = getSharedPreferences("TALK",0);
            MsgInfo infoTime = new MsgInfo(spf.getString("MY_PROFILE_MY_ID", ""));
            infoTime.setMsgContent(isNextMessage ? oldStringDate : newStringDate);
            infoTime.setMsgTime(!isNextMessage ? currentItemTime : pastItemTime);

            if(index == -1){
                if(!messageList.contains(infoTime)){
                    messageList.add(infoTime);
                    timeCount++;
                }
            }else{
                if(!messageList.contains(infoTime)){
                    messageList.add(index,infoTime);
                    timeCount++;
                }
            }
        }
            
        return timeCount;
    }
    
    /**
     * Adds a date row at the top unless an equal row is already present or the first row is
     * already a type-0 row with the same time.
     */
    private void addFirstTimeMessage(boolean isFriendRequest,long currentItemTime,List<MsgInfo> messageList){
        String newStringDate = "";
        MsgInfo tempMsg = messageList.get(0);
        
        if (subCtr.equals("KOR")) {
            newStringDate = TimeManager.nanoTimeLongToString(
                TalkChatRoomActivity.this, currentItemTime,
                "yyyy/MM/dd/EEEE");
        } else {
            newStringDate = TimeManager.nanoTimeLongToString(TalkChatRoomActivity.this,
                    currentItemTime, "EEEE dd/MM/yyyy");
        }
        
        SharedPreferences spf = getSharedPreferences("TALK",0);
        MsgInfo infoTime = new MsgInfo(spf.getString("MY_PROFILE_MY_ID", ""));
        infoTime.setMsgContent(newStringDate);
        infoTime.setMsgTime(currentItemTime);

        if(messageList.contains(infoTime))
            return;
        
        if(tempMsg.getMsgType() == 0 && currentItemTime == tempMsg.getMsgTime())
            return;
        
        messageList.add(0,infoTime);
    }
    
    private void goLastItem(){
        lvChatRoom.post(new Runnable() {
            public void run() {
                lvChatRoom.setSelection(messageList.size()-1);
                isPositionLast = true;
                lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                messageListAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Plays the oldest unread voice message. If it is not loaded yet, a progress dialog opens and
     * 800017 loads the older rows first.
     */
    private void topPlay(){
        if(audioList != null){
            if(audioList.size() > 0){
                lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                final MsgInfo audioMsg = audioList.get(0);
                if(!messageMap.containsKey(audioMsg.getMsgId())){
                    dpTopMove = new DialogProgress(this);
                    dpTopMove.show();
                    hideKeyboard();
                    mHandler.sendEmptyMessage(800017);
                }else{
                    final MsgInfo msg = messageMap.get(audioMsg.getMsgId());
                    final int fBefore;
                    messageListAdapter.clearPlayMesages();
                    playAudioMessage(msg);
                    
                    int index = messageList.indexOf(msg);
                    if(index >= 0){
                        fBefore = index;
                        lvChatRoom.post(new Runnable() {
                            public void run() {
                                lvChatRoom.setSelection(fBefore);
                            }
                        });
                    }
                }
            }
        }
    }
    
    private void autoPlay(){
        // Audio Auto Play!!
        topPlay();
        
        // Progress!!
        ivAudioMouseAutoPlay.post(new Runnable() {
            public void run() {
                Animation ani = AnimationUtils.loadAnimation(TalkChatRoomActivity.this, R.anim.anim_turning);
                ani.setFillAfter(true);
                ivAudioMouseAutoPlay.setVisibility(View.VISIBLE);
                ivAudioMouseAutoPlay.setAnimation(ani);
                ivAudioMouseAutoPlay.startAnimation(ani);
            }
        });
    }
    
    /**
     * Continues auto-play with the first unread voice message, but only when it is already loaded;
     * audioList itself is refreshed by 800015 after read acknowledgements.
     */
    private void autoNextPlay(){
        
        if(audioList.size() > 0){
            if(messageMap.containsKey(audioList.get(0).getMsgId())){
                final MsgInfo msg = messageMap.get(audioList.get(0).getMsgId());
                final int fBefore;
                messageListAdapter.clearPlayMesages();
                playAudioMessage(msg);
                
                int index = messageList.indexOf(msg);
                if(index >= 0){
                    fBefore = index;
                    lvChatRoom.post(new Runnable() {
                        public void run() {
                            lvChatRoom.setSelection(fBefore);
                        }
                    });
                }
            }
        }
        
    }
    
    private void stopAutoPlayAnimation(){
        if(ivAudioMouseAutoPlay != null){
            ivAudioMouseAutoPlay.post(new Runnable() {
                public void run() {
                    ivAudioMouseAutoPlay.setAnimation(null);
                    ivAudioMouseAutoPlay.setVisibility(View.GONE);
                }
            });
        }
        
    }
    /**
     * The key text is inserted at the cursor and that range is covered with an ImageSpan: with the
     * cursor at 5 and a four-character key, the span covers 5 to 9.
     */
    private void inputEmoticonImg(int id,String emoticonImg){
        int length = etTxtMsg.getText().toString().length();
        int start = etTxtMsg.getSelectionStart();
        
        if(length == start){
            etTxtMsg.append(emoticonImg);
        }else{
            etTxtMsg.getText().insert(start,emoticonImg);
        }
        
        int end = etTxtMsg.getSelectionEnd();
        Spannable span = etTxtMsg.getText();
        if(emoticonTextSize == -1){
            emoticonTextSize = getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_txt_size);
        }
        
        Bitmap bm = emoticonResource.getEmoticonBitmap(emoticonImg, emoticonTextSize, emoticonTextSize);
        span.setSpan(new ImageSpan(bm),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    /**
     * Posted so the layout change happens after the current layout pass; the panel is also told
     * its new height.
     */
    private void emoticonResize(final int height){
        if(emoticonHeight != height){
            emoticonHeight = height;
            emoticonView.post(new Runnable() {
                public void run() {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    emoticonView.setLayoutParams(param);
                    emoticonView.changeSize(height);
                }
            });
        }
    }
    /**
     * The tag is 0 while visible and View.GONE while hiding. The button slides from its own height
     * below up to 20 px above its position.
     */
    private void visableVoiceRecordButton(){
        rlRecordeVoice.setVisibility(View.VISIBLE);
        rlRecordeVoice.setTag(Integer.valueOf(0));
        int top = getResources().getDimensionPixelSize(R.dimen.chat_room_voice_record_size);
            top = -top;
        TranslateAnimation ta = new TranslateAnimation(0, 0, -top, -20);
            ta.setStartOffset(0);
            ta.setDuration(300);
            
            ta.setInterpolator(TalkChatRoomActivity.this, R.anim.sat_item_overshoot_interpolator);
            
        AnimationSet animationSet = new AnimationSet(false);
            animationSet.setFillAfter(false);
            animationSet.addAnimation(ta);
            
            rlRecordeVoice.startAnimation(animationSet);
    }
    
    /**
     * Slides the button down by its own height and sets GONE only when the animation ends, so it
     * stays visible while it moves.
     */
    private void goneVoiceRecordButton(){
        rlRecordeVoice.setTag(Integer.valueOf(View.GONE));
        int top = getResources().getDimensionPixelSize(R.dimen.chat_room_voice_record_size);
        TranslateAnimation ta = new TranslateAnimation(0, 0, -20, top);
            ta.setStartOffset(0);
            ta.setDuration(400);
            
            ta.setInterpolator(TalkChatRoomActivity.this, R.anim.sat_item_overshoot_interpolator);
            
        final AnimationSet animationSet = new AnimationSet(false);
            animationSet.setFillAfter(false);
            animationSet.addAnimation(ta);
            animationSet.start();
            animationSet.startNow();
            
            rlRecordeVoice.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    rlRecordeVoice.setVisibility(View.GONE);
                }
            });
    }

    /**
     * The slide menu lists me first (header flag 2), followed by the partner in a one-to-one room
     * or the other members of a group.
     */
    private ArrayList<FRelationInfo> setSlideMenuList() {

        ArrayList<FRelationInfo> userList = new ArrayList<FRelationInfo>();
        SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);

        FRelationInfo myInfo = new FRelationInfo();
        myInfo.setIsHeader(2);
        myInfo.setUserName(spf.getString("MY_PROFILE_NAME", ""));
        myInfo.setStateMessage(spf.getString("MY_PROFILE_MESSAGE", ""));
        myInfo.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));
        myInfo.setIsNew(2);
        myInfo.setImgCheckSum(spf.getString("MY_PHOTO_", ""));
        userList.add(myInfo);

        if (chatUserMode == 331331) {
            FRelationInfo fInfo = relationMap.getFRelationInfo(receiverId);
            if (fInfo != null) {
                userList.add(fInfo);
            }
        } else {
            for (FRelationInfo info : chatMemList) {
                if (!(info.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", "")))) {
                    userList.add(info);
                }
            }
        }
        return userList;
    }

    /**
     * 이전 메세지를 더 불러온 뒤 첫 번째 안 읽은 음성 메세지 재생
     */
    private void morePlayList() {
        // Reads the rows between the oldest unread voice message and the current top row, plus a
        // page of 20 before it, prepends them, plays that message and scrolls so the old top row
        // stays in view after 800 ms.
        if (messageList.size() > 0) {
            List<MsgInfo> playList = talkSql.getExecuteMsg().getTopPlayMoreMessageItem(receiverId, isGroup, audioList.get(0).getMsgTime(), messageList.get(0).getMsgTime(), cipher);
            List<MsgInfo> moreList = talkSql.getExecuteMsg().getMessageItems(receiverId, isGroup, audioList.get(0).getMsgTime(), true, 20, cipher, TalkChatRoomActivity.this);

            //더 불러올 메세지가 없으면 헤더 제거
            if (moreList.size() < 20) {
                lvChatRoom.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lvChatRoom.getHeaderViewsCount() > 0) {
                            lvChatRoom.removeHeaderView(headerView);
                        }
                    }
                });
            }

            playList.addAll(moreList);
            for (int i = 0; i < playList.size(); i++) {
                MsgInfo messageInfo = playList.get(i);
                addMessageFindFriend(0, messageInfo, true, true);
            }

            MsgInfo msgInfo = messageMap.get(audioList.get(0).getMsgId());
            asyncMessageListNotifyDataSetChanged(-1, false);
            messageListAdapter.clearPlayMesages();
            playAudioMessage(msgInfo);

            final int goSize = moreList.size();
            lvChatRoom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvChatRoom.setSelection(goSize);
                }
            }, 800);
            mHandler.sendEmptyMessage(800018);
        }
    }

    /**
     * 음성 메세지 재생
     * @param messageInfo
     */
    private void playAudioMessage(MsgInfo messageInfo) {

        // isVoicePause is 0 when stopped, 1 when playing and 2 when paused. Tapping the message
        // that is already playing toggles between 1 and 2; pausing also advances the progress by
        // two ticks.
        if ( messageInfo != null) {
            //같은 메세지 일시
            if ( messageListAdapter.getPlayMessageInfo() == messageInfo ) {

                if ( messageInfo.getIsVoicePause() != 0 && messageInfo.getIsVoicePause() != 1 ) {
                    messageInfo.setIsVoicePause(1); //재생
                    audioManager.resumePlayer();
                    if ( messageInfo != null && messageInfo.getHolder() != null && messageInfo.getHolder().messageView != null && messageInfo.getHolder().messageView.msgBody != null && messageInfo.getHolder().messageView.msgBody.ibtnVicContent != null ) {
                        messageInfo.getHolder().messageView.msgBody.ibtnVicContent.setBackgroundResource(R.drawable.blog_ico_sound_control_pause); //재생
                    }

                } else {

                    messageInfo.setIsVoicePause(2);
                    audioManager.pausePlayer();

                    messageInfo.setVoiceProgress(messageInfo.getVoiceProgress() + 2);
                    if ( messageInfo.getHolder() != null && messageInfo.getHolder().messageView != null && messageInfo.getHolder().messageView.msgBody.pbVicContent != null) {
                        messageInfo.getHolder().messageView.msgBody.pbVicContent.setProgress(messageInfo.getVoiceProgress());
                        messageInfo.getHolder().messageView.msgBody.ibtnVicContent.setBackgroundResource(R.drawable.blog_ico_sound_control_play);
                    }
                }
                lastPlayTime = System.currentTimeMillis();

            } else {

                playResourceRelease(messageListAdapter.getPlayMessageInfo());
                addKeepScreenOn();
                messageListAdapter.setPlayMessageInfo(messageInfo);

                String filePath = null;
                //로컬데이터 패스 우선
                if ( messageInfo.getTemp2() != null && !"".equals(messageInfo.getTemp2())) {
                    filePath = messageInfo.getTemp2();
                    File file = new File(filePath);
                    if ( !file.exists() ) {
                        filePath = null;
                    }
                }

                if ( filePath == null ) {
                    String cacheDir = FileIOUtil.getDefaultDiskCachePath(TalkChatRoomActivity.this, "chatroom" + File.separator + chatRoomId);
                    filePath = cacheDir + messageInfo.getMsgContent();
                    if ( !isInsideDirectory(cacheDir, filePath) ) {
                        playResourceRelease(messageInfo);
                        return;
                    }
                }

                messageInfo.setVoiceLoad(true);
                //파일 생성 여부 체크
                File mediaFile = new File(filePath);
                // A cached, non-empty file is played at once through onDownLoadComplete; otherwise
                // a zero-byte file is deleted and the audio is downloaded to the same path.
                if ( mediaFile.exists() && mediaFile.length() > 0) {
                    downloadListener.onDownLoadComplete(messageInfo, "", filePath, null, null);
                } else {
                    //파일 다운로드 진행 리스트 갱신
                    asyncMessageListNotifyDataSetChanged(-1, false);
                    //사이즈 0인 파일은 삭제
                    if ( mediaFile.exists() && mediaFile.length() == 0) {
                        mediaFile.delete();
                    }

                    //음성파일 로드 시작
                    String downloadUrl = ImageUtil.getDownLoadURL(TalkChatRoomActivity.this, "3", messageInfo.getMsgId(), "0");
                    TalkHttpDownloadTask httpTask = new TalkHttpDownloadTask(TalkChatRoomActivity.this, messageInfo, downloadUrl, filePath, null, null, downloadListener);
                    httpTask.executeTask();
                }
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so "/x/G_1/../G_2/f" resolves outside
     * "/x/G_1" and is refused, and "/x/G_10" does not count as inside "/x/G_1".
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 이전 재생된 음성 재생 애니메이션 중단 및 해제
     * @param messageInfo
     */
    private void playResourceRelease(MsgInfo messageInfo) {
        // Resets the row widgets and the message's progress and pause state, clears the adapter's
        // current player and releases the keep-screen-on flag.
        if ( messageInfo != null && messageInfo.getHolder() != null && messageInfo.getHolder().messageView != null && messageInfo.getHolder().messageView.msgBody != null ) {
            messageInfo.getHolder().messageView.msgBody.pbVicContent.setProgress(0);
            messageInfo.getHolder().messageView.msgBody.ibtnVicContent.setVisibility(View.VISIBLE);
            messageInfo.getHolder().messageView.msgBody.ibtnVicContent.setBackgroundResource(R.drawable.blog_ico_sound_control_play); //재생
            messageInfo.getHolder().messageView.msgBody.pbVicLoading.setVisibility(View.GONE);
        }

        if (messageInfo != null) {
            messageInfo.setVoiceProgress(0);
            messageInfo.setIsVoicePause(0);
            messageListAdapter.setPlayMessageInfo(null);
        }
        clearKeepScreenOn();
    }

    /**
     * 플레이 오디오 메세지 새로 고침
     */
    private void unreadAudioMessageReflush() {
        // The unread voice count decides whether the auto-play bar shows; at zero auto-play stops.
        audioList = talkSql.getExecuteMsg().getUnreadAllAudioItem(receiverId, isGroup);

        if ( audioList.size() == 0) {
            llAudioMouse.setVisibility(View.GONE);
            stopAutoPlayAnimation();
            isAutoPlay = false;
        } else {
            llAudioMouse.setVisibility(View.VISIBLE);
            tvAudioMouseCount.setText(String.valueOf(audioList.size()));
        }
    }

    /**
     * Posted to the handler; an emoticon dialog that is showing is cancelled 200 ms later, after
     * the keyboard has started to close.
     */
    private void hideKeyboard() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if ( emoticonView.getVisibility() == View.VISIBLE ) {
                    emoticonView.setVisibility(View.GONE);
                }

                if ( dialogEmoticon != null ) {
                    if ( dialogEmoticon.isShowing() ) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogEmoticon.cancel();
                            }
                        }, 200);
                    } else {
                        dialogEmoticon.cancel();
                    }
                    ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);
                }

                //키입력창 닫기
                inputMethodManagerHide();
            }
        });
    }

    /**
     * Showing the keyboard switches to send mode (2) so the send button replaces the mode button.
     */
    private void inputMethodManagerShow() {
        etTxtMsg.setIsKeyshow(true);
        changeSendMode(0x00002);
        InputMethodManager immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        immKeyboard.showSoftInput(etTxtMsg, 0);
    }

    /**
     * Hiding the keyboard calls changeSendMode(0), which keeps text mode when there is text and
     * otherwise clears the box and falls back.
     */
    private void inputMethodManagerHide() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                etTxtMsg.setIsKeyshow(false);
                changeSendMode(0x0000);
                InputMethodManager immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immKeyboard.hideSoftInputFromWindow(etTxtMsg.getWindowToken(), 0);
            }
        });
    }

    private void exportConversation() {
        exportChat(true);
    }

    /**
     * 채팅 이력 내보내기
     */
    private void exportChat(boolean isOnlyText) {
        // Writes every text row as "time, name : content\r\n" to a file on external storage and
        // shares it; types 2, 3, 4, 5, 6 and 15 are left out.
        SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
        String myId = spf.getString("MY_PROFILE_MY_ID", "");
        List<MsgInfo> msgList = null;
        String title = null;
        String saveTextPath = null;
        File saveTextFile = null;
        FileOutputStream fos = null;

        final DialogProgress dp = new DialogProgress(TalkChatRoomActivity.this);
        try {
            dp.show();
            if (isOnlyText) {
                msgList = talkSql.getExecuteMsg().getAllMessageItems(receiverId, isGroup, true, cipher);
            } else {
                msgList = talkSql.getExecuteMsg().getAllMessageItems(receiverId, isGroup, false, cipher);
            }
            title = String.format(getString(R.string.chatting_chat_with), chatTitle);
            saveTextPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OTOTalkChat.txt";
            saveTextFile = new File(saveTextPath);
            if ( !saveTextFile.getParentFile().exists()) {
                saveTextFile.getParentFile().mkdirs();
            }

            fos = new FileOutputStream(saveTextFile);
            for (int i = 0; i < msgList.size(); i++) {

                MsgInfo msgInfo = msgList.get(i);
                FRelationInfo fInfo = null;

                if (!senderMap.containsKey(msgInfo.getSenderId())) {
                    if (msgInfo.getSenderId().equals(spf.getString("MY_PROFILE_MY_ID", ""))) {
                        fInfo = addMyInfo(spf);
                    } else {
                        fInfo = relationMap.getFRelationInfo(msgInfo.getSenderId());
                    }
                    if ( fInfo != null ) {
                        senderMap.put(msgInfo.getSenderId(), fInfo);
                    }
                } else {
                    fInfo = senderMap.get(msgInfo.getSenderId());
                }
                msgInfo.setFriendInfo(fInfo); // 친구 아이디 등록
                // 내보내기 제외 대상
                if (msgInfo.getMsgType() == 6 ||
                        msgInfo.getMsgType() == 2 ||
                        msgInfo.getMsgType() == 4 ||
                        msgInfo.getMsgType() == 5 ||
                        msgInfo.getMsgType() == 15 ||
                        msgInfo.getMsgType() == 3 ) {
                    continue;
                }

                fos.write((TimeManager.nanoToChatExportString(msgInfo.getMsgTime()) + ", ").getBytes());

                if (msgInfo.getSenderId().equals(myId)) {
                    fos.write((getString(R.string.chatting_user) + " : ").getBytes());
                } else {
                    if (msgInfo.getFriendInfo() != null) {
                        fos.write((msgInfo.getFriendInfo().getUserName() + " : ").getBytes());
                    } else {
                        fos.write((getString(R.string.cm_friend)).getBytes());
                    }
                }

                fos.write((msgInfo.getMsgContent() + "\r\n").getBytes());
            }

            if (fos != null) {
                fos.close();
            }

            Uri fileUri = Uri.fromFile(saveTextFile);
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            uriList.add(fileUri);

            Intent emIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emIntent.setType("plain/text");
            emIntent.putExtra(Intent.EXTRA_SUBJECT, title);

            String body = String.format(getString(R.string.chatting_history_export_cmt_msg), chatTitle);
            emIntent.putExtra(Intent.EXTRA_TEXT, body);
            emIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            startActivity(emIntent);
        } catch (Exception e) {
            // Any failure is logged and passed to checkSdCardWrite; the finally block closes the
            // stream and dismisses the progress dialog.
            Log.e("OV_GLOBAL", e.toString(), e);
            checkSdCardWrite(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            dp.dismiss();
        }
    }

    /**
     * A new slide dialog is created on every open; its switch states are read in
     * SettingDataLoadTask, and dismissing it rechecks the add or block header.
     */
    private void openRightMenu() {
        if (talkSql != null) {

            rightSlideDialog = new ChatroomRightSlideDialog(
                    this,
                    this.chatUserMode,
                    menuEventListener,
                    userThumbLoader,
                    bigImageLoader,
                    relationMap,
                    cUtil,
                    globalService,
                    talkSql,
                    getProgressDialLog(),
                    prefixUtil,
                    onGroupNoticeWriteListener);

            rightSlideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    checkHeaderView();
                }
            });
            rightSlideDialog.show();

            //키보드 팝업상태 인경우 키보드 숨김
            hideKeyboard();

            new SettingDataLoadTask().executeTask();
        }
    }

    private void closeRightMenu() {

        if (rightSlideDialog != null) {
            if (rightSlideDialog.isShowing()) {
                rightSlideDialog.dismiss();
            }
        }
    }

    private void refreshRightMenu() {
        if (rightSlideDialog != null) {
            if (rightSlideDialog.isShowing()) {
                rightSlideDialog.refreshList();
            }
        }
    }


    /**
     * 안 읽은 마지막 텍스트 메시지를 서버에 1317 패킷으로 알리고,
     * 없으면 서버에 메시지 상태를 요청
     */
    private void unReadItemsServerAlert() {

        // The last unread text message is acknowledged with 1317 and stored under its sequence so
        // the reply can mark everything up to its time as read.
        if (talkSql != null) {
            MsgInfo info = talkSql.getExecuteMsg().getUnReadTextMsgLastItem(receiverId, isGroup);

            if (info != null) {
                String sessionId = getSharedSessionId();
                String sendData = TalkMakePacket.make1317(sessionId, receiverId, String.valueOf(isGroup), info.getMsgId());
                if (globalService != null) {
                    int packetSeq = (int) (System.currentTimeMillis() % 999999999);
                    sendMsgMaps.put(packetSeq, info);
                    globalService.sendChatPacket("1317", packetSeq, sessionId, sendData);
                }
            } else {
                getMessageStateFromServer();
            }
        }
    }

    /**
     * 서버에 메시지 상태 요청
     */
    private void getMessageStateFromServer() {
        String sessionId = getSharedSessionId();
        if (globalService != null) {
            globalService.getMessageStateFromServer(null, null, null, sessionId);
        }
    }

    /**
     * Recomputes the header for a one-to-one room after a profile or menu change, with the same
     * rules as getTitileLoad.
     */
    private void checkHeaderView() {
        if (chatUserMode == 331331) {
            FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
            if (chatfriendsInfo != null) {
                if (chatfriendsInfo.getRelationState() == 3 || chatfriendsInfo.getIsBlock() == 1) {
                    vHeaderAddBlock.setVisibility(View.GONE);
                    llRight0.setVisibility(View.VISIBLE);
                } else {
                    vHeaderAddBlock.setVisibility(View.GONE);
                    llRight0.setVisibility(View.VISIBLE);
                    if ( isDelete == 2 ) {
                        vHeaderAddBlock.setVisibility(View.VISIBLE);
                        llRight0.setVisibility(View.GONE);
                    }
                }
            } else {
                vHeaderAddBlock.setVisibility(View.GONE);
                llRight0.setVisibility(View.VISIBLE);
            }
        }
    }

    private void send1235Packet(String isFav) {

        SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
        String sessionId = spf.getString("SESSION_ID", "");
        // The server takes 2 for a one-to-one room and 1 for a group, derived from chatUserMode.
        String isGroup = chatUserMode == 331331 ? String.valueOf(2) : String.valueOf(1);

        String data = TalkMakePacket.make1235(sessionId, receiverId, isGroup, isFav);
        HttpSendTask http1235 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1235, false, "POST", TalkChatRoomActivity.this, 2, talkSql);
        http1235.executeTask("http://api1.chat-service.example:8080/message", "1235", "1235", data, sessionId);
    }

    /**
     * Media rows are queued again with the paths saved on them: voice uses temp2, video uses temp3
     * with the thumbnail in temp2, and photo or location use temp2 plus "_thumb". Text is sent
     * again with its old id as the check id.
     */
    private void reSendMsg(MsgInfo messageInfo) {
        if (isDelete == 1) {
            Toast.makeText(this, getString(R.string.chatting_cmt_deleted_room), Toast.LENGTH_SHORT).show();
            return;
        }

        asyncMessageListNotifyDataSetChanged(-1, false);

        if (messageInfo.getMsgType() == 2
                || messageInfo.getMsgType() == 5
                || messageInfo.getMsgType() == 3
                || messageInfo.getMsgType() == 15) {
            messageInfo.setSending(false);
            messageInfo.setUpload(true);
            try {
                if (messageInfo.getMsgType() == 2) {
                    chatDisconnectMsgSocket.addSendMediaData(messageInfo, messageInfo.getTemp2(), null, receiverId, isGroup);
                } else if (messageInfo.getMsgType() == 3) {
                    chatDisconnectMsgSocket.addSendMediaData(messageInfo, messageInfo.getTemp3(), messageInfo.getTemp2(), receiverId, isGroup);
                } else {
                    chatDisconnectMsgSocket.addSendMediaData(messageInfo, messageInfo.getTemp2(), messageInfo.getTemp2() + "_thumb", receiverId, isGroup);
                }
                chatDisconnectMsgSocket.sendMediaStart();
            } catch (OutOfMemoryError e) {
                // do nothing
            } catch (Exception e) {
                // do nothing
            }

        } else {
            messageInfo.setSending(true);
            this.sendMessage(messageInfo, messageInfo.getMsgContent(), messageInfo.getMsgType(), receiverId, isGroup, messageInfo.getTemp1(), messageInfo.getTemp2(), messageInfo.getTemp3(), null,
                    null, null, null, messageInfo.getThumbWidth(), messageInfo.getThumbHeight(), messageInfo.getOriWidth(), messageInfo.getOriHeight(), messageInfo.getMsgId());
        }
    }
	/**
	 * Dispatches socket packets by number. UI work inside is posted to mHandler, and replies to
	 * requests sent from this screen are matched to their message through sendMsgMaps.
	 */
	private void processPacketResult(final String packetNumber, int dataSeq, String retString){
		if("1020".equals(packetNumber)){
			final TalkNewParseBase talkParse = new TalkNewParseBase();
			talkParse.parse(retString);
			
			mHandler.post(new Runnable(){
				public void run() {
					finishOTOGlobal(talkParse.retCode);
				}
			});
		} else if("1300".equals(packetNumber)){
			final TalkNewParse1300 talkNewParse = new TalkNewParse1300();
			talkNewParse.parse(retString);
			
			MsgInfo msgInfo = null;
			
			if(sendMsgMaps.containsKey(dataSeq))
				msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);
			
			// 1300 is the reply to a sent message. The database row is committed under the server
			// id before the in-memory id is replaced, and the id maps are updated so a later
			// reload is not shown twice.
			if(talkNewParse.retCode > 0){
				if(msgInfo != null){
					msgInfo.setUpload(false);
					msgInfo.setSendCount(talkNewParse.sendCount);
					msgInfo.setMsgTime(talkNewParse.regDate);
					msgInfo.setIsSend(1); // 전송 성공
					if(talkSql != null)
						talkSql.getExecuteMsg().sendMessageCommit(msgInfo, talkNewParse.msgID);
					
					msgInfo.setMsgId(talkNewParse.msgID);

					if(!messageMap.containsKey(talkNewParse.msgID)){
						messageMap.put(talkNewParse.msgID, msgInfo);
					} 

					if( talkNewParse.msgType==5 || 
							talkNewParse.msgType==3 || 
							talkNewParse.msgType==15 ){
						if(!displayMediaMsgMap.containsKey(talkNewParse.msgID)){
							displayMediaMsgMap.put(talkNewParse.msgID, msgInfo);
						}
					}
					
				}
			} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
			} else if(talkNewParse.retCode < -500){
				final long ret = talkNewParse.retCode;
				if(talkNewParse.retCode == -507 || talkNewParse.retCode == -509){
					isDelete = 1;
					talkSql.updateDelete(TalkChatRoomActivity.this, true, receiverId, isGroup, 1);
					updateDeleteChatRoom();
				}
				
				mHandler.post(new Runnable(){
					public void run() {
						if(ret == -507) processError(getString(R.string.exception_id_not_exist));
						else if(ret == -508) processError(getString(R.string.group_make_group_user_limited));
						else if(ret == -509) processError(getString(R.string.exception_group_not_exist));
						else processError(getString(R.string.exception_fail_permission));
					}
				});
			} else{
				final long ret = talkNewParse.retCode;
				mHandler.post(new Runnable(){
					public void run() {
						processErrorRet(ret, 1300);
					}
				});
			}
			
			if(msgInfo != null)
				msgInfo.setSending(false);
			asyncMessageListNotifyDataSetChanged(-1, false);
		} else if("1305".equals(packetNumber)){
			TalkNewParse1305 talkNewParse = new TalkNewParse1305();
			talkNewParse.parse(retString);	
			// 1305 is an incoming message; types 7, 8, 9, 21, 22 and 23 are not shown. The message
			// is always stored, and membership and master changes are written to the database
			// before the room check.
			if(talkNewParse.msgInfo.getMsgType()!=7 && 
					talkNewParse.msgInfo.getMsgType()!=9 &&
					talkNewParse.msgInfo.getMsgType()!=8 &&
					
					talkNewParse.msgInfo.getMsgType()!=21 && 
					talkNewParse.msgInfo.getMsgType()!=22 &&
					talkNewParse.msgInfo.getMsgType()!=23 ){
				String compareReceiveId=null;
				int compareIsGroup = 0;
				if (talkNewParse.msgInfo.getGroupId() != null) {
					compareReceiveId = talkNewParse.msgInfo.getGroupId();
				}else{
					compareReceiveId = talkNewParse.msgInfo.getSenderId();
				}
				
				compareIsGroup  = talkNewParse.msgInfo.getGroupId() != null ? 1 : 2;
				
				if(talkSql != null){ // 새로운 메세지를 저장한다.
					talkSql.getExecuteChatRoom().receiveMessageCommit(TalkChatRoomActivity.this, true, talkNewParse.msgInfo, (isGroup == 1 ? receiverId : null), receiverId, cipher, null);
				}
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				if(talkNewParse.msgInfo.getMsgType() == 12 || talkNewParse.msgInfo.getMsgType() == 11){
					String [] sendUserIdList = talkNewParse.msgInfo.getMsgContent().split(",");
					for(int i = 0 ; i < sendUserIdList.length ; i++){
						String key = sendUserIdList[i].trim();
						if( talkNewParse.msgInfo.getMsgType()==12 &&  key.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
							talkSql.updateDelete(TalkChatRoomActivity.this, true, compareReceiveId, compareIsGroup, 1);
						}else if( talkNewParse.msgInfo.getMsgType()==11 &&  key.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
							talkSql.updateDelete(TalkChatRoomActivity.this, true, compareReceiveId, compareIsGroup, 2);
						}
					}
					messageStateUtil.updateGroupUserMap();
				}else if(talkNewParse.msgInfo.getMsgType() == 20){
					talkSql.getExecuteGRelation().updateGroupMaster(true, talkNewParse.msgInfo.getGroupId(), talkNewParse.msgInfo.getMsgContent().trim());
				}
			
				if(compareIsGroup == isGroup && compareReceiveId.equals(receiverId)){ // 방이 이 방일때.
					if(talkNewParse.msgInfo.getMsgType() == 12 || talkNewParse.msgInfo.getMsgType() == 11){
						String [] sendUserIdList = talkNewParse.msgInfo.getMsgContent().split(",");
						for(int i = 0 ; i < sendUserIdList.length ; i++){
							String key = sendUserIdList[i].trim();
							if(key.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
								if( talkNewParse.msgInfo.getMsgType()==12 ){
									isDelete = 1;
									updateDeleteChatRoom();
								}else if( talkNewParse.msgInfo.getMsgType()==11){
									isDelete = 2;
									updateDeleteChatRoom();	
								}
							}else if( talkNewParse.msgInfo.getMsgType()==12){
								talkSql.getExecuteGRelation().deleteGroupUser(true, key, receiverId);
								GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
								setChatMemberList(false);
								chatTitle = getGroupRoomName(gInfo, false);
								setTitleMessage(chatTitle, false);
							} else if( talkNewParse.msgInfo.getMsgType()==11){
								GUserRelationInfo guInfo = new GUserRelationInfo();
								guInfo.setAuthId(key);
								guInfo.setGroupId(receiverId);
								talkSql.getExecuteGRelation().commitGUserRelationInfo(TalkChatRoomActivity.this, guInfo, true, true);
								GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
								setChatMemberList(false);
								chatTitle = getGroupRoomName(gInfo, false);
								setTitleMessage(chatTitle, false);
							}
						}
					}
					else if(talkNewParse.msgInfo.getMsgType() == 20){
					}
	                // For this room the row is added, the banner shows if the list is not at the
	                // bottom, a beep plays unless recording, and 1310 acknowledges receipt.
	                addMessageFindFriend(-1, talkNewParse.msgInfo, false, true); // 메세지 추가
					showNewMessage(talkNewParse.msgInfo);
					if(!audioManager.isRecord())
						playBeepSound(true);
					
					String sessionId = getSharedSessionId();
					// 받았습니다 패킷을 날려줍니다.
					String sendData = TalkMakePacket.make1310(sessionId, talkNewParse.msgInfo.getMsgId());
					if(globalService != null){
						int pkSeq = (int) (System.currentTimeMillis() % 999999999);
						sendMsgMaps.put(pkSeq, talkNewParse.msgInfo);
						globalService.sendChatPacket("1310", pkSeq, sessionId, sendData);
					}
					asyncMessageListNotifyDataSetChanged(-1, isPositionLast);
				}else{ // 이 채팅방이 아님. 그냥 알람만 날려줍니다.
					// A message for another room only raises the badge and, when push alerts are
					// on and that room's alarm is not off (isAlarmOff 2), shows a toast with a
					// beep or vibration.
					otherRoomCount++;
					setOtherMsgCount(false);
					
					if(spf.getInt("PUSH_ALERT_MESSAGE", 1) == 1){
						if(compareIsGroup != 1){
							FRelationInfo fInfo = relationMap.getFRelationInfo(talkNewParse.msgInfo.getSenderId());
							if(fInfo != null && fInfo.getIsAlarmOff() == 2){
								showMessageToast(userThumbLoader, compareReceiveId, talkNewParse.msgInfo, fInfo.getUserName(),331331);
								if(!audioManager.isRecord())
									playBeepSound(false);
							}
						}else{
							// The toast title lists the group members as "A, B, C" but is replaced
							// by the sender's name when that sender is known.
							GRelationInfo groupInfo = relationMap.getGRelationInfo(talkNewParse.msgInfo.getGroupId());							
							if(groupInfo != null && groupInfo.getIsAlarmOff() == 2){
								List<GUserRelationInfo> list = groupInfo.getSortGroupUsers(TalkChatRoomActivity.this);
								String title = "";
								if(list != null){
									for(int i = 0 ;i< list.size(); i++){
										if(i+1 == list.size())
											title += list.get(i).getName();
										else
											title += list.get(i).getName() +", ";
									}
								}
								FRelationInfo fInfo = relationMap.getFRelationInfo(talkNewParse.msgInfo.getSenderId());
								if(fInfo != null) title=fInfo.getUserName();
								showMessageToast(userThumbLoader, compareReceiveId, talkNewParse.msgInfo, title,330330);
								if(!audioManager.isRecord())
									playBeepSound(false);
							}else if(groupInfo == null){
								// An unknown group is fetched at once with RSA-encrypted HTTP
								// requests: 1350 for the group and then 1230 for each member
								// missing locally.
								String sessionId = spf.getString("SESSION_ID", "");
								String sendData = TalkMakePacket.make1350(sessionId, talkNewParse.msgInfo.getGroupId());
								OVPacketResult result = sendRSAEncryptData(spf, sendData, sessionId, "http://api1.messenger.example:8080/message","1350","1350", "POST");
								if (result != null && result.bodyData != null)	
								{
									TalkNewParse1350 talkNewParse1350 = new TalkNewParse1350(spf.getString("MY_PROFILE_MY_ID", ""));
									talkNewParse1350.parse(result.bodyData);
									
									if (talkNewParse1350.retCode > 0) {
										Map<String,String> notExistFriendMap = new HashMap<String,String>();
										talkSql.getExecuteGRelation().commitGRelationInfo(TalkChatRoomActivity.this, talkNewParse1350.gRelationInfo, true, notExistFriendMap, true);
										
										List<String> notExistFriend = new ArrayList<String>(notExistFriendMap.values());
										
										for(int j = 0 ; notExistFriend != null && j < notExistFriend.size() ; j++){
											
											sendData = TalkMakePacket.make1230(sessionId, notExistFriend.get(j));
											result = sendRSAEncryptData(spf, sendData, sessionId, "http://api1.messenger.example:8080/message", "1230", "1230", "POST");
											
											if (result != null && result.bodyData != null)	{
												TalkNewParse1210_1225_1230 talkNewParse1230 = new TalkNewParse1210_1225_1230();
												talkNewParse1230.parse(result.bodyData);
												
												if (talkNewParse1230.retCode > 0) {
													if(talkNewParse1230.fRelationInfo != null)
														talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, talkNewParse1230.fRelationInfo, true, true);
												} else if(talkNewParse1230.retCode == -507){
													//친구정보가 없을때..
													talkSql.updateDelete(TalkChatRoomActivity.this, true, notExistFriend.get(j), 2, 1);
												} else {
													final long ret = talkNewParse1230.retCode;

													mHandler.post(new Runnable(){
														public void run() {
															LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network)+"("+ret+")", getString(R.string.cm_ok_btn), null, true, null, null);
														}
													});
												}
											}
										}
									}
								}
								groupInfo = relationMap.getGRelationInfo(talkNewParse.msgInfo.getGroupId());
								if(groupInfo != null){
									List<GUserRelationInfo> list = groupInfo.getSortGroupUsers(TalkChatRoomActivity.this);
									String title = "";
									if(list != null){
										for(int i = 0 ;i< list.size(); i++){
											if(i+1 == list.size())
												title += list.get(i).getName();
											else
												title += list.get(i).getName() +", ";
										}
									}

									FRelationInfo fInfo = relationMap.getFRelationInfo(talkNewParse.msgInfo.getSenderId());
									if(fInfo != null) title=fInfo.getUserName();

									showMessageToast(userThumbLoader, compareReceiveId, talkNewParse.msgInfo, title,330330);
									if(!audioManager.isRecord())
										playBeepSound(false);
								}
							}
						}
					}
				}
			}
		}else if("1310".equals(packetNumber)){
			final TalkNewParse1310_1315 talkNewParse = new TalkNewParse1310_1315();
			talkNewParse.parse(retString);
			MsgInfo msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);
			
			// 1310 confirms receipt. Non-voice messages are read as soon as they arrive in the
			// open room, so 1315 follows immediately; voice types 2 and 6 wait until they are
			// played.
			if (msgInfo != null && talkNewParse.retCode > 0){
				updateMsgCount(msgInfo, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
				asyncMessageListNotifyDataSetChanged();
				if(msgInfo.getMsgType() != 6 && msgInfo.getMsgType() != 2){					
					String sessionId = getSharedSessionId();
					// 보고 왔습니다 패킷을 날려줍니다.
					String sendData = TalkMakePacket.make1315(sessionId, msgInfo.getMsgId());
					int pkSeq = (int) (System.currentTimeMillis() % 999999999);
					sendMsgMaps.put(pkSeq, msgInfo);
					globalService.sendChatPacket("1315", pkSeq, sessionId, sendData);
				}
				talkSql.getExecuteMsg().updateMessageReceiveState(true, talkNewParse.msgID, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
			} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);		
			} else if (msgInfo != null) {
				if(talkNewParse.retCode < -500){
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							if(ret == -516) processError(getString(R.string.exception_msg_not_exist));
							else processError(getString(R.string.exception_fail_permission));
						}
					});
				} else {

					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							processErrorRet(ret, 1310);
						}
					});
				}
			}
		} else if("1315".equals(packetNumber)){
			final TalkNewParse1310_1315 talkNewParse = new TalkNewParse1310_1315();
			talkNewParse.parse(retString);

			if(sendMsgMaps.containsKey(dataSeq)){
				MsgInfo msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);

				// For voice messages the 1315 reply is the read confirmation: readCheck becomes 1
				// in memory and in the database, and the unread bar is recounted.
				if(msgInfo.getMsgType() == 6 || msgInfo.getMsgType() == 2){
					// 매세지 읽음 표시 적용
					msgInfo.setReadCheck(1);
					if(talkSql != null)						
						talkSql.updateReadMessage(true, receiverId, isGroup, msgInfo.getMsgId(), 1); // 읽음 체크 업데이트
					mHandler.sendEmptyMessage(800015);
				}
				
				if (talkNewParse.retCode > 0){ // 매세지 읽음 표시 적용.
					updateMsgCount(msgInfo, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
					asyncMessageListNotifyDataSetChanged();

					if(talkSql != null)	
						talkSql.getExecuteChatRoom().updateMessageReadState(talkNewParse.msgID, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);

				} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502)
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
				else if(talkNewParse.retCode < -500){
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							if(ret == -516) processError(getString(R.string.exception_msg_not_exist));
							else processError(getString(R.string.exception_fail_permission));
						}
					});
				} else {
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							processErrorRet(ret, 1315);
						}
					});
				}
			}
		} else if("1317".equals(packetNumber)){
			// 1317 success marks my messages up to that message's time as read and clears the
			// unread count; state is then fetched again in any case.
			if(sendMsgMaps.containsKey(dataSeq)){
				MsgInfo msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);
				TalkNewParseBase talkNewParse = new TalkNewParseBase();
				talkNewParse.parse(retString);
				
				if (talkNewParse.retCode > 0)
				{
					if(talkSql != null){
						SharedPreferences spf = getSharedPreferences("TALK", 0);
						talkSql.getExecuteMsg().updateMessageReadState(receiverId, isGroup, spf.getString("MY_PROFILE_MY_ID", ""), msgInfo.getMsgTime());
						talkSql.getExecuteChatRoom().clearChatReceiveCount(true, receiverId, isGroup);
					}
				} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
				} else {
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							processErrorRet(ret, 1317);
						}
					});
				}
				getMessageStateFromServer();
			}
		} else if("1320".equals(packetNumber)){ // 채팅 아이디중에 읽음 및 받음처리.
			TalkNewParse1320 talkNewParse = new TalkNewParse1320();
			talkNewParse.parse(retString);
			// 1320 updates counts for one message id that is loaded in the list; the database is
			// updated whether or not the row is shown.
			if(messageMap.containsKey(talkNewParse.msgId)){
				
				messageStateUtil.setMessageState(isGroup,receiverId, talkNewParse.userId, talkNewParse.lastReadTime, talkNewParse.lastReceiveTime);
				MsgInfo msgInfo = messageMap.get(talkNewParse.msgId);
				if(messageList.indexOf(msgInfo) != -1){ // 채팅정보에 존재하면 리스트에 업데이트..
					
					updateMsgCount(msgInfo, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
					asyncMessageListNotifyDataSetChanged();
				}
			}
			talkSql.getExecuteMsg().updateMessageReceiveState(true, talkNewParse.msgId, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
		}else if("1322".equals(packetNumber)){
			TalkNewParse1322 talkNewParse = new TalkNewParse1322();
			talkNewParse.parse(retString);
			// 1322 carries a user's last read and receive times and is applied only to this room;
			// 1323 is applied without that check.
			if(isGroup == talkNewParse.isGroup && receiverId.equals(talkNewParse.receiverId)){ // 방이 이 방일때.
				messageStateUtil.setMessageState(isGroup,receiverId, talkNewParse.userId, talkNewParse.lastReadTime, talkNewParse.lastReceiveTime);
				asyncMessageListNotifyDataSetChanged();
			}
		}else if("1323".equals(packetNumber)){
			TalkNewParse1322 talkNewParse = new TalkNewParse1322();
			talkNewParse.parse(retString);
			messageStateUtil.setMessageState(isGroup,receiverId, talkNewParse.userId, talkNewParse.lastReadTime, talkNewParse.lastReceiveTime);
			asyncMessageListNotifyDataSetChanged();
		}else if("1329".equals(packetNumber)){
			TalkNewParse1329 talkNewParse = new TalkNewParse1329();
			if(talkNewParse.parse(retString)) {
				if(talkNewParse.retCode > 0) {
					String sessionId = getSharedSessionId();
					// 1329 is paged: while startMsgId or startTime are returned the next page is
					// requested, and after the last page 1327 reports updateDate to the server.
					if(talkNewParse.startMsgId != null || talkNewParse.startTime != null){ // 이어서 다시 받아온다.
						if (globalService != null) {
							globalService.getMessageStateFromServer(talkNewParse.startMsgId, talkNewParse.startTime, talkNewParse.updateDate, sessionId);
						}
					}else{
						// 1327 보낸다. 
						String sendData = TalkMakePacket.make1327(sessionId, receiverId, isGroup+"", talkNewParse.updateDate);
						if (globalService != null) {
							globalService.sendChatPacket("1327", sessionId, sendData);
						}
					}
				} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){ // 세션 만료
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
					return;
				}
				// Counts of listed messages are applied in memory only for rows in the list, and
				// always in the database.
				for (int i = 0; (talkNewParse.msgList != null && i < talkNewParse.msgList.size()); i++)
				{
					MsgInfo messageInfo = talkNewParse.msgList.get(i);
					if(messageMap.containsKey(messageInfo.getMsgId())){
						MsgInfo msgInfo = messageMap.get(messageInfo.getMsgId());
						if(messageList.indexOf(msgInfo) != -1){
							updateMsgCount(msgInfo, messageInfo.getSendCount(), messageInfo.getReceiveCount(), messageInfo.getReadCount());
						}
					}
					talkSql.getExecuteMsg().updateMessageReceiveState(true, messageInfo.getMsgId(),messageInfo.getSendCount(),messageInfo.getReceiveCount(),messageInfo.getReadCount());
				}
				
				// 현재 채팅방 새로 고침 방 인지 검사한다.
				if(!TextUtils.isEmpty(talkNewParse.isGroup) && !TextUtils.isEmpty(talkNewParse.receiverId) &&
						isGroup == Integer.parseInt(talkNewParse.isGroup) && receiverId.equals(talkNewParse.receiverId)){	
					
					for(int j = 0; (talkNewParse.friendList != null && j < talkNewParse.friendList.size()) ; j++) { // 정보 업데이트.
						FRelationInfo friendInfo = talkNewParse.friendList.get(j);
						messageStateUtil.setMessageState(Integer.parseInt(talkNewParse.isGroup), talkNewParse.receiverId, 
								friendInfo.getAuthId(), friendInfo.getLastReadTime(), friendInfo.getLastReceiveTime());					}
				}
				asyncMessageListNotifyDataSetChanged();
			}
		}else if("1327".equals(packetNumber)) {
			final TalkNewParseBase talkNewParse = new TalkNewParseBase();
			talkNewParse.parse(retString);
			if(talkNewParse.retCode < 1){ // -Code 처리			
				final long ret = talkNewParse.retCode;
				mHandler.post(new Runnable(){
					public void run() {
						processErrorRet(ret, 1327);
					}
				});
			}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
			}
		} else if("1319".equals(packetNumber)){
			TalkNewParse1319 talkNewParse = new TalkNewParse1319();
			// When retCode is below 1 and ids are returned, those ids are marked read and the
			// state is fetched again.
			if( talkNewParse.parse(retString)){
				if(talkNewParse.retCode<1 && talkNewParse.msgIds != null && talkNewParse.msgIds.size() > 0 ){ // 정보 업데이트.
					talkSql.updateReadMessage(true, receiverId, isGroup, talkNewParse.msgIds, 1);
					getMessageStateFromServer();
				}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
				}
			}
		} else if("1230".equals(packetNumber)){ // 친구에 대한 정보를 받아옵니다.
			// The same profile lookup handling as case 1230 of packetResultHandler, for replies
			// that arrive over the socket.
			TalkNewParse1210_1225_1230 talkNewParse = new TalkNewParse1210_1225_1230();
			if(talkNewParse.parse(retString)){
				FRelationInfo info = talkNewParse.fRelationInfo;
				if(sendMsgMaps.containsKey(dataSeq)){
					Object object = sendMsgMaps.remove(dataSeq);
					if(object instanceof MsgInfo){
						MsgInfo msgInfo = (MsgInfo)object;
						if (talkNewParse.retCode > 0) // 정상 정보.
						{
							if(requestFInfoMaps.containsKey(dataSeq))
								requestFInfoMaps.remove(dataSeq);
							
							if(llNewMessage.getVisibility() == View.VISIBLE){
								if(llNewMessage.getTag() != null){
									MsgInfo newMsgInfo = (MsgInfo)llNewMessage.getTag();
									if(newMsgInfo == msgInfo){
										String downloadUrl = ImageUtil.getDownLoadURL(TalkChatRoomActivity.this, "0", newMsgInfo.getSenderId(), "1");

										if(userThumbLoader.addLoadData(downloadUrl, 0, newMsgInfo.getSenderId(), ivNewMessage, null, null, null) == null)
											ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
										
										tvNewMessageNick.setText(info.getUserName());
									}
								}												
							}							
							senderMap.put(info.getAuthId(), info);
							
							if(msgInfo.getMsgType() == 11 || msgInfo.getMsgType() == 12 ||msgInfo.getMsgType() == 20){
								String [] users = msgInfo.getTemp2().split(",");
								String message = "";
								for(int i = 0; i < users.length; i++){
									String userId = users[i].trim();
									
									FRelationInfo friendInfo;
									if(!senderMap.containsKey(userId)){
										friendInfo = relationMap.getFRelationInfo(userId);
										if(friendInfo != null)
											senderMap.put(userId, friendInfo);
									}else{
										friendInfo = senderMap.get(userId);
									}
									if(friendInfo != null)
										message += String.format("[%s]", friendInfo.getUserName());
								}
								
								if(msgInfo.getMsgType() == 11 ) {
									message = String.format(getString(R.string.chatting_cmt_invited_msg), message);
								} else if(msgInfo.getMsgType() == 20 ) {
									message = String.format(getString(R.string.chatting_cmt_master_changed), message);
								} else {
									message = String.format(getString(R.string.chatting_cmt_left_msg), message);
								}
								msgInfo.setMsgContent(message);
							}
							
							if( msgInfo.getSenderId().equals(info.getAuthId()))
								msgInfo.setFriendInfo(info);

							talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, info, true, true);
							asyncMessageListNotifyDataSetChanged(-1, false);
						}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){ // 세션만료
							OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
						}else if(talkNewParse.retCode == -507){ // 친구에 대한 정보가 없는경우.
							if(requestFInfoMaps.containsKey(dataSeq)){
								String fId = requestFInfoMaps.remove(dataSeq);
								if(fId != null && talkSql != null)
									talkSql.updateDelete(TalkChatRoomActivity.this, true, fId, 2, 1);
							}
						}else{ // 에러 발생.
							final long ret = talkNewParse.retCode;
							mHandler.post(new Runnable(){
								public void run() {
									processErrorRet(ret, 1230);
								}
							});
						}
					}
				}else{
					if (talkNewParse.retCode > 0){ // 정상 정보.				
						talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, info, true, true);
						mHandler.post(new Runnable(){
							public void run() {
								if(groupMsgStateDialog != null && groupMsgStateDialog.isShowing())
									groupMsgStateDialog.notifyDataSetChangeAdapter();	
							}
						});
					}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){ // 세션만료
						OTOGlobalService.startUserKill(TalkChatRoomActivity.this);						
					}
				}
			}
		}
	}

	/**
	 * Only a failed 1300 send changes the UI: the row is shown as failed and a network toast
	 * appears.
	 */
	private void processPacketFail(String packtNum, int packetNumSeq) {
		if (sendMsgMaps.containsKey(packetNumSeq)) {
			MsgInfo msgInfo = (MsgInfo) sendMsgMaps.remove(packetNumSeq);
			if ("1300".equals(packtNum)) {
				msgInfo.setUpload(false);
				msgInfo.setSending(false);
				asyncMessageListNotifyDataSetChanged(-1, false);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (netErrorToast == null) {
							netErrorToast = Toast.makeText(TalkChatRoomActivity.this,
									getString(R.string.cm_cmt_check_network),
									Toast.LENGTH_SHORT);
						} else {
							netErrorToast.setText(getString(R.string.cm_cmt_check_network));
						}
						netErrorToast.show();
					}
				});
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_POWER && event.isLongPress()) {
			hideKeyboard();
		}

		// Back first closes the satellite menu, then the emoticon UI or keyboard, and only then
		// leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (smSingleMenu != null && smSingleMenu.isShowing()) {
				smSingleMenu.close();
				return true;
			} else if (emoticonView.getVisibility() == View.VISIBLE
					|| (dialogEmoticon != null && dialogEmoticon.isShowing())
					|| etTxtMsg.getIsKeyshow()) {
				hideKeyboard();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2002:
				case 5005: {

					// 5005 and 2002 return selected images. For an existing room they are queued
					// for the next getFistDataLoad; for a group not created yet they are kept for
					// reSendFirstMsg.
					ArrayList<ImageSelectInfo> imageSelectList = data.getParcelableArrayListExtra("SELECT_ITEMS");
					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 654321;
							tempImgSelects = imageSelectList;
							createGroup(null);
						}
					} else {
						tempImgSelects = imageSelectList;
						sendMultiImageFile(tempImgSelects);
					}
				}
				break;

				case 5001: {
					// The camera wrote to saveCurStr, which survives recreation through the saved
					// state. A full copy and a 400x400 thumbnail named path plus "_thumb" are made
					// before the row is queued.
					String orizinalPath = isTrue ? null : saveCurStr;

					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 5001;
							tempFilePath = orizinalPath;
							createGroup(null);
						}
					} else {
						ImageUtil.getIamgeOriginal(orizinalPath, saveCurStr, mHandler, this);
						
						MsgInfo messageInfo = addMyMediaMessage(5, saveCurStr, 0);
						try {
							String thumbFilePath = saveCurStr + "_thumb";
							ImageUtil.getIamgeThumbNail(saveCurStr, thumbFilePath, mHandler, this, 400, 400, messageInfo);
							messageInfo.setSendOriPath(saveCurStr);
							messageInfo.setSendThumbPath(thumbFilePath);
							activityResultSendMap.add(messageInfo);
						} catch (OutOfMemoryError | Exception e) {
						}
					}
				}
				break;

				case 5003:
				case 5004: {
					String videoPath = null;

					// 5004 (gallery) returns a path in VIDEO_DIR; a missing file triggers the
					// rescan prompt. 5003 (camera) returns a content URI that is resolved to a
					// file path.
					if (5004 == requestCode) {
						videoPath = data.getStringExtra("VIDEO_DIR");
						if (!new File(videoPath).exists()) {
							isNoImage = true;
							checkImageScanning();
							break;
						}
					} else { // local picker
						videoPath = FileIOUtil.getFilePathFromContentUri(data.getData(), getContentResolver());
					}
					String thumbFileName = (System.currentTimeMillis() + "");

					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 3;
							tempFilePath = videoPath;
							tempFileName = thumbFileName;
							createGroup(null);
						}
					} else {
						sendVideoFile(videoPath, thumbFileName, false);
					}
				}
				break;

				case 5006: {
					// The map snapshot is copied into the room folder under a time-based name so
					// the thumbnail and the upload work on a file the app owns.
					String locationPath = data.getStringExtra("intent_result_location_bm");
					double lat = data.getDoubleExtra("intent_result_location_lat", 0);
					double lng = data.getDoubleExtra("intent_result_location_lng", 0);
					String thumbFileName = (System.currentTimeMillis() + "");
					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 15;
							tempFileName = thumbFileName;
							tempFilePath = locationPath;
							tempLat = lat;
							tempLng = lng;
							createGroup(null);
						}
					} else {
						String resultImagePath = getPhotoPath(thumbFileName);
						try {
							if (FileIOUtil.copyFile(locationPath, resultImagePath, mHandler, this)) {
								String thumbFilePath = getPhotoPath(thumbFileName + "_thumb");
								MsgInfo messageInfo = addMyLocationMessage(15, resultImagePath, lat, lng);
								ImageUtil.getIamgeThumbNail(resultImagePath, thumbFilePath, mHandler, this, 400, 400, messageInfo);
								messageInfo.setSendOriPath(resultImagePath);
								messageInfo.setSendThumbPath(thumbFilePath);
								activityResultSendMap.add(messageInfo);
							}
						} catch (OutOfMemoryError | Exception e) {

						}
					}
				}
				break;

				// After members were invited the member list and title are rebuilt from the group
				// relation.
				case 5008: {
					closeRightMenu();
					setChatMemberList(false);
					GRelationInfo gRelationInfo = null;
					if (isGroup == 1 && relationMap != null && receiverId != null) {
						gRelationInfo = relationMap.getGRelationInfo(receiverId);
					}

					chatTitle = getGroupRoomName(gRelationInfo, false);
					setTitleMessage(chatTitle, false);
				}
				break;

				case 5007: {
					SharedPreferences spfs = getSharedPreferences("TALK", MODE_PRIVATE);
					if (messageListAdapter != null) {
						messageListAdapter.setTextSize(spfs.getInt("FONT_SIZE", 1));
					}
				}
				break;

				case 5009:
				case 5010:
					chatTitle = data.getStringExtra("INTENT_RESULT_CHANGE_ROOM_NAME");
					setTitleMessage(chatTitle, false);
					break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The literal keys equal the SAVE_* values; chatMemList is saved as a parcelable list.
		outState.putInt("SAVE_CHAT_USER_MODE", chatUserMode);
		outState.putString("SAVE_CHAT_RECEIVER_ID", receiverId);
		outState.putString("SAVE_CHAT_ROOM_ID", chatRoomId);
		outState.putInt("SAVE_CHAT_IS_GROUP", isGroup);
		outState.putInt("SAVE_IS_DELETE", isDelete);
		outState.putString("SAVE_CUR_PATH", saveCurStr);
		outState.putBoolean("SAVE_NO_IMG", isNoImage);
		outState.putBoolean("SAVE_FIRST_ADD_VIEW", isFirstAddView);
		outState.putParcelableArrayList("SAVE_CHAT_USER_LIST", chatMemList);
		outState.putInt("SAVE_OTHER_MSG_COUNT", otherRoomCount);
	}

	/**
	 * Called from onCreate before setContentView, so the view fields must not be touched here.
	 */
	private void loadSaveInstanceState(Bundle savedInstanceState) {
		chatUserMode = savedInstanceState.getInt("SAVE_CHAT_USER_MODE");
		receiverId = savedInstanceState.getString("SAVE_CHAT_RECEIVER_ID");
		chatRoomId = savedInstanceState.getString("SAVE_CHAT_ROOM_ID");
		isGroup = savedInstanceState.getInt("SAVE_CHAT_IS_GROUP");
		isDelete = savedInstanceState.getInt("SAVE_IS_DELETE");
		saveCurStr = savedInstanceState.getString("SAVE_CUR_PATH");
		isNoImage = savedInstanceState.getBoolean("SAVE_NO_IMG", false);
		isFirstAddView = savedInstanceState.getBoolean("SAVE_FIRST_ADD_VIEW", false);
		chatMemList = savedInstanceState.getParcelableArrayList("SAVE_CHAT_USER_LIST");
		otherRoomCount = savedInstanceState.getInt("SAVE_OTHER_MSG_COUNT");
	}

	private void addKeepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void clearKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Posted to the handler. The ADMIN_ID room hides every title button; a deleted room hides the
	 * input bar and buttons; an active one-to-one room shows the call button only for relation
	 * state 3 or a blocked partner.
	 */
	private void updateDeleteChatRoom() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isGroup == 2 && "b9a25027a73b4cac81ff316cdf7f62b9".equals(receiverId)) {
					llRight0.setVisibility(View.GONE);
					llRight1.setVisibility(View.GONE);
					llRight2.setVisibility(View.GONE);
				} else if (smSingleMenu != null) {
					if (isDelete == 2) {
						smSingleMenu.setVisibility(View.VISIBLE);
						llChatInput.setVisibility(View.VISIBLE);
						if (chatUserMode == 331331) {
							llRight0.setVisibility(View.VISIBLE);
							llRight1.setVisibility(View.GONE);
							llRight2.setVisibility(View.VISIBLE);
							FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
							if (chatfriendsInfo != null) {
								if (chatfriendsInfo.getRelationState() != 3 && chatfriendsInfo.getIsBlock() != 1) {
									llRight0.setVisibility(View.GONE);
								}
							}
						} else if (chatUserMode == 330330) {
							llRight0.setVisibility(View.GONE);
							if (receiverId == null) {
								llRight2.setVisibility(View.GONE);
								llRight1.setVisibility(View.GONE);
							} else {
								llRight1.setVisibility(View.VISIBLE);
								llRight2.setVisibility(View.VISIBLE);
							}
						}
					} else {
						smSingleMenu.setVisibility(View.GONE);
						llChatInput.setVisibility(View.GONE);
						rlRecordeVoice.setVisibility(View.GONE);
						llRight0.setVisibility(View.GONE);
						llRight1.setVisibility(View.GONE);
						llRight2.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Mode 2 shows the send button. For other modes, text present switches to text mode and an
	 * empty box is cleared. The value persisted is the requested mode from, not the adjusted
	 * inputMode.
	 */
	private void changeSendMode(int from) {
		inputMode = from;
		if (inputMode == 2) {
			rlTextSend.setVisibility(View.VISIBLE);
			ibtnChangeInputMode.setVisibility(View.GONE);
			rlChangeInputMode.setVisibility(View.GONE);
			rlRecordeVoice.setVisibility(View.GONE);
		} else {
			boolean isSendBtnVisi = setSendAvailable(etTxtMsg.getText().toString().trim().length());
			if (isSendBtnVisi) {
				inputMode = 0;
			} else {
				etTxtMsg.setText("");
			}

			if (inputMode == 1) {
				ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button);
				rlChangeInputMode.setBackgroundResource(R.drawable.color_023_btn);
				visableVoiceRecordButton();
				ibtnChangeInputMode.setVisibility(View.VISIBLE);
				rlChangeInputMode.setVisibility(View.VISIBLE);
            } else {
                ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button_disable);
                rlChangeInputMode.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
                rlRecordeVoice.setVisibility(View.GONE);
            }
        }

		if (inputMode == 0 || inputMode == 1) {
			SharedPreferences spfs = getSharedPreferences("COMMON", MODE_PRIVATE);
			String key = String.format("%s_%s_%s", "CHAT_MODE_", chatUserMode == 331331 ? "S" : "G", receiverId);
			spfs.edit().putInt(key, from).commit();
		}
	}

	/**
	 * Sends when the mode is send, when text mode has text, or when an action emoticon is chosen;
	 * otherwise it toggles between text (0) and voice (1).
	 */
	private void changeInputMode() {
		if (inputMode == 2 || (inputMode == 0 && etTxtMsg.length() > 0)
				|| !TextUtils.isEmpty(strActionEmoticonId)) {
			// sending data...
			if (etTxtMsg.getText().toString().trim().length() != 0 || !TextUtils.isEmpty(strActionEmoticonId)) {
				if (!TextUtils.isEmpty(strActionEmoticonId)) {
					OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
					application.setEmoticonHistory(strActionEmoticonId);
				}
				MsgInfo msgInfo = addMyMessage(
						1, etTxtMsg.getText().toString().trim(), strActionEmoticonId);

				if (msgInfo != null) {
					sendMessage(msgInfo, etTxtMsg.getText().toString().trim(),
							1, receiverId, isGroup,
							TextUtils.isEmpty(strActionEmoticonId) ? null : strActionEmoticonId,
							null, null, null,
							null, null, null,
							msgInfo.getThumbWidth(), msgInfo.getThumbHeight(), msgInfo.getOriWidth(), msgInfo.getOriHeight(),
							msgInfo.getMsgId());
					if (llActionEmoticon.getVisibility() == View.VISIBLE) {
						llActionEmoticon.setVisibility(View.GONE);
					}

					strActionEmoticonId = "";
					etTxtMsg.setText("");
				}
			}
		} else {

			if (inputMode == 0) {
				if (smSingleMenu != null && smSingleMenu.isShowing()) {
					smSingleMenu.close();
				}
				changeSendMode(1);
			} else {
				if (smSingleMenu != null && smSingleMenu.isShowing()) {
					smSingleMenu.close();
				}
				changeSendMode(0);
			}
		}
	}

	/**
	 * Returns true when there is content to send. Without content the send button is disabled and,
	 * unless in send mode with the keyboard showing, it is replaced by the mode button and the
	 * emoticon panel closes.
	 */
	private boolean setSendAvailable(int length) {
		boolean isShowSendBtn = false;
		if (length == 0 && TextUtils.isEmpty(strActionEmoticonId)) {
			rlTextSend.setEnabled(false);
			rlTextSend.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
			if (inputMode != 2 && (!etTxtMsg.getIsKeyshow() || emoticonView.getVisibility() == View.VISIBLE)) {
				rlTextSend.setVisibility(View.GONE);

				ibtnChangeInputMode.setVisibility(View.VISIBLE);
				rlChangeInputMode.setVisibility(View.VISIBLE);

				emoticonView.setVisibility(View.GONE);
				emoticonView.emoticonHide();
			}
		} else {
			rlTextSend.setVisibility(View.VISIBLE);

			ibtnChangeInputMode.setVisibility(View.GONE);
			rlChangeInputMode.setVisibility(View.GONE);

			rlTextSend.setEnabled(true);
			rlTextSend.setBackgroundResource(R.drawable.color_023_btn);
			isShowSendBtn = true;
		}

		return isShowSendBtn;
	}

	/**
	 * The hint overlay is added to the window above the record button. Y is computed once: with
	 * the button at 1700, a 200 px dimension (300 with padding) and a 60 px status bar, y = 1700 -
	 * 300 - 60 - 100 = 1240.
	 */
	private void makeCancelview(View mTargetView) {

		if (cancelImgHeight == -1) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP | Gravity.LEFT;    // x, y 좌표를 이용할 수 있도록 Gravity 설정
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.format = PixelFormat.TRANSLUCENT; //투명도.

			cancelImgHeight = (int) getResources().getDimension(R.dimen.dimen_chat_cancel_height) + 100;
			mTargetView.getLocationOnScreen(locationTarget);

			Rect rectgle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

			cancelImgY = locationTarget[1] - cancelImgHeight - rectgle.top - 100;
		}

		RelativeLayout rl = new RelativeLayout(this);
		LinearLayout llBodyView = new LinearLayout(this);

		llBodyView.setBackgroundResource(R.drawable.shape_voice_cancel_help_bg);
		llBodyView.setOrientation(LinearLayout.VERTICAL);
		llBodyView.setPadding(0, 25, 0, 25);

		RelativeLayout.LayoutParams bodyParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyParam.setMargins(20, 0, 20, 0);
		llBodyView.setLayoutParams(bodyParam);

		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.chats_etc_voice_cancle);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_chat_cancel_height));
		image.setLayoutParams(imageParam);

		llBodyView.addView(image);

		TextView text = new TextView(this);
		text.setText(getString(R.string.chatting_voice_mode_cmt_use_info));
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		llBodyView.addView(text);

		rl.addView(llBodyView);
		windowParams.x = 0;
		windowParams.y = cancelImgY;
		windowManager.addView(rl, windowParams);
		cancelView = rl;
	}

	private void removeCancelView() {
		if (cancelView != null) {
			windowManager.removeView(cancelView);
			cancelView = null;
		}
	}

	/**
	 * Three ring images start 0, 200 and 400 ms apart, so the rings pulse in sequence while
	 * recording.
	 */
	private void startRingAnimation() {
		llRecordCerVer.setVisibility(View.VISIBLE);
		ivRing1.setVisibility(View.VISIBLE);
		ivRing2.setVisibility(View.VISIBLE);
		ivRing3.setVisibility(View.VISIBLE);

		ivRing1.startAnimation(ViewUtil.createRingAnimation(this, 0));
		ivRing2.startAnimation(ViewUtil.createRingAnimation(this, 200));
		ivRing3.startAnimation(ViewUtil.createRingAnimation(this, 400));
	}

	private void stopRingAnimation() {
		llRecordCerVer.setVisibility(View.GONE);
		ivRing1.clearAnimation();
		ivRing2.clearAnimation();
		ivRing3.clearAnimation();

		ivRing1.setVisibility(View.GONE);
		ivRing2.setVisibility(View.GONE);
		ivRing3.setVisibility(View.GONE);
	}

    private String getSharedSessionId(){
    	SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
    	return spf.getString("SESSION_ID", "");
    }
    

    /**
     * Builds a profile for my own messages from preferences, since relationMap holds only other
     * users; the birthday is year, month and day joined, for example "1990"+"07"+"15" gives
     * "19900715".
     */
    private FRelationInfo addMyInfo(SharedPreferences spf) {
        FRelationInfo myInfo = new FRelationInfo();
        myInfo.setImgCheckSum(spf.getString("MY_PHOTO_", ""));
        myInfo.setUserName(spf.getString("MY_PROFILE_NAME", ""));
        myInfo.setNickName(spf.getString("MY_PROFILE_NAME", ""));
        String birthDay = spf.getString("MY_PROFILE_YEAR", "") + spf.getString("MY_PROFILE_MONTH", "")
                + spf.getString("MY_PROFILE_DAY", "");
        myInfo.setBirthDay(birthDay);
        myInfo.setStateMessage(spf.getString("STATE_NAME", ""));
        myInfo.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));
        myInfo.setSex(spf.getInt("MY_GENDER", 0));


        FCountryPlaceInfo homeTownDetail = talkSql.getExecuteFRelation().getCountryPlaceInfo(
                spf.getString("MY_PROFILE_HOMETOWN", ""));
        myInfo.setHomeTown(homeTownDetail.getUniqueId());
        myInfo.setHomeTownDetail(homeTownDetail);

        FCountryPlaceInfo currentLocationDetail = talkSql.getExecuteFRelation().getCountryPlaceInfo(
                spf.getString("MY_PROFILE_CUR_LOC", ""));
        myInfo.setCurrentLocation(currentLocationDetail.getUniqueId());
        myInfo.setCurLocDetail(currentLocationDetail);

        return myInfo;
    }

    // 위성 메뉴 (위치, 갤러리, 카메라) 초기화
    private void sattleLiteInitView() {
        // The menu is built once. Each item id is its drawable id, and sateliteClick switches on
        // those ids.
        int menuSize = getResources().getDimensionPixelSize(R.dimen.dimen_sm_menu_size);
        if (smSingleMenu == null) {
            smSingleMenu = (SatelliteMenu) findViewById(R.id.sm_chatroom_single_menu);
            smSingleMenu.setButtonSize(menuSize);
            smSingleMenu.setIconSize(menuSize);
            smSingleMenu.setMainImage(R.drawable.cm_ico_circle_menu_plus, R.drawable.cm_btn_circle_menu_main);

            List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
            items.add(new SatelliteMenuItem(R.drawable.cm_ico_circle_menu_location, R.drawable.cm_ico_circle_menu_location,
                    R.drawable.cm_btn_circle_menu_main));
            items.add(new SatelliteMenuItem(R.drawable.cm_ico_circle_menu_gallery, R.drawable.cm_ico_circle_menu_gallery,
                    R.drawable.cm_btn_circle_menu_main));
            items.add(new SatelliteMenuItem(R.drawable.cm_ico_circle_menu_camera, R.drawable.cm_ico_circle_menu_camera,
                    R.drawable.cm_btn_circle_menu_main));
            smSingleMenu.addItems(items);
            smSingleMenu.setOnItemClickedListener(sateliteClick);

        }
    }
    
    /**
     * Marks the voice message as heard locally (readCheck 2) and sends 1315; the reply sets
     * readCheck to 1.
     */
    private void readItemServerAlert(MsgInfo msgInfo){
		String sessionId = getSharedSessionId();
		String sendData = TalkMakePacket.make1315(sessionId, msgInfo.getMsgId());
		
		if (globalService != null) {
            msgInfo.setReadCheck(2);
            if (talkSql != null) {
                talkSql.updateReadMessage(true, receiverId, isGroup, msgInfo.getMsgId(), 2);
            }

            mHandler.sendEmptyMessage(800015);
            int packetSeq = (int) (System.currentTimeMillis() % 999999999);
            sendMsgMaps.put(packetSeq, msgInfo);
			globalService.sendChatPacket("1315", packetSeq, sessionId, sendData);
        }
	}

    // 읽음 > 수신 순으로 비교해 카운트가 줄어들지 않을 때만 갱신
    private void updateMsgCount(MsgInfo info, int send, int recv, int read) {
        // Counts never go back: read is compared first, then receive. With stored read 3 and
        // receive 5, an update of 3 and 4 is ignored and one of 4 and 4 is applied; a negative
        // value leaves that field unchanged.
        if (info.getReadCount() > read) {
            return;
        } else if (info.getReadCount() == read) {
            if (info.getReceiveCount() > recv) {
                return;
            }
        }

        if (send > -1)
            info.setSendCount(send);

        if (recv > -1)
            info.setReceiveCount(recv);

        if (read > -1)
            info.setReadCount(read);
    }

    // 채팅방 배경 설정: 방 설정이 없으면 공통 설정을 사용
    private void settingWallPaper(ChatRoomInfo chatInfo) {

        // Without a room record the global color, pattern and picture are used. A room picture
        // that fails to decode clears the room's wallpaper setting in the database.
        ivChatRoomBackPic.setImageBitmap(null);
        SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
        if (chatInfo == null) {
        	String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
            if(TextUtils.isEmpty(colorId)){
            	colorId = "d5e3f3";
            }
            setColor(getResId(colorId, true));

            String patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
            if(TextUtils.isEmpty(patternId)){
            	patternId = "pattern_etc_common";
            }
            setPattern(getResId(patternId, false));
            
            String picPath = spf.getString("WALL_PAPER_URL", "");
            if(!TextUtils.isEmpty(picPath)){
	            Bitmap backgroundBm = BitmapFactory.decodeFile(picPath);
	            if(backgroundBm == null){
	            	spf.edit().putString("WALL_PAPER_URL", "").commit();
	            }else{
	            	ivChatRoomBackPic.setImageBitmap(backgroundBm);
	            }
            }
        } else {
            if (TextUtils.isEmpty(chatInfo.getBackgroundUrl())) {
            	
                boolean isSetColor = false;
                if (!TextUtils.isEmpty(chatInfo.getBackgroundColor()) && !chatInfo.getBackgroundColor().equals("none")) {
                    setColor(getResId(chatInfo.getBackgroundColor(), true));
                    isSetColor = true;
                } else {
                	String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
                	if(TextUtils.isEmpty(colorId)){
                    	colorId = "d5e3f3";
                    }
                    setColor(getResId(colorId, true));

                }
               

                boolean isSetPattern = false;
                if (!TextUtils.isEmpty(chatInfo.getBackgroundPattern()) && !chatInfo.getBackgroundPattern().equals("none")) {
                    setPattern(getResId(chatInfo.getBackgroundPattern(), false));
                    isSetPattern = true;
                } else {
                	 String patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
                     if(TextUtils.isEmpty(patternId)){
                     	patternId = "pattern_etc_common";
                     }
                     setPattern(getResId(patternId, false));
                }
                
                // In the room branch the global picture is used only when neither a room color nor
                // a room pattern is set.
                if(!isSetColor && !isSetPattern){
                	String picPath = spf.getString("WALL_PAPER_URL", "");
                	if(!TextUtils.isEmpty(picPath)){
                		Bitmap backgroundBm = BitmapFactory.decodeFile(picPath);
    		            if(backgroundBm == null){
    		            	spf.edit().putString("WALL_PAPER_URL", "").commit();
    		            }else{
    		            	ivChatRoomBackPic.setImageBitmap(backgroundBm);
    		            }
                	}
                }
            } else {
                Bitmap backgroundBm = BitmapFactory.decodeFile(chatInfo.getBackgroundUrl());
                if (backgroundBm == null) { // 파일이 없으면 방 배경 설정을 비운다.
                    talkSql.getExecuteChatRoom().updateWallPaper(true, receiverId, isGroup, 2, "");
                }
                ivChatRoomBackPic.setImageBitmap(backgroundBm);
            }

        }

    }

    // 목록 끝이 아닐 때 새 메시지 알림을 보여준다.
    private void showNewMessage(final MsgInfo messageInfo) {
    	
    	
    	// The banner shows only when the list is not at the bottom; its tag keeps the message so a
    	// later profile reply can fill in the name and photo.
    	mHandler.post(new Runnable() {	
			@Override
			public void run() {
				if(messageInfo != null && !isPositionLast){
		    		llNewMessage.setVisibility(View.VISIBLE);
		    		llNewMessage.setTag(messageInfo);
		    		if(messageInfo.getFriendInfo() != null){
		    			
		                String downloadUrl = ImageUtil.getDownLoadURL(
                                TalkChatRoomActivity.this, "0", messageInfo.getSenderId(), "1");
		                Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl, 0, messageInfo.getSenderId(), ivNewMessage, null, null, null);
		                if(bitmap == null){
		                	ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
		                }
		    			tvNewMessageNick.setText(messageInfo.getFriendInfo().getUserName());
		    		}else{
		    			ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
		    			tvNewMessageNick.setText("friend");
		    		}
		    	}
			}
		});
    }
    
  
    
    /**
     * In normal ringer mode the beep plays at the music stream volume; in vibrate mode only
     * messages for other rooms vibrate, for 500 ms.
     */
    private void playBeepSound(final boolean isThisRoom){
    	mHandler.post(new Runnable() {			
    		@Override
    		public void run() {
    			if(aManager != null){
		    		int ringerMode = ((AudioManager)getBaseContext().getSystemService(AUDIO_SERVICE)).getRingerMode();
		            if(ringerMode == AudioManager.RINGER_MODE_NORMAL){ // 일반모드
		            	float leftVolume = (float) aManager.getStreamVolume( AudioManager.STREAM_MUSIC);
		            	float rightVolume = (float) aManager.getStreamVolume( AudioManager.STREAM_MUSIC);
		            	if(soundPool != null){
		            		soundPool.play(soundBeep,leftVolume,rightVolume, 0, 0, 1);
		            	}
		            }else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE && !isThisRoom){
		            	if(vibrator == null){
		            		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		            	}
		    				vibrator.vibrate(500); // 0.5 초동안 진동
		            }
    			}
    		}
		});
    }
 
    
    /**
     * The custom toast is built once and reused. Its click closes this room and opens the room of
     * the message the toast was last built for.
     */
    private void showMessageToast(final ImageLoader imageLoader, final String toastRoomId, final MsgInfo toastMsgInfo, final String nickName, final int toastMode) {
    	
    	mHandler.post(new Runnable() {			
    		@Override
    		public void run() {
    			
    			if (toast == null) {
    	            toast = new Toast(TalkChatRoomActivity.this);
    	            View mainView = getLayoutInflater().inflate(R.layout.dialog_message_toast, null);

    	            llBase = (LinearLayout) mainView.findViewById(R.id.ll_base);
    	            llBase.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    		            	closeRightMenu();
    		                finish();
    						 SharedPreferences spf = getSharedPreferences(
    	                                "TALK", Context.MODE_PRIVATE);
    					     startChatRoomActivity(TalkChatRoomActivity.this, spf.getString("MY_PROFILE_MY_ID", ""),toastMode,  toastRoomId, false);
    					}
    				});
    	            toastIvThumb = (ILImageView) mainView.findViewById(R.id.iv_thumb);
    	            toastTvNick = (TextView) mainView.findViewById(R.id.tv_nick);
    	            toastTvContents = (TextView) mainView.findViewById(R.id.tv_contents);
    	            toast.setView(mainView);
    	            toast.setDuration(Toast.LENGTH_LONG);
    	            toast.setGravity(Gravity.TOP, 0, 150);
    	        }//토스트 만드는과정 끝

    			// User Photo & Nick
    	        toastTvNick.setText(nickName);
    	        setToastContents(toastTvContents, toastMsgInfo);

    	        String path = FileIOUtil.getDefaultDiskCachePath(
    	                TalkChatRoomActivity.this, "friend");

    	        String downloadUrl = ImageUtil.getDownLoadURL(TalkChatRoomActivity.this, "0", toastMsgInfo.getSenderId(),
    	                "1");
    	        Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl, 0, toastMsgInfo.getSenderId(), toastIvThumb, path,null, null);
    	        if(bitmap == null){
    	        	toastIvThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
    	        }
    	        toast.show();

    		}
		});
    }
    
    // 메시지 타입에 따라 토스트 내용을 설정한다.
    private void setToastContents(TextView tvContents ,MsgInfo toastMsgInfo) {
        // Chooses the toast text by message type: voice, video, location, photo, join, leave or
        // delete notices, and emoticon-aware text for everything else.
        if(toastMsgInfo.getMsgType() == 2 || toastMsgInfo.getMsgType() == 6){
        	tvContents.setText(getResources().getString(R.string.page_posting_cmt_voice_msg));
        }else if(toastMsgInfo.getMsgType() == 3){
        	tvContents.setText(getString(R.string.noti_video));
        }else if(toastMsgInfo.getMsgType() == 15){
        	tvContents.setText(getString(R.string.noti_map));
        }else if(toastMsgInfo.getMsgType() == 5){
        	tvContents.setText(getString(R.string.noti_photo));
        }else if(toastMsgInfo.getMsgType() == 11){
        	tvContents.setText(getString(R.string.chatting_room_msg_invited));
        }else if(toastMsgInfo.getMsgType() == 12){
        	SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
        	if(relationMap != null && !TextUtils.isEmpty(toastMsgInfo.getMsgContent())){
    	      	FRelationInfo fInfo = relationMap.getFRelationInfo(toastMsgInfo.getMsgContent());
    	      	if(fInfo != null && fInfo.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", ""))){
    	      		tvContents.setText(getString(R.string.chatting_cmt_deleted_room));
    	      	}else{
    	      		tvContents.setText(getString(R.string.chatting_room_msg_left));
    	      	}
        	}else{
        		tvContents.setText(getString(R.string.chatting_room_msg_left));
        	}
        }else if(toastMsgInfo.getMsgType() == 13){
        	tvContents.setText(getString(R.string.chatting_room_msg_del));
        }else if(toastMsgInfo.getMsgType() == 1 && !TextUtils.isEmpty(toastMsgInfo.getTemp1())){
        	if(TextUtils.isEmpty(toastMsgInfo.getMsgContent())){
        		tvContents.setText(getString(R.string.cm_emoticon));
        	}else{
        		Spannable span = StringUtil.getImoticonSpannable(TalkChatRoomActivity.this, toastMsgInfo.getMsgContent(), emoticonResource, true);
        	 	if(span == null){
        	 		tvContents.setText(toastMsgInfo.getMsgContent());
        	 	}else{
        	 		tvContents.setText(span);
        	 	}
        	}
        }else if(emoticonResource != null && !TextUtils.isEmpty(toastMsgInfo.getMsgContent())){
        	Spannable span = StringUtil.getImoticonSpannable(TalkChatRoomActivity.this, toastMsgInfo.getMsgContent(), emoticonResource, true);
        	if(span == null){
        		tvContents.setText(toastMsgInfo.getMsgContent());
        	}else{
        		tvContents.setText(span);
        	}
        }else{
        	tvContents.setText(getString(R.string.cm_title_new_msg));
        } 
    }
  

	/**
	 * A result of 0 means the name did not resolve, and setColor and setPattern then use their
	 * defaults.
	 */
	private int getResId(String value, boolean isColor){
		int resId = 0;
		
		if(isColor){
			resId = ViewUtil.getWallPaperColorId(TalkChatRoomActivity.this, value);
		}else{
			resId = ViewUtil.getWallPaperResId(value);
		}
		return resId;
	}
	
    private void setColor(int colorResId){
    	if(colorResId != 0){
    		rootView.setBackgroundColor(colorResId);
    	}else{
    		rootView.setBackgroundColor(getResources().getColor(R.color.color_031));
    	}
    }
    
    private void setPattern(int patternResId){
    	if(patternResId != 0){
    		rlPatternView.setBackgroundResource(patternResId);
    	}else{
    		rlPatternView.setBackgroundResource(R.drawable.empty);
    	}
    }
    /**
     * Without the service only an error toast appears. Otherwise a 1300 packet is built, the row
     * is stored under its sequence (millis % 999999999) and sent with its check id.
     */
    private void sendMessage(MsgInfo msgInfo, String msgConent, int msgType, String receiverId, int isGroup, String temp1, String temp2, String temp3, 
    		String filePath, String fileUrl, String thumbPath, String thumbUrl,String thumbWitdh, String thumbHeight, String oriWidth, String oriHeight, String checkMsgId){
    
    	if(globalService == null){
    		if(errorToast == null){
    			errorToast = Toast.makeText(this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
    		}else{
    			errorToast.setText(getString(R.string.cm_cmt_check_network));
    		}
    		errorToast.show();
    	}else{
	    	String sessionId = getSharedSessionId();
			String sendData = TalkMakePacket.make1300(sessionId, msgConent, String.valueOf(msgType), receiverId, String.valueOf(isGroup), temp1, temp2, temp3, 
					filePath, fileUrl, thumbPath, thumbUrl, thumbWitdh, thumbHeight, oriWidth, oriHeight, checkMsgId);
			
			int pkSeq = (int) (System.currentTimeMillis() % 999999999);
	        sendMsgMaps.put(pkSeq, msgInfo);
			globalService.sendMsgPacket(pkSeq, sessionId, sendData, checkMsgId);
    	}	
    }
    
    /**
     * Sends 1340 with the member ids that are not empty and a 15-second timeout; the reply calls
     * commitGroup.
     */
    private void createGroup(String groupName){
    	ArrayList<String> ftlList = new ArrayList<String>();
		for(FRelationInfo item : chatMemList){
			if(!TextUtils.isEmpty(item.getAuthId())){
				ftlList.add(item.getAuthId());
			}
		}
		String sessionId = getSharedPreferences("TALK",Context.MODE_PRIVATE).getString("SESSION_ID", "");
		String sendData = TalkMakePacket.make1340(sessionId, ftlList, groupName);

		HttpSendTask http1340 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1340, false,
				"POST", this, 2, talkSql);
		http1340.setTimeOut(15000L);
		http1340.executeTask("http://api1.messenger.example:8080/message", "1340", "1340", sendData, sessionId);
    }

    // [] 생성된 그룹 정보 저장 후 채팅방 설정
    private void commitGroup(String groupId, long regDate) {

        // Stores the group with every member of chatMemList plus me, then makes this screen the
        // group's room by setting receiverId and the cache folder name.
        SharedPreferences spf = getSharedPreferences("TALK", 0);
        GRelationInfo gInfo = new GRelationInfo();
        gInfo.setMasterId(spf.getString("AUTH_ID", ""));
        gInfo.setGroupId(groupId);
        if (createGroupName != null) {
            gInfo.setGroupName(createGroupName);
        }

        // group users info
        List<GUserRelationInfo> ftlList = new ArrayList<GUserRelationInfo>();

        for (FRelationInfo info : chatMemList) {
            GUserRelationInfo user = new GUserRelationInfo();
            user.setAuthId(info.getAuthId());
            user.setIsBlock(2);
            user.setIsMember(1);
            user.setFRelationInfoUser(info);
            ftlList.add(user);
        }

        GUserRelationInfo user = new GUserRelationInfo();
        user.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));
        user.setIsBlock(2);
        user.setIsMember(1);
        ftlList.add(user);

        gInfo.setGroupUsers(ftlList);
        talkSql.getExecuteGRelation().commitGRelationInfo(this, gInfo, true, null, true);

        receiverId = groupId;

        if (messageStateUtil != null) {
            // [] 메시지 전송소 아이디 등록
            messageStateUtil.setReceiveId(receiverId);
        }

        if (globalService != null) {
            globalService.setChatReceiverInfo(receiverId, isGroup);
        }

        llRight1.setVisibility(View.VISIBLE);
        llRight2.setVisibility(View.VISIBLE);
        chatRoomId = String.format("%s_%s", chatUserMode == 331331 ? "S" : "G", receiverId);
        if (messageListAdapter != null) {
            messageListAdapter.setChatRoomId(chatRoomId);
        }

        // [] 방이름시 호출 첫메시지 바로 처리
        if (IS_GROUP_GREATE_NAME) {
            // With group naming a local type 11 row records the creation: its content is the
            // member ids joined with commas, for example "a,b," trimmed to "a,b".
            setTitleMessage(createGroupName, false);

            String myId = spf.getString("MY_PROFILE_MY_ID", "");
            MsgInfo msgInfo = new MsgInfo(myId);
            msgInfo.setIsGroup(1);
            msgInfo.setSenderId(myId);
            msgInfo.setReadCheck(2);
            msgInfo.setGroupId(receiverId);
            msgInfo.setTemp3(receiverId);
            msgInfo.setMsgType(11);

            // [] 그룹채팅 생성일자 저장
            if (regDate == -1) {
                msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));
            } else {
                msgInfo.setMsgTime(regDate);
            }

            msgInfo.setSendCount(1);
            msgInfo.setMsgId(String.valueOf(System.currentTimeMillis()));

            String msgContents = "";
            for (FRelationInfo info : chatMemList) {
                msgContents = msgContents + info.getAuthId() + ",";
            }

            if (!TextUtils.isEmpty(msgContents) && msgContents.length() > 2) {
                msgContents = msgContents.substring(0, msgContents.length() - 1);
            }

            msgInfo.setMsgContent(msgContents);

            ARIACipher cipher = null;
            try {
                cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));
            } catch (Exception e) {

            }

            talkSql.getExecuteChatRoom().receiveMessageCommit(this, true, msgInfo, receiverId, "", cipher, null);
            addMessageFindFriend(-1, msgInfo, true, true);

            asyncMessageListNotifyDataSetChanged(-1, isPositionLast);

        } else {
            reSendFirstMsg();
        }

        // [] 그룹방 생성시에 가이드 출력
        if (isGroup == 1 && spf.getBoolean("IS_GROUP_CHAT_GUIDE_SHOW", true)) {
            spf.edit().putBoolean("IS_GROUP_CHAT_GUIDE_SHOW", false).commit();
            DialogGuideGroupChats guideDlg = new DialogGuideGroupChats(this);
            guideDlg.show();
        }

    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 텍스트 메시지 .. 1
    //
    // 우선 리스트에 바로 추가후 tbMsg sending 시키기
    //
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    private MsgInfo addMyMessage(int msgType, String msg, String actionEmoticon) {

        // With receiverId still null the content is deferred and the group is created first, and
        // null is returned. Otherwise the row is shown and stored; a failed store also returns
        // null so nothing is sent.
        MsgInfo msgInfo = null;

        if (receiverId == null) {
            // [] 방생성하기전 메시지 저장하기
            if (!IS_GROUP_GREATE_NAME) {
                tempMsgType = msgType;
                tempMsg = msg;
                tempActionEmoticon = actionEmoticon;
                createGroup(null);
            }
        } else {

            SharedPreferences spf = getSharedPreferences("TALK", 0);

            String myId = spf.getString("MY_PROFILE_MY_ID", "");
            msgInfo = new MsgInfo(myId);
            msgInfo.setIsGroup(isGroup);
            msgInfo.setIsSend(2);
            msgInfo.setSenderId(myId);
            msgInfo.setSending(true);
            msgInfo.setGroupId(receiverId);
            msgInfo.setMsgType(msgType);
            msgInfo.setMsgContent(msg);
            msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));

            // [] 이모티콘은 별도 데이터로 저장한다
            if (!TextUtils.isEmpty(actionEmoticon)) {
                msgInfo.setTemp1(actionEmoticon);
            }

            addSyncMessageList(false, -1, msgInfo);
            asyncMessageListNotifyDataSetChanged(-1, true);

            if (!talkSql.getExecuteChatRoom().sendMessageReady(true, msgInfo, cipher)) {
                msgInfo = null;
            }
        }

        return msgInfo;
    }

    // ///////////////////////////////////////////////////////////
    //
    // 위치정보 메시지 .. 2
    //
    // ///////////////////////////////////////////////////////////
    private MsgInfo addMyLocationMessage(int msgType, String imagePath, double lat, double lng) {

        // The row is not shown here: the caller adds it to activityResultSendMap, and temp3 holds
        // "lat,lng", for example "37.5,127.0".
        SharedPreferences spf = getSharedPreferences("TALK", 0);

        String myId = spf.getString("MY_PROFILE_MY_ID", "");
        MsgInfo msgInfo = new MsgInfo(myId);
        msgInfo.setIsGroup(isGroup);
        msgInfo.setIsSend(2);
        msgInfo.setSenderId(myId);
        msgInfo.setUpload(true);
        msgInfo.setMsgType(msgType);
        msgInfo.setGroupId(receiverId);
        msgInfo.setTemp2(imagePath);
        msgInfo.setTemp3(new StringBuilder().append(lat).append(",").append(lng).toString());

        msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));
        msgInfo.setCheckMsgId(msgInfo.getMsgId());

        msgInfo.setThumbWidth(String.valueOf(400));
        msgInfo.setThumbHeight(String.valueOf(400));
        // [] 좌표쪽은 여기서 전송하지 않음.

        return msgInfo;
    }

    // ///////////////////////////////////////////////////////////
    //
    // 음성 메시지 :: 3
    //
    // ///////////////////////////////////////////////////////////
    private MsgInfo addMyAudioMessage(int msgType, long recordTime, String filePath) {

        // temp1 holds the duration in milliseconds and temp2 the local file; the row is shown and
        // stored at once, and the caller queues the upload.
        MsgInfo msgInfo = null;

        if (receiverId == null) {
            if (!IS_GROUP_GREATE_NAME) {
                tempMsgType = msgType;
                tempRecordTime = recordTime;
                tempFilePath = filePath;
                createGroup(null);
            }
        } else {

            SharedPreferences spf = getSharedPreferences("TALK", 0);

            String myId = spf.getString("MY_PROFILE_MY_ID", "");
            msgInfo = new MsgInfo(myId);
            msgInfo.setIsGroup(isGroup);
            msgInfo.setIsSend(2);
            msgInfo.setSenderId(myId);
            msgInfo.setUpload(true);
            msgInfo.setGroupId(receiverId);
            msgInfo.setMsgType(msgType);
            msgInfo.setTemp1(String.valueOf(recordTime));
            msgInfo.setTemp2(filePath);
            msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));

            addSyncMessageList(false, -1, msgInfo);
            asyncMessageListNotifyDataSetChanged(-1, true);
            talkSql.getExecuteChatRoom().sendMessageReady(true, msgInfo, cipher);
        }

        return msgInfo;
    }

    // ///////////////////////////////////////////////////////////
    //
    // 이미지 메시지 .. 4
    //
    // ///////////////////////////////////////////////////////////
    public MsgInfo addMyMediaMessage(int msgType, String filePath, long msgTime) {

        // A positive msgTime gives each image its own time: with base time t, the images get t,
        // t+1, t+2, which keeps them in selection order.
        SharedPreferences spf = getSharedPreferences("TALK", 0);

        String myId = spf.getString("MY_PROFILE_MY_ID", "");

        MsgInfo msgInfo;
        if (msgTime > 0) {
            msgInfo = new MsgInfo(myId, msgTime);
        } else {
            msgInfo = new MsgInfo(myId);
        }

        msgInfo.setIsGroup(isGroup);
        msgInfo.setIsSend(2);
        msgInfo.setSenderId(myId);
        msgInfo.setUpload(true);
        msgInfo.setGroupId(receiverId);
        msgInfo.setMsgType(msgType);
        msgInfo.setTemp2(filePath);

        if (msgTime > 0) {
            msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(msgTime));
        } else {
            msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));
        }

        msgInfo.setCheckMsgId(msgInfo.getMsgId());

        msgInfo.setThumbWidth(String.valueOf(400));
        msgInfo.setThumbHeight(String.valueOf(400));

        return msgInfo;
    }

    // ///////////////////////////////////////////////////////////
    //
    // 비디오 메시지 :: 5
    //
    // ///////////////////////////////////////////////////////////
    private MsgInfo addMyMovieMessage(int msgType, String filePath, String imagePath) {

        // temp2 is the thumbnail and temp3 the video file, which is the layout that reSendMsg
        // expects.
        SharedPreferences spf = getSharedPreferences("TALK", 0);

        String myId = spf.getString("MY_PROFILE_MY_ID", "");
        MsgInfo msgInfo = new MsgInfo(myId);
        msgInfo.setIsGroup(isGroup);
        msgInfo.setIsSend(2);
        msgInfo.setSenderId(myId);
        msgInfo.setUpload(true);
        msgInfo.setMsgType(msgType);
        msgInfo.setGroupId(receiverId);
        msgInfo.setTemp2(imagePath);
        msgInfo.setTemp3(filePath);
        msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));
        msgInfo.setCheckMsgId(msgInfo.getMsgId());

        msgInfo.setThumbWidth(String.valueOf(400));
        msgInfo.setThumbHeight(String.valueOf(400));

        return msgInfo;
    }

    //////////////////////////////////////////////////
    //
    // RSA 관련 해서 HTTP 전송하기
    //
    //////////////////////////////////////////////////
    public OVPacketResult sendRSAEncryptData(SharedPreferences spf, String sendData, String sessionId, String url,
                                             String packetNumber, String packetSeq, String method) {
        // A random 24-hex-character key from a UUID encrypts the body with ARIACipher and is
        // itself RSA-encrypted with the stored modulus and exponent; the Base64 key is sent in
        // front of the encrypted body, and the reply is decrypted with the same key.
        OVPacketResult result = null;
        try {
            String modulus = spf.getString("RSA_MODULUS", null);
            String exponent = spf.getString("RSA_EXPONENT", null);

            if (modulus == null || exponent == null) {
                return result;
            }

            // [] 소수점 이하 제거
            if (modulus.indexOf(".") > 0)
                modulus = modulus.substring(0, modulus.indexOf("."));

            // aria key
            UUID uuid = UUID.randomUUID();
            String ariaKey = uuid.toString().replace("-", "").substring(0, 24);

            // generate publickey
            PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(modulus), new BigInteger(exponent));

            byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey); // 암호화

            Log.d("OV_GLOBAL", packetNumber + " send :: " + sendData);

            String encBase64Data = Base64.encode(encdata);

            ARIACipher cipher = new ARIACipher(ariaKey.getBytes());

            // [] send data
            result = HttpUtil.sendHttp(url, packetNumber, packetSeq, new StringBuilder()
                    .append(encBase64Data)
                    .append(cipher.encryptString(sendData)).toString(), method,
                    sessionId);

            result.ariaKey = ariaKey;

            if (result != null && result.bodyData != null) {
                // [] body 복호화
                result.bodyData = cipher.decryptString(result.bodyData.trim());
                Log.i("OV_GLOBAL", packetNumber + " receive :: " + result.bodyData);
            }

        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 채팅파일 경로 루트.
     */
    public String getChatRoomPath() {
        // The room folder is created on demand and its absolute path is returned.
        String custPath = FileIOUtil.getDefaultDiskCachePath(this, "chatroom" + File.separator + chatRoomId);
        File dir = new File(custPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getPhotoPath(final String fileName) {
        // The file name is appended directly to the cache path string; only the parent folder is
        // created.
        String custPath = FileIOUtil.getDefaultDiskCachePath(this, "chatroom" + File.separator + chatRoomId);
        custPath += fileName;
        File dir = new File(custPath);
        if (!dir.getParentFile().exists()) {
            dir.getParentFile().mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * [] 미디어 오류건수 있을경우 체크 하고 스캔 안내하기.
     */
    public void checkImageScanning() {
        // The flag is cleared first so the prompt opens only once; the 300 ms delay lets the
        // returning activity finish its layout.
        if (isNoImage) {
            isNoImage = false;

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.chatting_unknown_file_msg), getString(R.string.cm_ok_btn),
                            getString(R.string.cm_cancel_btn), true, mediaScanDialogListener, null);
                    hideKeyboard();
                }
            }, 300L);
        }
    }

    /**
     * [] 사진 촬영
     */
    private void takePhoto() {
        // saveCurStr is the target of the camera and survives recreation through the saved state,
        // so case 5001 can find the photo.
        isLockEnable = false;
        saveCurStr = getPhotoPath(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveCurStr)));
        startActivityForResult(intent, 5001);
    }

    /**
     * [] 동영상 촬영
     */
    private void takeVideo() {
        // The quality extra 0 asks for low quality. The result arrives as a content URI in case
        // 5003; saveCurStr is not used for video.
        isLockEnable = false;
        saveCurStr = getPhotoPath(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0);
        startActivityForResult(intent, 5003);
    }

    /**
     * 그룹 이름 정하기
     */
    private String getGroupRoomName(GRelationInfo gRelationInfo, boolean getChatListName) {

        // Priority: an empty member list gives "", then the room's own name, then the group name,
        // then the default group title or, when requested, a name generated from the members.
        String groupName = "";

        if (chatMemList == null || chatMemList.size() == 0) {
            return groupName;
        }

        if (receiverId != null) {

            ChatRoomInfo info = null;
            if (chatRoomInfo != null) {
                info = chatRoomInfo;
            } else {
                info = talkSql.getExecuteChatRoom().searchChatRoomInfo(receiverId, isGroup);
                chatRoomInfo = info;
            }

            if (info != null && !TextUtils.isEmpty(info.getRoomName())) {
                return info.getRoomName();
            }

        }

        if (gRelationInfo != null && !TextUtils.isEmpty(gRelationInfo.getGroupName())) {

            groupName = gRelationInfo.getGroupName();

        } else {

            groupName = getString(R.string.start_manual_title_4);

            if (getChatListName && gRelationInfo != null) {

                groupName = GRelationInfo.makeGroupName(this, gRelationInfo);

            }

        }

        return groupName;

    }
	
	/**
	 * 응답을 받지 못한 메세지가 있으면 다시 요청
	 */
	private void reSendFirstMsg(){
		
		// Replays the content deferred while the group was being created; tempMsgType selects
		// text, voice, video, location, a photo, several images (654321) or a camera photo (5001).
		MsgInfo msgInfo = null;
		switch(tempMsgType){
		
			
			case 1:
				msgInfo  = addMyMessage(tempMsgType, tempMsg, tempActionEmoticon);
				if (msgInfo != null) {
					sendMessage(msgInfo, etTxtMsg.getText().toString().trim(), 1, receiverId,isGroup, TextUtils.isEmpty(strActionEmoticonId) ? null : strActionEmoticonId, null, null, null, null,null,null,msgInfo.getThumbWidth(),msgInfo.getThumbHeight(),msgInfo.getOriWidth(),msgInfo.getOriHeight(),msgInfo.getMsgId());
					if (llActionEmoticon.getVisibility() == View.VISIBLE) {
						llActionEmoticon.setVisibility(View.GONE);
					}
					strActionEmoticonId = "";
					etTxtMsg.setText("");
				}
				break;
				
			//오디오 보내기	
			case 2:
				try {
					msgInfo = addMyAudioMessage(tempMsgType, tempRecordTime, tempFilePath);
					if (msgInfo != null) {
						chatDisconnectMsgSocket.addSendMediaData(msgInfo, tempFilePath, null, receiverId, isGroup);
						chatDisconnectMsgSocket.sendMediaStart();
					}

				} catch (OutOfMemoryError e) {

				} catch (Exception e) {

				}
				break;
				
			//비디오 보내기	
			case 3 :
				String movieThumbPath = getPhotoPath(tempFileName + "_thumb");
				final boolean isGetThumb = FileIOUtil.videoThumbToFile(tempFilePath, movieThumbPath);
				msgInfo = addMyMovieMessage(3, tempFilePath, movieThumbPath);
				try {
					commitMessageDisplay(msgInfo, true);

					chatDisconnectMsgSocket.addSendMediaData(msgInfo, tempFilePath, movieThumbPath,
							receiverId, isGroup);
					chatDisconnectMsgSocket.sendMediaStart();
				}catch(OutOfMemoryError e){
				}catch(Exception e){
				}
				
				if (!isGetThumb) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
									getString(R.string.exception_creat_thumb_video), getString(R.string.cm_ok_btn), null,
									false, null, null);
							hideKeyboard();
						}
					});
				}
				
				
				break;
				
			//위치 보내기
			case 15:
				String savePath = getPhotoPath(tempFileName);
				
				try {
					if (FileIOUtil.copyFile(tempFilePath, savePath,mHandler,this)) {
						
						MsgInfo sTempMessageInfo = addMyLocationMessage(15, savePath, tempLat, tempLng);
						
						String thumbPath = getPhotoPath(tempFileName + "_thumb");
						ImageUtil.getIamgeThumbNail(savePath, thumbPath,mHandler,this,400,400,sTempMessageInfo);
						
						commitMessageDisplay(sTempMessageInfo, true);
						
						chatDisconnectMsgSocket.addSendMediaData(sTempMessageInfo, savePath, thumbPath,
								receiverId, isGroup);
						
						chatDisconnectMsgSocket.sendMediaStart();
					}
					
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
				
				
				break;
				
				
			//이미지 보내기.	
			case 5 :

				String sourcePath = tempFilePath;
				String destPath = getPhotoPath(tempFileName);

				ImageUtil.getIamgeOriginal(sourcePath, destPath,mHandler,this);
				
				msgInfo = addMyMediaMessage(5, destPath, 0);
				try {
					String thumbPath = getPhotoPath(tempFileName + "_thumb");
					ImageUtil.getIamgeThumbNail(destPath, thumbPath,mHandler,this,400,400,msgInfo);
					commitMessageDisplay(msgInfo, true);
					chatDisconnectMsgSocket.addSendMediaData(msgInfo, destPath, thumbPath, receiverId, isGroup);
					chatDisconnectMsgSocket.sendMediaStart();
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}

				break;

				case 654321 :
					for (int i = 0; i < tempImgSelects.size(); i++) {
						ImageSelectInfo sendImgInfo = tempImgSelects.get(i);
						msgInfo = addMyMediaMessage(5, sendImgInfo.getOriPath(),
								System.currentTimeMillis() + i);
						try {
							msgInfo.setThumbHeight(sendImgInfo.getThumbHeight());
							msgInfo.setThumbWidth(sendImgInfo.getThumbWidth());

							commitMessageDisplay(msgInfo, true);
							chatDisconnectMsgSocket.addSendMediaData(msgInfo, sendImgInfo.getOriPath(),
									sendImgInfo.getThumbPath(), receiverId, isGroup);

						} catch (OutOfMemoryError e) {
						} catch (Exception e) {
						}
					}
					chatDisconnectMsgSocket.sendMediaStart();

					break;

				case 5001:
					sourcePath = tempFilePath;
					destPath = getPhotoPath(new StringBuilder().append(System.currentTimeMillis()).toString());
					ImageUtil.getIamgeOriginal(sourcePath, destPath, mHandler, this);
					msgInfo = addMyMediaMessage(5, destPath, 0);

					try {
						String thumbPath = new StringBuilder().append(destPath).append("_thumb").toString();
						ImageUtil.getIamgeThumbNail(destPath, thumbPath,mHandler,this,400,400,msgInfo);
						commitMessageDisplay(msgInfo, true);
						chatDisconnectMsgSocket.addSendMediaData(msgInfo, destPath, thumbPath, receiverId, isGroup);
						chatDisconnectMsgSocket.sendMediaStart();
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}
					break;
			
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation refreshes the wallpaper and title. When the keyboard or panel was open,
		// isOrientation makes the following scroll callbacks leave transcript mode alone; the
		// panel then closes and is resized for the new orientation.
		if (receiverId != null) {
				ChatRoomInfo chatInfo = chatRoomInfo != null ? chatRoomInfo : talkSql.getExecuteChatRoom()
						.searchChatRoomInfo(receiverId, isGroup);
				chatRoomInfo = chatInfo;

				settingWallPaper(chatInfo);

				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
						|| newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (isGroup == 1) {
						if (TextUtils.isEmpty(chatTitle)) {
							if (relationMap != null && receiverId != null) {
								GRelationInfo gRelationInfo = relationMap.getGRelationInfo(receiverId);
								if (gRelationInfo != null) {
									
									chatTitle = getGroupRoomName(gRelationInfo, true);
								} else {
									chatTitle = getGroupRoomName(null, false);
								}
							} else {
								chatTitle = getGroupRoomName(null, false);
							}
						}
					} else {
						FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
						if (chatfriendsInfo != null) {
							if (chatfriendsInfo.getIsDelete() == 1) {
								isDelete = 1;
							}
						}
						
						if (chatfriendsInfo != null) {
							if (chatInfo == null || TextUtils.isEmpty(chatInfo.getRoomName())) {
								chatTitle = chatfriendsInfo.getUserName();

							} else {
								chatTitle = chatInfo.getRoomName();
							}
						} else {
							chatTitle = "Chat";
						}
					}

					setTitleMessage(chatTitle, false);
					if (etTxtMsg != null && etTxtMsg.getIsKeyshow()) {
						isOrientation = 1;
					} else if (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
						isOrientation = 1;
					}
				}

				if (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
					emoticonView.setVisibility(View.GONE);
				}

				if (dialogEmoticon != null) {
					
					if(dialogEmoticon.isShowing()){
						dialogEmoticon.cancel();
					}
					
				}

				ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);
				inputMethodManagerHide();
				SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				int saveHeight = 0;
				int defaultSize = 0;

				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					saveHeight = spf.getInt("EMOTICON_HEIGHT_LAND", -1);
					defaultSize = getResources().getDimensionPixelSize(R.dimen.keyboard_height_l);
				} else {
					saveHeight = spf.getInt("EMOTICON_HEIGHT_PORT", -1);
					defaultSize = getResources().getDimensionPixelSize(R.dimen.keyboard_height_p);
				}

				if (saveHeight > defaultSize) {
					if (dialogEmoticon != null) {
						dialogEmoticon.changeHeight(saveHeight);
					}
					emoticonResize(saveHeight);
				} else {
					if (dialogEmoticon != null) {
						dialogEmoticon.changeHeight(defaultSize);
					}

					emoticonResize(defaultSize);
				}

		}
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 즐겨찾기추가,삭제 .
	 * @param iFlag 즐찾을 한경우 : 1 , 삭제한경우 : 0
	 */
	private void showFavToast(int iFlag) {
		// The title is HTML-escaped before it is wrapped in the colored font tag, so characters
		// such as "<" in a room name are shown as text.
		Toast favStateToast = null;
		TextView tvFavState = null;
		if (favStateToast == null || tvFavState == null) {
			favStateToast = new Toast(this);
			View v = getLayoutInflater().inflate(R.layout.toast_favorite_state, null);
			tvFavState = (TextView) v.findViewById(R.id.tv_toast_favorite_state);
			favStateToast.setView(v);
			favStateToast.setDuration(Toast.LENGTH_SHORT);
			favStateToast.setGravity(Gravity.CENTER, 0, -getResources().getDimensionPixelOffset(R.dimen.common_55));
		}

		String state = null;
		if (iFlag == 1) {
			if (isGroup == 1) {
				state = getString(R.string.otog_favorite_added);
			} else {

				state = String.format(getString(R.string.otog_added_friend),
						String.format("<font color=\"#0081ff\">%s</font>", TextUtils.htmlEncode(String.valueOf(chatTitle))));
			}

		} else {
			if (isGroup == 1) {

				state = getString(R.string.otog_favorite_removed);

			} else {
				state = String.format(getString(R.string.friend_book_mark_cancel),
						String.format("<font color=\"#0081ff\">%s</font>", TextUtils.htmlEncode(String.valueOf(chatTitle))));
			}
		}

		tvFavState.setText(Html.fromHtml(state));

		favStateToast.show();

	}

	/**
	 *  선택된 이미지들을 전송 대기 목록에 추가
	 */
	private void sendMultiImageFile(ArrayList<ImageSelectInfo> imageSelectList) {
		// Each image gets its base time plus its index and is queued for the next getFistDataLoad.
		if (imageSelectList != null && imageSelectList.size() > 0) {
			for (int i = 0; i < imageSelectList.size(); i++) {
				ImageSelectInfo imageInfo = imageSelectList.get(i);
				MsgInfo tempMessageInfo = addMyMediaMessage(5, imageInfo.getOriPath(),
						System.currentTimeMillis() + i);
				try {
					tempMessageInfo.setThumbWidth(imageInfo.getThumbWidth());
					tempMessageInfo.setThumbHeight(imageInfo.getThumbHeight());
					tempMessageInfo.setSendOriPath(imageInfo.getOriPath());
					tempMessageInfo.setSendThumbPath(imageInfo.getThumbPath());
					activityResultSendMap.add(tempMessageInfo);
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * 동영상 썸네일을 만들고 전송 대기 목록에 추가
	 * */
	private void sendVideoFile(String videoPath, String thumbFileName, boolean isGallery) {

		
		// The thumbnail name defaults to the current time; if no thumbnail can be extracted the
		// video is still queued and a warning dialog appears.
		if (thumbFileName == null) {
			thumbFileName = new StringBuilder().append(System.currentTimeMillis()).toString();
		}

		final String localThumbName = getPhotoPath(new StringBuilder().append(thumbFileName).append("_thumb").toString());

		final boolean isGetThumb = FileIOUtil.videoThumbToFile(videoPath, localThumbName);

		MsgInfo tempInfo = addMyMovieMessage(3, videoPath, localThumbName);

		try {

			tempInfo.setSendOriPath(videoPath);
			tempInfo.setSendThumbPath(localThumbName);
			activityResultSendMap.add(tempInfo);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		if (!isGetThumb) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
							getString(R.string.exception_creat_thumb_video), getString(R.string.cm_ok_btn), null, false, null,
							null);
					hideKeyboard();
				}
			});
		}

	}
	/**
	 * The notice text is kept in tempNotiMsg so insertNotiMsg can show it after the 1303 reply.
	 */
	private void writeGroupNotice(String noticeMsg){
		
		this.tempNotiMsg = noticeMsg;
		
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		String strPacket = TalkMakePacket.make1303(sessionId, receiverId, tempNotiMsg);
		HttpSendTask http1975 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1303, false, "POST",
				this, 2,talkSql);
		http1975.executeTask("http://api1.messenger.example:8080/message", "1303", "1303", strPacket, sessionId);
		
		
	}
	
	
	/**
	 * Inserts a type 33 row with the server's id and time, stores it and shows the notice dialog
	 * when the per-group setting asks for it.
	 */
	private void insertNotiMsg(TalkNewParse1303 parse){
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String myId = spf.getString("MY_PROFILE_MY_ID", "");
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsgId(parse.msgId);
		msgInfo.setCheckMsgId(parse.msgId);
		msgInfo.setMsgType(33);
		msgInfo.setSenderId(myId);
		msgInfo.setMsgContent(tempNotiMsg);
		msgInfo.setMsgTime(parse.regDate);
		msgInfo.setGroupId(receiverId);
		msgInfo.setSendCount(parse.sendCount);
		msgInfo.setIsGroup(1);
		ARIACipher cipher = null;
		try {
			cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));
		} catch (Exception e2) {
		}
		talkSql.getExecuteChatRoom().receiveMessageCommit(this, true, msgInfo, receiverId, receiverId,cipher,null);
		GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
		showGroupNoti(gInfo);
		addMessageFindFriend(-1, msgInfo, true,true);
		asyncMessageListNotifyDataSetChanged(-1,isPositionLast);
	}

	//공지 표시 설정이 켜져 있고 공지가 있으면 공지 다이얼로그 표시
	private void showGroupNoti(GRelationInfo gInfo){
		
		// The dialog appears only when the preference "<groupId>_SHOW_NOTI" is true and the group
		// has a notice.
		if(gInfo != null){
			
			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
			boolean showNoti = spf.getBoolean(gInfo.getGroupId() + "_SHOW_NOTI", false);
			
			if(showNoti){
				if(isShowNotiFlag){
					
					if(gInfo != null && !TextUtils.isEmpty(gInfo.getNotice())){
						DialogGroupNotice dlgGroupNoti = new DialogGroupNotice(this, gInfo, userThumbLoader, relationMap, false, getProgressDialLog(),talkSql, false);
						dlgGroupNoti.show();
					}
				}
			}
		}
		
	}

    /**
     * 동기화 처리
     */
    private class AsyncMsgListNotifyTask extends AsyncTask<Void, Void, Void> {
        /**
         * Merges syncMessageList into a copy of messageList off the UI thread. retrySelection and
         * retryGoLastItem position the list afterwards and are reused for a retry.
         */
        private int retrySelection = -1;
        private boolean retryGoLastItem = false;
        private int addAudioSize = 0;
        private ArrayList<MsgInfo> tempMessageList = null; // 동기화시 사용 됨

        public AsyncMsgListNotifyTask(int retrySelection, boolean retryGoLastItem) {
            this.retrySelection = retrySelection;
            this.retryGoLastItem = retryGoLastItem;
        }

        @SuppressLint("InlinedApi")
        public final void executeTask(Void... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                super.execute(params);
            }
        }

        @Override
        protected void onPreExecute() {
            // The copy is taken on the UI thread, so the background merge never changes the list
            // the adapter is drawing.
            tempMessageList = new ArrayList<MsgInfo>();
            tempMessageList.addAll(messageList);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            writeLock.lock();
            try {
            int size = syncMessageList.size();
            MsgInfo messageInfo;
            for (int i = 0; i < size; i++) {
                messageInfo = syncMessageList.remove(0);
                if (messageInfo != null) {
                    // 마지막에 읽은 메세지 처리(한개만 체크)
                    if (messageInfo.getMsgType() == 110) {
                        if (curBarInfo != null) {
                            continue;
                        }
                        curBarInfo = messageInfo;
                    }
                    if (messageInfo.getMsgType() == 2) {
                        addAudioSize++;
                    }

                    if (messageInfo.getIndex() == -3) {
                        // invisible 메세지
                        boolean isExist = false;
                        isExist = displayMsgMap.containsKey(messageInfo
                                .getCheckMsgId()) == true ? true : false;

                        // 보이는 메시지 리스트 map에 MsgId로도 비교
                        isExist = (isExist || displayMsgMap
                                .containsKey(messageInfo.getMsgId())) == true ? true
                                : false;
                        isExist = (isExist || displayMediaMsgMap
                                .containsKey(messageInfo.getMsgId())) == true ? true
                                : false;

                        if (!isExist) {
                            if (tempMessageList.size() != 0) {
                                for (int j = tempMessageList.size() - 1; j >= 0; j--) {
                                    MsgInfo checkInfo = tempMessageList.get(j);
                                    // 비교할 대상의 시간이 리스트 아이템의 시간보다 같거나 크면 해당 위치 다음에 추가
                                    if (messageInfo.getMsgTime() >= checkInfo
                                            .getMsgTime()) {
                                        tempMessageList.add(j + 1, messageInfo);
                                        displayMsgMap
                                                .put(messageInfo.getCheckMsgId(),
                                                        messageInfo);
                                        break;
                                    } else {
                                        // 가장 처음까지 왔는데도 시간이 더 크지 않다면 가장 아래에 넣어줌
                                        if (j == 0) {
                                            tempMessageList.add(messageInfo);
                                            displayMsgMap
                                                    .put(messageInfo
                                                                    .getCheckMsgId(),
                                                            messageInfo);
                                        }
                                    }
                                }
                            } else {
                                tempMessageList.add(messageInfo);

                                displayMsgMap.put(messageInfo.getCheckMsgId(),
                                        messageInfo);
                            }
                        }
                    } else if (messageInfo.getIndex() == -2) {
                        // A removed row takes its date row with it when that date row would be
                        // left empty: in [date A, msg1, date B, msg2], removing msg1 also removes
                        // date A.
                        int index = tempMessageList.indexOf(messageInfo);
                        if (index > 0) {
                            MsgInfo beforeIndex = tempMessageList
                                    .get(index - 1);
                            if (beforeIndex.getMsgType() == 0) {
                                if (index + 1 == tempMessageList.size()) {
                                    tempMessageList.remove(beforeIndex);
                                } else if (index + 1 < tempMessageList.size()) {
                                    MsgInfo afterIndex = tempMessageList
                                            .get(index + 1);
                                    if (afterIndex.getMsgType() == 0) {
                                        tempMessageList.remove(beforeIndex);
                                    }
                                }
                            }
                        }

                        tempMessageList.remove(messageInfo);
                    } else {
                        boolean isExist = false;

                        /** map을 이용하여 빠르게 메세지 중복검사 */
                        if (displayMsgMap.containsKey(messageInfo
                                .getCheckMsgId())
                                || displayMsgMap.containsKey(messageInfo
                                .getMsgId())) {
                            isExist = true;
                        } else if (displayMediaMsgMap.containsKey(messageInfo
                                .getMsgId())) {
                            isExist = true;
                        }

                        if (!isExist) {
                            // 날짜 추가
                            if (tempMessageList.size() > 0) {
                                if (!tempMessageList.contains(messageInfo)) {
                                    if (messageInfo.getIndex() == -1) { // index가 -1일 경우 리스트 가장 마지막 쪽에 붙임
                                        if (tempMessageList.get(tempMessageList.size() - 1).getMsgType() == 0) { // 마지막 아이템이 notification일 경우
                                            addTimeMessage(messageInfo.isTimeBefore(), messageInfo.getIndex(), messageInfo.getMsgTime(), tempMessageList.get(tempMessageList.size() - 1).getMsgTime(), false, true, tempMessageList);
                                        } else {
                                            addTimeMessage(messageInfo.isTimeBefore(), messageInfo.getIndex(), messageInfo.getMsgTime(), tempMessageList.get(tempMessageList.size() - 1).getMsgTime(), false, false, tempMessageList);
                                        }
                                    } else {
                                        addTimeMessage(messageInfo.isTimeBefore(), messageInfo.getIndex(), messageInfo.getMsgTime(), tempMessageList.get(0).getMsgTime(), false, false, tempMessageList);
                                    }
                                }
                            }

                            if (messageInfo.getIndex() == -1) {
                                if (!tempMessageList.contains(messageInfo)) {
                                    tempMessageList.add(messageInfo);
                                    displayMsgMap.put(
                                            messageInfo.getCheckMsgId(),
                                            messageInfo);
                                }
                            } else {
                                if (!tempMessageList.contains(messageInfo)) {
                                    tempMessageList.add(messageInfo.getIndex(),
                                            messageInfo);
                                    displayMsgMap.put(
                                            messageInfo.getCheckMsgId(),
                                            messageInfo);
                                }
                            }
                        }
                    }
                }
            }
            } finally {
                writeLock.unlock();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The first filled list gets a date row at the top; then the merged copy replaces
                // the contents of messageList in place.
                if (messageList.size() == 0 && tempMessageList.size() > 0) {
                    addFirstTimeMessage(true,
                            tempMessageList.get(0).getMsgTime(), tempMessageList);
                }

                messageList.clear();
                messageList.addAll(tempMessageList);

                // 지정된 위치로 이동
                if (retrySelection != -1) {
                    messageListAdapter.notifyDataSetChanged();
                    if (retrySelection > messageList.size() - 1) {
                        lvChatRoom.setSelection(messageList.size()
                                + lvChatRoom.getHeaderViewsCount() - 1);
                    } else {
                        lvChatRoom.setSelection(lvChatRoom
                                .getHeaderViewsCount() + retrySelection);
                    }

                    if (isMoreProcess == 2) {
                        isMoreProcess = 1;
                    }
                } else if (retryGoLastItem) {
                    messageListAdapter.notifyDataSetChanged();
                    lvChatRoom.setSelection(messageList.size()
                            + lvChatRoom.getHeaderViewsCount() - 1);
                } else {
                    messageListAdapter.notifyDataSetChanged();
                }

                if (addAudioSize > 0 || isGlobalUnReadAudioReflush) {
                    mHandler.sendEmptyMessage(800015);
                    isGlobalUnReadAudioReflush = false;
                }
            } finally {
                // isSyncMessage is cleared in finally; a request that arrived during the merge
                // then starts exactly one more merge with this task's parameters.
                isSyncMessage = false;
                if (isRetry) {
                    isRetry = false;
                    asyncMessageListNotifyDataSetChanged(retrySelection,
                            retryGoLastItem);
                }
            }
        }
    }


    /**
     * 오른쪽 메뉴를 구성하는 데이터 처리 (백그라운드)
     */
    class SettingDataLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reads the alarm, block, favorite and deleted states from the database off the UI thread
         * and passes them to the slide dialog; the user list is set in onPostExecute.
         */
        @SuppressLint("InlinedApi")
        public final void executeTask(Void... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                super.execute(params);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (rightSlideDialog != null) {
                ChatRoomInfo chatInfo = talkSql.getExecuteChatRoom()
                        .searchChatRoomInfo(receiverId, isGroup);
                if (chatInfo != null) {
                    rightSlideDialog.setAlertBlock(chatInfo.getIsAlarmOff() == 2);
                }

                if (isGroup == 1) {
                    GRelationInfo groupInfo = relationMap.getGRelationInfo(receiverId);
                    if (groupInfo != null) {
                        rightSlideDialog.setBlock(groupInfo.getIsBlock() == 1);
                        rightSlideDialog.setFavorite(groupInfo.getIsFavorites() == 1);
                    }
                } else {
                    FRelationInfo chatfriendsInfo = relationMap
                            .getFRelationInfo(receiverId);
                    if (chatfriendsInfo != null) {
                        rightSlideDialog.setBlock(chatfriendsInfo
                                .getIsBlock() == 1);
                        rightSlideDialog.setFavorite(chatfriendsInfo
                                .getIsFavorites() == 1);
                    }
                }

                if (isDelete == 2) {
                    // 나가기 버튼
                    rightSlideDialog.setIsDeleteRoom(false);
                } else {
                    rightSlideDialog.setIsDeleteRoom(true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (rightSlideDialog != null) {
                rightSlideDialog.setUserList(setSlideMenuList());
            }
        }
    }
}
