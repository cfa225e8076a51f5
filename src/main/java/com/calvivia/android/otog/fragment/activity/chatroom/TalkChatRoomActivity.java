package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.lib.satellitemenu.view.SatelliteMenu;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogEditTextInput;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.dialog.DialogGroupNoticeWrite;
import com.calvivia.android.otog.dialog.DialogMediaSelectMode;
import com.calvivia.android.otog.dialog.DialogMessageStateGroup;
import com.calvivia.android.otog.dialog.DialogMessageStateSingle;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.DialogSelected;
import com.calvivia.android.otog.dialog.DialogThreeSelected;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.dialog.right.ChatroomRightSlideDialog;
import com.calvivia.android.otog.info.ImageSelectInfo;
import com.calvivia.android.otog.utils.DelayMessage;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.audio.AudioRecorder;
import com.calvivia.android.otog.utils.audio.OTOAudioManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.socket.chat.ChatSocket;
import com.calvivia.android.otog.utils.socket.file.download.TalkHttpDownloadTask;
import com.calvivia.android.otog.utils.view.AnimationImageView;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the views, room state, listeners and pending-send values of one chat room screen. Every
 * field is per instance except lastPlayTime, which is static and so shared by all instances.
 */
public class TalkChatRoomActivity extends BaseFragmentActivity {

    private Button btnChatroomBlockFriend;
    private Button btnChatroomAddFriend;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ImageView ivChatroomShadow;
    private LinearLayout llBase;
    private View rootView;
    private ListView lvChatRoom;
    private ImageView ivChatRoomBackPic;

    private RelativeLayout cancelView;
    private ArrayList<ImageSelectInfo> tempImgSelects;
    /**
     * INPUT_MODE_TEXT, INPUT_MODE_VOICE and INPUT_MODE_SEND are blank finals. Every constructor
     * must assign each of them exactly once, and they cannot change after construction.
     */
    private final int INPUT_MODE_TEXT;
    private final int INPUT_MODE_VOICE;
    private final int INPUT_MODE_SEND;
    private ARIACipher cipher;
    /**
     * The lock fields are final, so every thread that uses them locks the same object for the
     * whole life of the activity. A lock taken on writeLock must be released by the same thread,
     * or later lockers block.
     */
    private final ReentrantReadWriteLock readWriteLock;
    private final Lock writeLock;
    private ChatDisconnectMsgSocket chatDisconnectMsgSocket;
    private boolean isRetry;
    private boolean isSyncMessage;
    private boolean isScrollListener;
    private boolean isGlobalUnReadAudioReflush;
    private int isMoreProcess;
    private String subCtr;
    private int isOrientation;
    private Vibrator vibrator;
    private AudioManager aManager;
    private SoundPool soundPool;
    private int soundBeep;
    /**
     * Public static final constants like this one are copied into the classes that read them at
     * compile time. After a change, those classes must be recompiled to see the new value.
     */
    public static final String ADMIN_ID = "b9a25027a73b4cac81ff316cdf7f62b9";
    /**
     * These request codes run from 5001 to 5010 and must stay distinct, so a result can be matched
     * to its request. FragmentActivity accepts only request codes that fit in the lower 16 bits,
     * and all of these are far below 65536.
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
     * These intent extra keys are public and inlined into callers. A sender and this screen only
     * agree if both are compiled against the same string.
     */
    public static final String INTENT_SHARED_PATH_LIST = "INTENT_SHARED_PATH_LIST";
    public static final String INTENT_SHARED_IS_VIDEO = "INTENT_SHARED_IS_VIDEO";
    public static final int LIST_LIMIT_SIZE = 20;
    public static final int UNREAD_BAR_MSG_SIZE = 3;
    public static final String TAG_CONFIGURATION_CHANGE_ON_SCREEN = "CONFIGURATION_CHANGE_ON_SCREEN";

    private RelativeLayout rlPatternView;
    private View headerView;
    private boolean isFling;
    private boolean isStartVoiceMode;
    private Toast toast;
    private ILImageView toastIvThumb;
    private TextView toastTvContents;
    private TextView toastTvNick;

    private ChatroomRightSlideDialog rightSlideDialog;
    private DialogMessageStateSingle singleMsgStateDialog;
    private DialogMessageStateGroup groupMsgStateDialog;
    private SatelliteMenu smSingleMenu;
    private Handler mHandler;

    private Toast errorToast;
    private Toast netErrorToast;

    // Chat room state
    private int chatUserMode;
    private int inputMode;
    private String receiverId;
    private ArrayList<FRelationInfo> chatMemList;
    private String chatRoomId;
    private int isGroup;
    private int isDelete;
    private boolean isFirstAddView;
    private MessageListAdapter messageListAdapter;
    private ArrayList<MsgInfo> messageList;
    private ArrayList<MsgInfo> syncMessageList;
    private Map<String, MsgInfo> messageMap;
    private Map<String, MsgInfo> displayMediaMsgMap;
    private Map<String, MsgInfo> displayMsgMap;
    private Map<String, FRelationInfo> senderMap;
    /**
     * The lint hint to use a SparseArray is silenced here. Keys stay boxed Integer objects, and
     * the annotation has no effect at runtime.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Object> sendMsgMaps;
    /**
     * As with sendMsgMaps, only the lint warning is silenced; the Integer keys are still boxed.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> requestFInfoMaps;
    private List<MsgInfo> activityResultSendMap;
    private boolean isTouch;
    private boolean isSocketClose;
    private int asyncNotify;
    /**
     * This is a blank final. It is fixed once per instance by the constructor and cannot be tuned
     * later at runtime.
     */
    private final long ASYNC_NOTIFY_DELAY_TIME;
    private int startAsync;
    private int isAlertBlock;
    private int isBlock;
    private int isFavorite;
    private String chatTitle;
    private boolean isTrue;

   /**
    * The SAVE_ key names are blank finals, assigned once during construction. They must keep the
    * same values across instances for anything written under them to be read back.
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

    private View vHeaderAddBlock;

    private LinearLayout llAudioMouse;
    private LinearLayout llAudioMouseClose;
    private ImageView ivAudioMouseAuto;
    private ImageView ivAudioMouseAutoPlay;
    private TextView tvAudioMouseCount;
    private LinearLayout llAudioMouseNext;
    /**
     * Because it is static, the last play time is shared by every instance of this activity and
     * outlives any single one, including a recreated screen.
     */
    private static long lastPlayTime = 0l;
    private static final long LAST_PLAY_CHECK_TIME = 1000l;

    private LinearLayout llRecordCerVer;
    private RelativeLayout rlRecordeVoice;        // 녹화중에 보여주기 위해 가림막 역할을 하는 레이아웃.
    private ImageView ivRing1;
    private ImageView ivRing2;
    private ImageView ivRing3;
    private DialogProgress dpTopMove;

    private float voiceStartX;
    private float voiceStartY;
    private int VOICE_CANCEL_MARGIN;
    private boolean isAutoPlay;
    private List<MsgInfo> audioList;
    private OTOAudioManager audioManager;
    private String voiceFileName;
    private long recordFileSize;
    private int cancelImgHeight;
    private int cancelImgY;

    private int[] locationTarget;

    private LinearLayout llNewMessage;
    private ILImageView ivNewMessage;
    private TextView tvNewMessageNick;

    private LinearLayout llChatInput;
    private Emoticon emoticonView;
    private RelativeLayout rlEmoticonBtn;
    private ImageView ivEmoticon;
    private RelativeLayout rlChangeInputMode;
    private ImageButton ibtnChangeInputMode;
    private RelativeLayout rlTextSend;
    private LinearLayout llModeText;
    private LinearLayout llActionEmoticon;
    private AnimationImageView ivActionEmoticon;
    private ExEditText etTxtMsg;
    private DialogEmoticon dialogEmoticon;
    private String saveCurStr;
    public boolean isNoImage;
    private int emoticonHeight;
    private int beforeInputType;
    private boolean isPositionLast;
    private String strActionEmoticonId;
    private MsgInfo delMsgInfo;
    private int emoticonTextSize;// 이모티콘의 텍스트 사이즈

    public static final String INTENT_CHAT_RECEIVER_ID = "INTENT_CHAT_RECEIVER_ID";
    public static final String INTENT_CHAT_RECEIVER_USER_LIST = "INTENT_CHAT_RECEIVER_USER_LIST";
    public static final String INTENT_CHAT_USER_MODE = "INTENT_CHAT_USER_MODE";
    public static final String INTENT_CHAT_USER_ID = "INTENT_CHAT_USER_ID";
    // 해당 채팅방에 진입 시 바로 음성모드로 바로 들어 가는 플래그 문자열
    public static final String INTENT_CHAT_START_VOICE_MODE = "INTENT_CHAT_START_VOICE_MODE";

    private MessageStateUtil messageStateUtil;

    /**
     * The two menu mode values must stay different, so the group and single modes are never
     * confused for each other.
     */
    public static final int CHAT_MENU_MODE_GROUP = 330330;
    public static final int CHAT_MENU_MODE_SINGLE = 331331;

    private boolean IS_GROUP_GREATE_NAME;
    private ChatRoomInfo chatRoomInfo;

    private TextView txTitle;
    private TextView txMemCount;
    private TextView tvOtherCnt;

    private LinearLayout llLeft;
    private LinearLayout llRight0;
    private LinearLayout llRight1;
    private LinearLayout llRight2;

    private int otherRoomCount;

    private PushListener pushListener;
    private BindListener bindListener;

    // Listeners, receivers and handlers
    private String createGroupName;
    private DialogEditTextInput.OnInputResultListener nameResultListener;
    private MsgInfo curBarInfo;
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
    private Handler packetResultHandler;
    private DialogDefault.OnDefaultDialogListener mediaScanDialogListener;

    // Values kept for a message that is sent after an activity result
    private int tempMsgType;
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
}
