package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogEditTextInput;
import com.calvivia.android.otog.dialog.DialogGuideGroupChats;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.view.AnimationImageView;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkChatRoomActivity extends BaseFragmentActivity {
    private int VOICE_CANCEL_MARGIN;

    // Intent data
    private boolean isStartVoiceMode = false;
    private boolean isGlobalUnReadAudioReflush;
    private View rootView;
    private ListView lvChatRoom;
    private View headerView;
    private RelativeLayout rlPatternView;
    private ImageView ivChatRoomBackPic;
    private ImageView ivChatroomShadow;
    private RelativeLayout rlChangeInputMode;

    // ---------------------------------------------------------------------------------------
    private MessageListAdapter messageListAdapter;
    private ArrayList<MsgInfo> messageList;
    private ArrayList<MsgInfo> syncMessageList;
    private String chatRoomId;
    private String receiverId;// userid or teamid
    private int chatUserMode;
    /**
     * 1 means group, 2 means one-to-one, as set by initIntent.
     */
    private int isGroup;
    /**
     * processIntent sets this to 2 for every opened room.
     */
    private int isDelete;
    private Map<String, MsgInfo> messageMap;
    private Map<String, MsgInfo> displayMediaMsgMap;
    private Map<String, MsgInfo> displayMsgMap;
    private Map<String, FRelationInfo> senderMap;// senderId, FRelationInfo
    private ArrayList<FRelationInfo> chatMemList;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Object> sendMsgMaps;
    // ::Recoder::
    private ImageView ivRing1;
    private ImageView ivRing2;
    private ImageView ivRing3;
    private LinearLayout llChatInput;
    private LinearLayout llNewMessage;
    private ILImageView ivNewMessage;
    private TextView tvNewMessageNick;


    private LinearLayout llAudioMouse;
    private LinearLayout llAudioMouseClose;
    private ImageView ivAudioMouseAuto;
    private ImageView ivAudioMouseAutoPlay;
    private TextView tvAudioMouseCount;
    private LinearLayout llAudioMouseNext;
    private LinearLayout llRecordCerVer;
    private RelativeLayout rlRecordeVoice;

    // ========================================================
    // ::Mode Text Com::
    private LinearLayout llModeText;
    // ::action
    private LinearLayout llActionEmoticon;
    private AnimationImageView ivActionEmoticon;

    private ExEditText etTxtMsg;
    /**
     * This holds the editor's original input type, restored after setup.
     */
    private int beforeInputType;
    // ======================================================
    // ::Mode Text Com End::
    // ::para::
    private boolean isPositionLast;// isScrollPositionLast
    private boolean IS_GROUP_GREATE_NAME;
    private MessageStateUtil messageStateUtil;


    private Button btnChatroomAddFriend;
    private Button btnChatroomBlockFriend;
    private View vHeaderAddBlock;


    private void initUtil() {
        aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The pool is built once and reused across new intents. It allows up to 5 streams, and
        // soundBeep keeps the id of the loaded sound.
        if (soundPool == null) {// Message Sound Load
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundBeep = soundPool.load(this, com.calvivia.android.otog.R.raw.drip, 1);
        }
    }

    private TextView txTitle;
    private TextView txMemCount;

    /**
     * Pass isHandler true only when already on the UI thread; otherwise the update is posted to
     * the title view. A member count such as "(3)" appears only for group rooms with a non-empty
     * member list.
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

    // Sound
    private AudioManager aManager;
    private SoundPool soundPool;

    private int soundBeep;

    /**
     * The cipher stays null here and is handed as null to every message query.
     */
    private ARIACipher cipher = null;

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
        // A missing mode extra falls back to 331331, so an intent without it opens a one-to-one
        // room. Any other value makes this a group room. isGroup uses 1 for group and 2 for
        // one-to-one throughout this class.
        chatUserMode = getIntent().getIntExtra("INTENT_CHAT_USER_MODE", 331331);
        if (chatUserMode != 331331) {// team
            isGroup = 1;
        } else {// user
            isGroup = 2;
        }

        receiverId = getIntent().getStringExtra("INTENT_CHAT_RECEIVER_ID");

        // The list-based start method supplies members but no receiver id. The other start methods
        // supply a receiver id but no list, and then the list is rebuilt here.
        chatMemList = getIntent().getParcelableArrayListExtra("INTENT_CHAT_RECEIVER_USER_LIST");
        // check null;
        if (chatMemList == null) {
            setChatMemberList(true);
        }

        // The room id is a prefix plus the receiver id. Mode 331331 with receiver "abc" gives
        // "S_abc", and any other mode gives "G_abc". A null receiver id is formatted as the text
        // "null".
        chatRoomId = String.format("%s_%s", chatUserMode == 331331 ? "S" : "G", receiverId);

        isStartVoiceMode = getIntent().getBooleanExtra("INTENT_CHAT_START_VOICE_MODE", false);

        final SharedPreferences spf = getSharedPreferences("TALK", 0);
        // messageStateUtil must already exist at this point. A missing stored profile id is passed
        // on as "".
        messageStateUtil.init(isGroup, receiverId, spf.getString("MY_PROFILE_MY_ID", ""), relationMap, talkSql);

        // Only the first shared path is sent, even when several are supplied.
        if (getIntent().getBooleanExtra("INTENT_SHARED_IS_VIDEO", false)) {
            ArrayList<String> videoList = getIntent().getStringArrayListExtra("INTENT_SHARED_PATH_LIST");
            if (videoList != null && videoList.size() > 0) {
                sendVideoFile(videoList.get(0), null, true);
            }
        }
    }

    /**
     * With isFirst false, the existing list is cleared in place, so it must already be non-null.
     * The list is filled only for group rooms with a database. One-to-one rooms, an unknown group
     * or a null user list all leave it empty.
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

    /**
     * This runs after initIntent on every start or new intent. It resets per-room counters and
     * pushes the new group mode and room id into an existing adapter.
     */
    private void processIntent() {
        // setting chatroom;
        otherRoomCount = 0;
        isDelete = 2;

        if (messageListAdapter != null) {
            messageListAdapter.setIsGroup(isGroup);
            messageListAdapter.setChatRoomId(chatRoomId);
        }

        if (IS_GROUP_GREATE_NAME) {
            // A group with no receiver id has no name yet. The name dialog cannot be dismissed by
            // cancelling and limits input to 20 characters.
            if (isGroup == 1 && TextUtils.isEmpty(receiverId)) {
                DialogEditTextInput dlg = new DialogEditTextInput(this, nameResultListener, getString(R.string.chatroom_save_first_name_title), null, null,
                        getString(R.string.chat_enter_chat_room_name), 20, false);
                dlg.setAutoCancel(false);
                dlg.show();
            } else {

                SharedPreferences spf = getSharedPreferences("TALK", 0);
                if (isGroup == 1 && spf.getBoolean("IS_GROUP_CHAT_GUIDE_SHOW", true)) {
                    // The flag is written before the guide is shown, so the guide appears at most
                    // once. A missing flag counts as not yet shown.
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
     * This overload opens a room by receiver id.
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
     * This overload passes members instead of a receiver id, so receiverId stays null in
     * initIntent.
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

    /**
     * This overload carries shared file paths. When isVideo is true, the first path is sent as a
     * video on start.
     */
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
     * Collections are cleared in place rather than replaced, because the adapter holds
     * messageList. Null checks allow this to run before initView has created them.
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
        // The cancel margin is half the record button size. For example, a 120 px button gives 60.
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
        // The record overlay, the unread-audio bar and its autoplay icon start hidden.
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
        // The new-message bar starts hidden.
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
        // A saved height is used only when it exceeds the default keyboard height for the current
        // orientation. The unsaved value -1 always falls back to the default.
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
        headerView = View.inflate(this, R.layout.activity_chatroom_center_item_header, null);

        // With this transcript mode, the list scrolls to the bottom whenever data changes.
        lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lvChatRoom.setDivider(null);

        rlPatternView = (RelativeLayout) findViewById(R.id.rl_key);
        ivChatRoomBackPic = (ImageView) findViewById(R.id.iv_chatroom_back);

        messageListAdapter = new MessageListAdapter(this, R.layout.activity_chatroom_center_item_list_wapper, messageList, lvChatRoom, userThumbLoader, bigImageLoader, onClickListener, emoticonResource, onLongClick, onActionEmoLongClick, messageStateUtil);
        messageListAdapter.setIsGroup(isGroup);
        messageListAdapter.setChatRoomId(chatRoomId);
        messageListAdapter.setMyId(spf.getString("MY_PROFILE_MY_ID", ""));

        // The header must be added before setAdapter. ListView before API 19 rejects addHeaderView
        // after an adapter is set.
        lvChatRoom.addHeaderView(headerView);
        lvChatRoom.setAdapter(messageListAdapter);

        // text
        etTxtMsg = (ExEditText) findViewById(R.id.et_txt_msg);
        etTxtMsg.setOnExEditBackListener(onExEditBackListener);
        beforeInputType = etTxtMsg.getInputType();

        // The input type is set to TYPE_NULL during setup so the soft keyboard does not open while
        // the screen is first laid out. The posted runnable restores the saved type and takes
        // focus after that first pass.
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

        // The group notice is looked up only when a receiver id exists.
        if (receiverId != null) {
            GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
            showGroupNoti(gInfo);
        }
    }

    /**
     * This loads a page of up to 20 messages on either side of msgTime. Older pages are inserted
     * at position 0. Newer ones go through the -1 position, walking the fetched list backwards.
     */
    private void getMessageListItem(long msgTime, boolean isBefore, boolean isBeforeMore) {
        if (receiverId != null && talkSql != null) {
            List<MsgInfo> sendFailList = new ArrayList<>();
            List<MsgInfo> msgList = talkSql.getExecuteMsg().getMessageItems(receiverId, isGroup, msgTime, isBefore, 20, cipher, this);

            if (isBefore) {
                for (int i = 0; i < msgList.size(); i++) {
                    MsgInfo messageInfo = msgList.get(i);
                    // Messages the check call rejects are collected. They are then re-added
                    // through the failure path in reverse, each at position 0, so they keep their
                    // fetched order at the top.
                    boolean isAdd = sendingCheckaddMessageFindFriend(0, messageInfo, true, true);
                    if (isAdd == false) {
                        sendFailList.add(messageInfo);
                    }
                }

                for (int i = sendFailList.size() - 1; i >= 0; i--) {
                    MsgInfo messageInfo = sendFailList.get(i);
                    sendingFailaddMessageFindFriend(0, messageInfo, true, true);
                }

                // A page shorter than 20 means no older messages remain. The header is then
                // removed, on a post so the removal runs on the list's own queue.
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

            // This is set after every load so the unread-audio state is recomputed with the new
            // rows.
            isGlobalUnReadAudioReflush = true;
            // When paging older messages, the fetched count is passed so the view stays at the
            // join between old and new rows. Otherwise the list jumps toward the end only if it
            // was already scrolled to the bottom. Passing -1 leaves the position alone.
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
     * This does the same loading as getMessageListItem, but it always refreshes with -1 and so
     * never moves the scroll position. It also leaves the audio refresh flag untouched.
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

    private RelativeLayout rlEmoticonBtn;
    private RelativeLayout rlTextSend;

    private Emoticon emoticonView;
    private ImageView ivEmoticon;
    private int otherRoomCount;
    private ImageButton ibtnChangeInputMode;

    private DialogEditTextInput.OnInputResultListener nameResultListener;
    // ::View - Input::
    private View.OnClickListener onClickListener;
    private View.OnClickListener onUnreadMessageClicklistener;
    public View.OnLongClickListener onLongClick;
    public View.OnLongClickListener onActionEmoLongClick;
    private Emoticon.OnEmoticonSelect onEmoticonSelect;
    private View.OnTouchListener onTouchListener;
    private TextWatcher textWatcher;
    private View.OnTouchListener onTouchVoiceRecode;
    private ExEditText.OnExEditBackListener onExEditBackListener;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
}
