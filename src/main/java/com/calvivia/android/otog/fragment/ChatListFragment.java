/*
 * Shows the user's chat rooms as a list loaded from the local talk database, and handles opening,
 * deleting, marking as favourite and muting rooms. Taps either open a room or toggle a delete
 * checkbox. A long press opens a dialog whose buttons come back through cListClickListener to
 * rename, favourite, mute or leave a room. Favourite, alert and delete actions are sent as HTTP
 * packets through HttpSendTask, and packetResultHandler receives each reply by its request number,
 * updates the database, reloads the list with DataLoadTask and sends messages to
 * mainFragmentHandler. The fields receiverId, receiverName, isGroup, isFavorite, isAlertBlock and
 * delRoomInfo carry values from a request to its reply, and the handler reads whatever they hold
 * when the reply arrives. Helpers must be injected through a constructor or the setter methods
 * before the view is built, and reloadContext refills relationMap and talkSql from the Application
 * when they are missing.
 */
package com.calvivia.android.otog.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ChatListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialogChatListItemLongClick;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.dialog.profile.DialogGroupProfile;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.fragment.activitys.ChangeChatRoomNameActivity;
import com.calvivia.android.otog.fragment.activitys.ChangeGroupChatEditActivity;
import com.calvivia.android.otog.fragment.activitys.ChatsCreateSelectActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A support-library Fragment whose list content lives in cListItem, which is shared by reference
 * with cListAdapter, so every reload clears and refills that one list and then notifies the
 * adapter.
 */
public class ChatListFragment extends android.support.v4.app.Fragment {
    /**
     * 탭 정보
     */
    public static final int TAB_DEFAULT = 0;
    public static final int TAB_ALL     = 1;
    public static final int TAB_GROUP   = 2;
    public int currentTab = TAB_DEFAULT;
    
    private CountryUtil cUtil;
    
    /**
     * The header is inflated in initLayout and added to the list as a non-selectable header view,
     * so every list position is offset by the header count. It holds both the select-all row used
     * in delete mode and the tab row used otherwise.
     */
    private View vHeader = null;
    private LinearLayout llDelBody = null;
    private ImageView ivAllDel = null;
    
    private LinearLayout llTabBody = null;
    private TextView tvTabAll = null;
    private TextView tvTabGroup = null;
    
    /**
     * Every refresh path hides this view; the empty state is shown through rlChatListNoBody
     * instead.
     */
    private TextView tvNoItem = null;
    
    private RelativeLayout rlChatListBody = null;
    private ListView lvChatList = null;
    /**
     * Built in initLayout over cListItem itself, so changes to cListItem reach the screen only
     * after notifyDataSetChanged.
     */
    private ChatListAdapter cListAdapter = null;
    
    
    /**
     * After each refresh exactly one of rlChatListNoBody and rlChatListBody is visible, chosen by
     * whether the room list is empty; llChatDelete with its button is shown only while delete mode
     * is on.
     */
    private RelativeLayout rlChatListNoBody = null;
    private TextView tvListNoBodyComment = null;
    private Button btnStartChatF = null;
    private LinearLayout llChatDelete = null;
    private Button btnChatDelete = null;
    
    /**
     * Replaced on every long press. Each long-press action in cListClickListener first checks that
     * this dialog is showing and dismisses it, so those buttons act only while it is open.
     */
    private DialogChatListItemLongClick detailDialog = null;
    private View mView = null;
    
    /**
     * 다이얼로그
     */
    private DialogProgress progressDlg = null;
    /**
     * Set only by setApplicationUtil and may stay null; every send to it is null-checked. It
     * receives the empty messages 802001 and, after deletes, 800015.
     */
    private Handler mainFragmentHandler = null;
    
    /**
     * 이미지로더
     */
    private ImageLoader userThumbLoader = null;
    /**
     * userThumbLoader is handed to the adapter and the profile dialogs, while userOriLoader goes
     * only to the profile dialogs.
     */
    private ImageLoader userOriLoader = null;
    
    /**
     * 데이터베이스 엑세스 클래스
     */
    private TalkSQLiteExecute talkSql = null;
    
    //서비스 리스트에서 받아온 첫로딩 체크
    public boolean isFirstLoad = false;
    
    /**
     * 채팅방 아이템
     * 어댑터에서 사용할 채팅방 리스트
     */
    private ArrayList<ChatRoomInfo> cListItem = new ArrayList<ChatRoomInfo>();
    
    /**
     * 이모티콘 리소스
     */
    private EmoticonResource emoticonResource = null;
    
    /**
     * 아이디 캐시 관련 맵
     */
    private RelationMap relationMap = null;
    
    /**
     * Set only by a single-room leave in deleteChatRoom and read, then cleared, by the 13372
     * reply.
     */
    private ChatRoomInfo delRoomInfo = null;
    
    /**
     * Counted up by updateCountUp; once the first load is done, onCurrentPositionLoad reloads only
     * while this is above zero and then resets it to zero.
     */
    private int updateCount = 0;
    
    
    /**
     * 서비스 객체
     */
    private OTOGlobalService talkService = null;
    
    /**
     * 프리픽스 유틸
     */
    private PrefixUtil prefixUtil = null;
    
    /**
     * Passed to DialogFriendsProfile; only the constructors with arguments set it, and
     * reloadContext does not restore it.
     */
    private BaseFragmentActivity baseActivity = null;
    
    
    /**
     * 친구 추가 동작 관련 변수
     */
    private int isFavorite = 2;                 //즐겨찾기 추가/삭제 여부
    /**
     * isGroup uses 1 for a group and 2 for one-to-one, and both packet senders turn it into the
     * string "1" or "2". isFavorite uses 1 to add and 2 to remove, and isAlertBlock uses 1 to
     * block and 2 to allow.
     */
    private int isGroup = 2;                    //그룹 여부(1:그룹, 2:1:1)
    private String receiverId = "";             //즐겨찾기 추가/삭제시 셋팅되는 receiver id
    private String receiverName = "";           //즐겨찾기 추가/삭제 id의 이름
    private int isAlertBlock = 2;               //alert block 여부(1:알림 차단, 2:알림)
    
    
    /**
     * 친구 관련 이벤트 처리 리스너
     */
    private DialogFriendsProfile.OnFriendModify onFriendModify = new DialogFriendsProfile.OnFriendModify() {
        // Given to both profile dialogs. A reported change sends message 802001 to the main
        // handler; a false report or a null handler does nothing.
        @Override
        public void onModify(boolean isModify) {
            if (isModify) {
                if (mainFragmentHandler != null) {
                    mainFragmentHandler.sendEmptyMessage(802001);
                }
            }
        }
    };
    
    /**
     * 클릭 리스너
     */
    private View.OnClickListener cListClickListener = new View.OnClickListener() {
        // Shared by the long-press dialog buttons, the delete button, the empty-state start button
        // and the row picture views set up by the adapter. It dispatches on view id, and every
        // room action reads its ChatRoomInfo from the view's tag.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_chatlist_item_longclick_change_name:
                {
                    if (detailDialog != null && detailDialog.isShowing()) {
                        detailDialog.dismiss();
                        
                        //롱 클릭시 사용될 버튼 클릭시 해당 id 처리
                        ChatRoomInfo info = (ChatRoomInfo)v.getTag();
                        if (info != null) {
                            Intent changeIntent = null;
                            
                            // For a group with no custom name, the hint is built from the group
                            // relation with makeGroupName. If the relation is missing, the hint
                            // stays as the empty name.
                            if (info.getIsGroup() == 1) {   //그룹챗 변경
                                changeIntent = new Intent(getActivity(), ChangeGroupChatEditActivity.class);
                                
                                String roomName = info.getRoomName();
                                if (TextUtils.isEmpty(roomName)) {
                                    GRelationInfo gInfo = relationMap.getGRelationInfo(info.getFriendId());
                                    if (gInfo != null) {
                                        roomName = GRelationInfo.makeGroupName(getActivity(), gInfo);
                                    }
                                }
                                changeIntent.putExtra("INTENT_CHANGE_ROOM_NAME_HINT", roomName);
                                changeIntent.putExtra("INTENT_RECEIVER_ID" , info.getFriendId());
                            }
                            else {  //1대1 변경
                                changeIntent = new Intent(getActivity(), ChangeChatRoomNameActivity.class);
                                changeIntent.putExtra("INTENT_CHANGE_ROOM_NAME_HINT", info.getRoomName());
                                changeIntent.putExtra("INTENT_RECEIVER_ID" , info.getFriendId());
                            }
                            // Started without a request code, so no result comes back to this
                            // fragment from it.
                            startActivity(changeIntent);
                        }
                    }
                    break;
                }
                case R.id.ll_chatlist_item_longclick_add_favorite:
                {
                    //롱 클릭시 사용될 버튼 클릭시 해당 id 처리
                    if (detailDialog != null && detailDialog.isShowing()) {
                        detailDialog.dismiss();
                        
                        //롱 클릭시 사용될 버튼 클릭시
                        ChatRoomInfo info = (ChatRoomInfo)v.getTag();
                        if (info != null) {
                            // Kept in fields because the 1235 reply handler and showFavToast read
                            // them after the server answers.
                            receiverId = info.getFriendId();

                            //이름 저장
                            receiverName = "";
                            if (!TextUtils.isEmpty(info.getRoomName())) {
                                receiverName = info.getRoomName();
                            }
                            
                            //그룹 1:1 구분
                            if (info.getIsGroup() == 1) {       //그룹
                                isGroup = 1;
                                
                                GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
                                if (gInfo == null) { //그룹 정보가 없으면 즐겨찾기 추가 불가
                                    Toast.makeText(getActivity(), getString(R.string.otog_favorite_cannot_add), Toast.LENGTH_SHORT).show();
                                    // Leaving the case here means no packet is sent when the group
                                    // relation is unknown.
                                    break;
                                }
                                
                                // Toggles the current state: a group already marked favourite (1)
                                // sends 2 to remove it, and anything else sends 1 to add it.
                                isFavorite = (gInfo.getIsFavorites() == 1) ? 2 : 1;
                                
                                //이름 처리를 위해 이름이 널이면 만들어서 사용
                                if (TextUtils.isEmpty(info.getRoomName())) {
                                    receiverName = GRelationInfo.makeGroupName(getActivity(), gInfo);
                                }
                            }
                            else {                              //1대1
                                isGroup = 2;
                                
                                FRelationInfo fInfo = relationMap.getFRelationInfo(receiverId);
                                if (fInfo != null) {
                                    // A friend whose delete flag is 1 cannot be toggled unless its
                                    // relation state is 3. A friend with no cached relation is
                                    // treated as not favourite, so the request becomes an add.
                                    if (fInfo.getRelationState() != 3 && fInfo.getIsDelete() == 1) {
                                        Toast.makeText(getActivity(), getString(R.string.otog_favorite_cannot_add), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    
                                    isFavorite = (fInfo.getIsFavorites() == 1) ? 2 : 1;
                                }
                                else {
                                    isFavorite = 1;
                                }
                            }
                            
                            //패킷 전송
                            send1235Packet(String.valueOf(isFavorite));
                        }
                    }
                    break;
                }
                case R.id.ll_chatlist_item_longclick_change_alert:
                {
                    if (detailDialog != null && detailDialog.isShowing()) {
                        detailDialog.dismiss();
                        
                        //롱 클릭시 사용될 버튼 클릭시
                        ChatRoomInfo info = (ChatRoomInfo)v.getTag();
                        if (info != null) {
                            //아이디 저장
                            receiverId = info.getFriendId();
                            // Toggles the alert flag. A room whose alarms are off (1) sends 2 to
                            // allow alerts again, and any other value sends 1 to block them. An
                            // isGroup value other than 1 is sent as one-to-one.
                            isAlertBlock = (info.getIsAlarmOff() == 1) ? 2 : 1;      //1:알람차단, 2:알람(기본)
                            isGroup = (info.getIsGroup() == 1) ? 1 : 2;              //1:그룹, 2:1대1
                            
                            //패킷 전송
                            send1335Packet(String.valueOf(isAlertBlock));
                        }
                    }
                    break;
                }
                case R.id.ll_chatlist_item_longclick_leave:
                {
                    if (detailDialog != null && detailDialog.isShowing()) {
                        detailDialog.dismiss();
                        
                        ChatRoomInfo info = (ChatRoomInfo)v.getTag();
                        // A non-null room takes the single-room path of deleteChatRoom, which
                        // replies on 13372.
                        if (info != null) {
                            //채팅방 나가기 처리
                            deleteChatRoom(info);
                        }
                    }
                    break;
                }
                case R.id.btn_chatlist_delete:
                {
                    // Deleting needs at least one checked row; otherwise a notice is shown. With a
                    // selection, a confirmation dialog appears, and its OK button calls
                    // deleteChatRoom(null) through delListener.
                    if (cListAdapter == null || cListAdapter.getDelList().size() == 0) {
                        //목록 선택후 삭제처리를 할수 있게 해주세요
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.select_msg), 
                                getString(R.string.cm_ok_btn), null, false, null, null);
                        break;
                    }
                    
                    LayoutUtil.showDefaultDialog(getActivity(),
                            getString(R.string.chatting_set_p_del_confirm_msg),
                            getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn),
                            false, delListener, null); 
                    break;
                }
                case R.id.btn_chatlist_nobody_start_chat:
                {
                    ChatsCreateSelectActivity.startChatCreateActivity(getActivity(), false, null, -1);
                    break;
                }
                
                
                case R.id.iv_chatlist_item_pic:
                {
                    ChatRoomInfo roomInfo = (ChatRoomInfo)v.getTag();
                    if (roomInfo != null) {
                        // An isGroup value of 2 opens the friend profile. Every other value opens
                        // the group profile, and a relation missing from relationMap is passed on
                        // as null.
                        if (roomInfo.getIsGroup() == 2) {
                            // 1 대 1 채팅인경우 친구 프로필 다이얼로그 호출
                            FRelationInfo fInfo = relationMap.getFRelationInfo(roomInfo.getFriendId());
                            
                            DialogFriendsProfile friendDlg = new DialogFriendsProfile(getActivity());
                            friendDlg.setUserInfo(fInfo);
                            friendDlg.setProfileData(
                                    baseActivity, cUtil, talkService, talkSql, userThumbLoader, 
                                    progressDlg, onFriendModify, userOriLoader, prefixUtil);
                            friendDlg.show();
                        }
                        else {
                            //그룹챗은 그룹 프로필 사진 클릭시 프로필 다이얼로그를 호출
                            GRelationInfo gInfo = relationMap.getGRelationInfo(roomInfo.getFriendId());

                            //그룹 프로필 다이얼로그 호출
                            if (groupDlg == null) {
                                // The group profile dialog is created once and reused across
                                // clicks, and onActivityResult also updates it while it is
                                // showing.
                                groupDlg = new DialogGroupProfile(getActivity());
                            }
                            // The reused dialog gets fresh data here before each show, so it never
                            // shows the previous room's group.
                            groupDlg.setProfileData(getActivity(), ChatListFragment.this, gInfo, 
                                    talkSql, userThumbLoader, progressDlg, onFriendModify,
                                    relationMap, userOriLoader);
                            groupDlg.show();
                        }
                    }
                    break;
                }
                // The separate group picture view opens the group profile without checking the
                // room's isGroup value.
                case R.id.ll_chatlist_item_group_pic:
                {
                    ChatRoomInfo roomInfo = (ChatRoomInfo)v.getTag();
                    if (roomInfo != null) {
                        //그룹 프로필 사진 클릭시 프로필 다이얼로그를 호출
                        GRelationInfo gInfo = relationMap.getGRelationInfo(roomInfo.getFriendId());

                        //그룹 프로필 다이얼로그 호출
                        if (groupDlg == null) {
                            groupDlg = new DialogGroupProfile(getActivity());
                        }
                        groupDlg.setProfileData(getActivity(), ChatListFragment.this, gInfo, 
                                talkSql, userThumbLoader, progressDlg, onFriendModify,
                                relationMap, userOriLoader);
                        groupDlg.show();
                        
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Used by onCurrentPositionLoad to check isUserLoadComplete and by reloadContext to restore
     * relationMap and talkSql.
     */
    private OTOGlobalApplication appContext;
    
    private AdapterView.OnItemClickListener cListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (cListAdapter == null || lvChatList == null) {
                return;
            }
            // The list position counts the header view added in initLayout. For example, tapping
            // the first room gives position 1 with one header, so realPosition is 0.
            int headerViewCount = 0;
            if (lvChatList != null) {
                headerViewCount = lvChatList.getHeaderViewsCount();
            }
            int realPosition = position-headerViewCount;
            List<ChatRoomInfo> list = cListAdapter.getAdapterData();
            ChatRoomInfo chatInfo = list.get(realPosition);
            
            // In delete mode a tap flips the row's check. Unchecking a row while select-all is on
            // also clears the select-all flag and icon, so the header matches a partial selection.
            if (cListAdapter.getIsDelMode()) {
                boolean isCheck = chatInfo.getIsDelCheck();
                
                //전체 선택상태일경우 전체 선택 해당 변경
                if (isCheck && cListAdapter.getIsAllDel()) {
                    cListAdapter.setIsAllDel(false);
                    ivAllDel.setImageResource(R.drawable.cm_ico_new_check_box_n);
                }
                
                chatInfo.setIsDelCheck(!isCheck);
                cListAdapter.notifyDataSetChanged();
            }
            else {
                //채팅방 진입 처리 (331331:1대1, -1:그룹)
                int mode = 331331;
                if (chatInfo.getIsGroup() == 1) {
                    mode = -1;
                }
                
                // The user's own id comes from the "TALK" preferences; it is an empty string if it
                // was never stored.
                SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
                TalkChatRoomActivity.startChatRoomActivity(
                        getActivity(), spf.getString("MY_PROFILE_MY_ID", ""),
                        mode, chatInfo.getFriendId(), false);
            }
        }
    };
    
    private AdapterView.OnItemLongClickListener cListItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns true on every path, which consumes the long press. Long presses do nothing
            // while delete mode is on.
            if (cListAdapter == null || cListAdapter.getIsDelMode() || lvChatList == null) {
                return true;
            }
            
            int headerViewCount = 0;
            if (lvChatList != null) {
                headerViewCount = lvChatList.getHeaderViewsCount();
            }
            int realPosition = position-headerViewCount;
            List<ChatRoomInfo> list = cListAdapter.getAdapterData();
            ChatRoomInfo chatInfo = list.get(realPosition);
            
            boolean isFavorite = false;
            FRelationInfo fInfo = null;
            GRelationInfo gInfo = null;
            // The title starts as the "unknown" string, and only group rooms replace it, with the
            // room name or a generated group name. A room whose relation is not cached is shown as
            // not favourite.
            String strTitle = getString(R.string.cm_unknown);
            if (chatInfo.getIsGroup() == 2) {
                fInfo = relationMap.getFRelationInfo(chatInfo.getFriendId());
                if (fInfo != null) {
                    //즐겨찾기 여부 판별
                    if (fInfo.getIsFavorites() == 1) {
                        isFavorite = true;
                    }
                    else {
                        isFavorite = false;
                    }
                }
            }
            else {
                gInfo = relationMap.getGRelationInfo(chatInfo.getFriendId());
                if (gInfo != null) {
                    //즐겨찾기 여부 판별
                    if (gInfo.getIsFavorites() == 1) {
                        isFavorite = true;
                    }
                    else {
                        isFavorite = false;
                    }
                }
                if (TextUtils.isEmpty(chatInfo.getRoomName())) {
                    //이름 생성
                    strTitle = GRelationInfo.makeGroupName(getActivity(), gInfo);
                }
                else {
                    strTitle = chatInfo.getRoomName();
                }
            }
            
            // A new dialog is built on each long press and kept in detailDialog, so
            // cListClickListener can check and dismiss it. cListClickListener reads the
            // ChatRoomInfo from each button's tag.
            detailDialog = new DialogChatListItemLongClick(
                    getActivity(), chatInfo, userThumbLoader, cListClickListener, isFavorite, strTitle, relationMap);
            detailDialog.show();
            
            return true;
        }
    };
    
    /**
     * Android uses the no-argument constructor when it recreates a fragment, so baseActivity,
     * relationMap and appContext are null in that case until a setter or reloadContext fills them.
     */
    public ChatListFragment() {}
    public ChatListFragment(BaseFragmentActivity activity) {
        baseActivity = activity;
    }
    /**
     * This constructor supplies the relation cache and Application directly, so reloadContext has
     * nothing to refill for them.
     */
    public ChatListFragment(BaseFragmentActivity activity, RelationMap map, OTOGlobalApplication app) {
        baseActivity = activity;
        relationMap = map;
        appContext = app;
    }

    /**
     * Must run before onActivityCreated, because initLayout passes userThumbLoader and
     * emoticonResource to the adapter at that point. The relationMap parameter has the same name
     * as the field, so the field is set through this.
     */
    public void setApplicationUtil(TalkSQLiteExecute sql, ImageLoader iLoader, DialogProgress pDialog, 
            EmoticonResource eRes, RelationMap relationMap, OTOGlobalService talkService, CountryUtil cUtil,
            Handler handler, ImageLoader userOriLoader, PrefixUtil pUtil, OTOGlobalApplication app) {
        this.relationMap = relationMap;
        talkSql = sql;
        userThumbLoader = iLoader;
        this.userOriLoader = userOriLoader;
        progressDlg = pDialog;
        this.cUtil = cUtil;
        this.prefixUtil = pUtil;
        this.talkService = talkService;
        emoticonResource = eRes;
        mainFragmentHandler = handler;
        appContext = app;
    }
    /**
     * Sets only a subset of the helpers: relationMap, cUtil, talkService and mainFragmentHandler
     * are left as they were.
     */
    public void setTalkUtils(TalkSQLiteExecute sql, ImageLoader iLoader, DialogProgress pDialog, 
            EmoticonResource eRes, ImageLoader userOriLoader, PrefixUtil pUtil, OTOGlobalApplication app) {
        talkSql = sql;
        userThumbLoader = iLoader;
        this.userOriLoader = userOriLoader;
        progressDlg = pDialog;
        emoticonResource = eRes;
        prefixUtil = pUtil;
        appContext = app;
    }
    public void setTalkService(OTOGlobalService talkService) {
        this.talkService = talkService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isFirstLoad is reset with each new view, so the next onCurrentPositionLoad takes the
        // first-load path.
        mView = inflater.inflate(R.layout.fragment_main_chat, container, false);

        isFirstLoad = false;
        
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // initLayout needs both mView and getActivity(), and both exist by this callback.
        initLayout();
        
    }

    @Override
    public void onResume() {
        // The adapter is notified first so rows redraw with the current data. Page -1 then passes
        // the page check in onCurrentPositionLoad, and isHandler true makes any refreshList run at
        // once on this thread.
        super.onResume();
        if (cListAdapter != null) {
            cListAdapter.notifyDataSetChanged();
        }
        onCurrentPositionLoad(-1, true);
    }
    
    public void updateCountUp() {
        updateCount++;
    }
    
    /**
     * Loads at most once until isFirstLoad is cleared again by onCreateView, initLayout or
     * reloadContext.
     */
    public void firstRefreshList() {
        if (!isFirstLoad) {
            isFirstLoad = true;
            refreshList(true);
        }
    }
    
    /**
     * Only pages 3 and -1 load data; any other page just posts a redraw message when the adapter
     * exists. For example, page 3 with isFirstLoad true and updateCount 0 returns without loading.
     * The saved main tab position picks the loader: position 3 calls refreshList on the caller's
     * terms, and any other position loads on a background DataLoadTask.
     */
    public void onCurrentPositionLoad(int page, boolean isHandler) {
        if (page != 3 && page != -1) {
            if (cListAdapter != null) {
                mHandler.sendEmptyMessage(HANDLER_EVENT_CALLFRAGMENT_NOTI);
            }
            return;
        }
        
        if (isFirstLoad && updateCount <= 0) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        // The counter is cleared before loading, so updates counted while this load runs trigger
        // the next pass.
        updateCount = 0;
        SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
        int mainTapPosition = spf.getInt("MAIN_LAST_TAB_POSITION", 0);
        
        if (!isFirstLoad) {
            if (mainTapPosition == 3) {
                // The first load waits until the Application reports that user loading is
                // complete. Until then isFirstLoad stays false and a later call tries again.
                if (appContext.isUserLoadComplete()) {
                    isFirstLoad = true;
                    refreshList(isHandler);
                }
            }
            else {
                if (appContext.isUserLoadComplete()) {
                    isFirstLoad = true;
                    new DataLoadTask().executeTask();
                }
            }
        }
        else {
            if (mainTapPosition == 3) {
                refreshList(isHandler);
            }
            else {
                new DataLoadTask().executeTask();
            }
        }
    }
    
    private void initLayout() {
        isFirstLoad = false;
        // Inflated without a parent because ListView.addHeaderView attaches it later.
        vHeader = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_header_view, null, false);
        llDelBody = (LinearLayout)vHeader.findViewById(R.id.ll_del_all_select);
        ivAllDel = (ImageView)vHeader.findViewById(R.id.iv_del_all_select);
        
        llTabBody = (LinearLayout)vHeader.findViewById(R.id.ll_tab_body);
        tvTabAll = (TextView)vHeader.findViewById(R.id.tv_tab_left);
        tvTabGroup = (TextView)vHeader.findViewById(R.id.tv_tab_right);
        ((TextView)vHeader.findViewById(R.id.tv_tab_mid)).setVisibility(View.GONE);

        tvTabAll.setText(getString(R.string.category_all));
        tvTabGroup.setText(getString(R.string.cm_group));
        
        tvNoItem = (TextView)mView.findViewById(R.id.tv_no_item);
        
        rlChatListBody = (RelativeLayout)mView.findViewById(R.id.rl_chatlist_body);
        lvChatList = (ListView)mView.findViewById(R.id.lv_chatlist_list);
        
        rlChatListNoBody = (RelativeLayout)mView.findViewById(R.id.rl_chatlist_nobody);
        tvListNoBodyComment = (TextView)mView.findViewById(R.id.tv_chatlist_nobody_comment);
        tvListNoBodyComment.setText(getString(R.string.chatting_empty_cmt_msg));        
        btnStartChatF = (Button)mView.findViewById(R.id.btn_chatlist_nobody_start_chat);
        
        llChatDelete = (LinearLayout)mView.findViewById(R.id.ll_chatlist_delete);
        btnChatDelete = (Button)mView.findViewById(R.id.btn_chatlist_delete);
        
        /**
         * 클릭 리스너 셋팅
         */
        //채팅방 수가 0일때 채팅 시작하기 버튼 클릭 리스너 실행
        btnStartChatF.setOnClickListener(cListClickListener);
        btnChatDelete.setOnClickListener(cListClickListener);
        lvChatList.setOnItemClickListener(cListItemClickListener);
        lvChatList.setOnItemLongClickListener(cListItemLongClickListener);
        
        //초기 셋팅
        llDelBody.setVisibility(View.GONE);
        // The select-all row and both tab views share onClick, which acts only on the select-all
        // row id.
        llDelBody.setOnClickListener(onClick);
        
        tvTabAll.setOnClickListener(onClick);
        tvTabGroup.setOnClickListener(onClick);
        
        // All three areas start hidden, and the first refresh decides which one to show.
        rlChatListNoBody.setVisibility(View.GONE);
        rlChatListBody.setVisibility(View.GONE);
        llChatDelete.setVisibility(View.GONE);
        
        /**
         * 어댑터 세팅
         */
        cListAdapter = new ChatListAdapter(
                getActivity(), R.layout.fragment_main_chat_item, cListItem, lvChatList,
                userThumbLoader, cListClickListener, emoticonResource);
        // The header is added before setAdapter, which older Android versions require. Passing
        // isSelectable false keeps header taps out of the item click listeners.
        lvChatList.addHeaderView(vHeader, null, false);
        lvChatList.setAdapter(cListAdapter);
    }
    
    /**
     * 즐겨찾기 추가 삭제 패킷 전송 함수
     * @param isFav (1:추가, 2:삭제)
     */
    private void send1235Packet(String isFav) {
        // The session id comes from the "TALK" preferences and is empty if absent. The request
        // number 1235 given to HttpSendTask is the message.what that packetResultHandler switches
        // on.
        SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
        String sessionId = spf.getString("SESSION_ID", ""); 
        String s = (isGroup == 1) ? String.valueOf(1) : String.valueOf(2);
        String data = TalkMakePacket.make1235(sessionId, receiverId, s, isFav);
        
        HttpSendTask http1235 = new HttpSendTask(
                progressDlg, packetResultHandler, 1235, false, "POST", getActivity(), 2, talkSql);
        http1235.executeTask("http://api.talk-server.example:8080/message", "1235", 
                "1235", data, sessionId);
    }
    
    /**
     * 알림 차단 패킷 전송 함수
     * @param isAlert (1:알림 차단, 2:알림)
     */
    private void send1335Packet(String isAlert) {
        // Mirrors send1235Packet. The reply arrives on case 1335 and is applied with the
        // receiverId, isGroup and isAlertBlock fields as they are at that time.
        SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
        String sessionId = spf.getString("SESSION_ID", "");
        String s = (isGroup == 1) ? String.valueOf(1) : String.valueOf(2);
        String sendData = TalkMakePacket.make1335(sessionId, receiverId, s, isAlert);

        HttpSendTask http1335 = new HttpSendTask(
                progressDlg, packetResultHandler, 1335, false, "POST", getActivity(), 2, talkSql);
        http1335.executeTask("http://api.talk-server.example:8080/message", "1335", 
                "1335", sendData, sessionId);
    }
    
    /**
     * 채팅방 삭제 패킷 전송 함수 (info가 null이면 선택 삭제)
     */
    private void deleteChatRoom(ChatRoomInfo info) {
        SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
        String sessionId = spf.getString("SESSION_ID", "");
        
        String sendData = null;
        List<ChatRoomInfo> delList = null;
        int resultNum = 0;
        
        // A null room deletes the adapter's checked rows and replies on 13371. A single room is
        // wrapped in a one-item list, replies on 13372, and is remembered in delRoomInfo for that
        // reply.
        if (info == null) {
            if (cListAdapter == null) {
                return;
            }
            delList = cListAdapter.getDelList();
            resultNum = 13371;
        }
        else {
            delList = new ArrayList<ChatRoomInfo>();
            delList.add(info);
            resultNum = 13372;
            delRoomInfo = info;
        }
        sendData = TalkMakePacket.make1337(sessionId, delList);

        HttpSendTask http1337 = new HttpSendTask(
                progressDlg, packetResultHandler, resultNum, false, "POST", getActivity(), 2, talkSql);
        http1337.executeTask("http://api.talk-server.example:8080/message", "1337", 
                "1337", sendData, sessionId);
    }
    
    /**
     * Does nothing while both appContext and talkSql are set. Otherwise it refills them, with
     * relationMap, from the Application only when the fragment is attached and resumed. If it
     * cannot, it clears isFirstLoad so a later onCurrentPositionLoad takes the first-load path
     * again.
     */
    private void reloadContext() {
        if (appContext == null || talkSql == null) {
            if (getActivity() != null && isResumed()) {
                appContext = (OTOGlobalApplication)getActivity().getApplication();
                relationMap = appContext.getRelationMap();
                talkSql = appContext.getTalkSql();
            }
            else {
                isFirstLoad = false;
            }
        }
    }
    
    /**
     * With isHandler true, the database query and view updates run at once on the calling thread.
     * With false, the same work is posted to mHandler and runs later on the thread that mHandler
     * was created on. It returns early when there is no database or the view is not built yet.
     */
    public void refreshList(boolean isHandler) {
        reloadContext();
        if (talkSql == null || cListAdapter == null) {
            return;
        }
        
        // The adapter may have been built before the loader was injected, so a missing loader is
        // filled in here.
        if (cListAdapter.getImageLoader() == null) {
            cListAdapter.setImageLoader(userThumbLoader);
        }
        
        
        if (isHandler) {
            List<ChatRoomInfo> chatList = talkSql.getExecuteChatRoom().getChatRoomInfoAll();
            cListItem.clear();
            cListItem.addAll(chatList);
            tvNoItem.setVisibility(View.GONE);
            
            // When the list becomes empty, delete mode is turned off and the delete bar is hidden,
            // so no empty selection is left on screen.
            if (chatList == null || chatList.size() == 0) {
                rlChatListNoBody.setVisibility(View.VISIBLE);
                rlChatListBody.setVisibility(View.GONE);
                if (cListAdapter.getIsDelMode()) {
                    cListAdapter.setIsDelMode(false);
                    cListAdapter.notifyDataSetChanged();
                    llChatDelete.setVisibility(View.GONE);
                }
            }
            else {
                rlChatListNoBody.setVisibility(View.GONE);
                rlChatListBody.setVisibility(View.VISIBLE);
            }
            cListAdapter.notifyDataSetChanged();
            
        }
        else {
            // The posted version does the same reload as the branch above, but it notifies the
            // adapter before choosing the empty or non-empty layout.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    
                    List<ChatRoomInfo> chatList = talkSql.getExecuteChatRoom().getChatRoomInfoAll();
                    cListItem.clear();
                    cListItem.addAll(chatList);
                    cListAdapter.notifyDataSetChanged();
                    tvNoItem.setVisibility(View.GONE);
                    
                    if (chatList == null || chatList.size() == 0) {
                        rlChatListNoBody.setVisibility(View.VISIBLE);
                        rlChatListBody.setVisibility(View.GONE);
                        
                        if (cListAdapter.getIsDelMode()) {
                            cListAdapter.setIsDelMode(false);
                            cListAdapter.notifyDataSetChanged();
                            llChatDelete.setVisibility(View.GONE);
                        }
                    }
                    else {
                        rlChatListNoBody.setVisibility(View.GONE);
                        rlChatListBody.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    
    /**
     * 삭제 모드 변경 함수
     */
    public boolean changeMode() {
        // Returns true only when this call switches delete mode on. All three header and bar views
        // are first set to their normal state and then switched if delete mode is being entered.
        // For example, leaving delete mode hides the delete bar and the select-all row, shows the
        // tabs and returns false. An empty list shows a toast and returns false without changing
        // anything.
        boolean isBtnDel = false;
        if (cListItem.size() > 0) {
            if (cListAdapter != null) {
                llChatDelete.setVisibility(View.GONE);
                llDelBody.setVisibility(View.GONE);
                llTabBody.setVisibility(View.VISIBLE);
                
                boolean isMode = cListAdapter.getIsDelMode();
                if (!isMode) {
                    llChatDelete.setVisibility(View.VISIBLE);
                    llDelBody.setVisibility(View.VISIBLE);
                    llTabBody.setVisibility(View.GONE);
                }
                cListAdapter.setIsDelMode(!isMode);
                cListAdapter.notifyDataSetChanged();
                
                // The select-all icon is resynced from the adapter's flag on each switch, so it
                // matches the adapter's state.
                boolean isAllDel = cListAdapter.getIsAllDel();
                ivAllDel.setImageResource((isAllDel) ? 
                        R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
                
                isBtnDel = !isMode;
            }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.chat_delete_no_chat), Toast.LENGTH_SHORT).show();
        }
        return isBtnDel;
    }
    
    public void createNewChatRoom() {
        // Uses the same chat-creation launcher as the empty-state start button.
        ChatsCreateSelectActivity.startChatCreateActivity(getActivity(), false, null, -1);
    }
    
    private void showFavToast(int iFlag) {
        Toast favStateToast = null;
        TextView tvFavState = null;
        
        if (favStateToast == null || tvFavState == null) {
            // The toast uses the toast_favorite_state layout, centred on screen and lifted by the
            // common_55 dimension.
            favStateToast = new Toast(getActivity());
            
            View v = getActivity().getLayoutInflater().inflate(R.layout.toast_favorite_state, null);
            tvFavState = (TextView) v.findViewById(R.id.tv_toast_favorite_state);
            
            favStateToast.setView(v); 
            favStateToast.setDuration(Toast.LENGTH_SHORT);
            favStateToast.setGravity(Gravity.CENTER, 0, -getResources().getDimensionPixelOffset(R.dimen.common_55));
        }
        
        String state = null;
        // Flag 1 means added and anything else means removed. Groups get a plain message, while
        // one-to-one messages insert receiverName in a blue font tag that Html.fromHtml renders.
        if (iFlag == 1) {
            if (isGroup == 1) {
                state = getString(R.string.otog_favorite_added);
            }
            else {
                state = String.format(getString(R.string.otog_added_friend), 
                        String.format("<font color=\"#0081ff\">%s</font>", receiverName));
            }
        }
        else {
            if (isGroup == 1) {
                state = getString(R.string.otog_favorite_removed);
            }
            else {
                state = String.format(getString(R.string.friend_book_mark_cancel), 
                        String.format("<font color=\"#0081ff\">%s</font>", receiverName));
            }
        }
        
        tvFavState.setText(Html.fromHtml(state));
        favStateToast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled screen leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 5010 passes the new group name to the reused group profile dialog, but only
            // while that dialog is still showing.
            case 5010:  //그룹챗 이름 변경 결과
            {
                String groupName = data.getStringExtra("INTENT_RESULT_CHANGE_ROOM_NAME");
                
                if (groupDlg != null && groupDlg.isShowing()) {
                    groupDlg.changeGroupInfo(groupName);
                }
                break;
            }
        }
        
    }
    
    /**
     * 선택 삭제 확인 다이얼로그 리스너
     */
    private DialogDefault.OnDefaultDialogListener delListener = new DialogDefault.OnDefaultDialogListener() {
        // OK deletes the checked rows through the selection path of deleteChatRoom; Cancel does
        // nothing.
        @Override
        public void onOk(Object sender) {
            deleteChatRoom(null);
        }
        @Override
        public void onCancel(Object sender, boolean isCancelButton) {}
    };
    
    /**
     * 패킷 전송 결과 핸들러
     */
    private Handler packetResultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            TalkNewParseBase parse = null;
            String bodyData = null;
            Bundle b = null;
            switch (message.what) {
                case 1235:  //즐겨찾기 추가 삭제
                {
                    b = (Bundle)message.obj;
                    if (!b.containsKey("MSG_BODY_DATA")) {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null);
                        break;
                    }
                    
                    bodyData = b.getString("MSG_BODY_DATA");
                    
                    parse = new TalkNewParseBase();
                    // Success here means the body parses and retCode is above zero. The stored
                    // flag is written to the friend table when isGroup is 2 and to the group table
                    // otherwise, using the same isFavorite value that was sent.
                    if (parse.parse(bodyData) && parse.retCode > 0) {
                        if (isGroup == 2) {
                            talkSql.getExecuteFRelation().
                                updateIsFavorite(getActivity(), true, receiverId, isFavorite);
                        }
                        else {
                            talkSql.getExecuteGRelation().
                                updateIsFavorite(getActivity(), true, receiverId, isFavorite);
                        }
                        
                        showFavToast(isFavorite);
                        
                        new DataLoadTask().executeTask();
                        
                        if (mainFragmentHandler != null) {
                          //데이터 생성 완료 핸들러 전송(아이디 리스트 동기화)
                            mainFragmentHandler.sendEmptyMessage(802001);
                        }
                    }
                    else if (parse.retCode == -503 || parse.retCode == -502) {
                        // These two codes end the user session through the service instead of
                        // showing a dialog.
                        OTOGlobalService.startUserKill(getActivity());
                    }
                    else if (parse.retCode == -507) {
                        //존재하지 않는 아이디 에러코드 반환
                        if (talkSql != null) {
                            // For -507, only a one-to-one receiver is marked deleted in the friend
                            // table; groups get only the notice dialog.
                            if (isGroup == 2) {
                                //삭제 처리 일대일 친구 삭제
                                 talkSql.getExecuteFRelation().
                                     updateDeleteFRelationInfo(getActivity(), true, receiverId, 1);
                             }
                        }
                        //존재하지 않는 아이디 안내
                        DialogDefault dd = new DialogDefault(getActivity());
                        dd.setText(getString(R.string.exception_id_not_exist), 
                                getString(R.string.cm_ok_btn));
                        dd.show();
                    }
                    else {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network) + "("+parse.retCode+")",
                                getString(R.string.cm_ok_btn), null, true, null, null);
                    }
                    break;
                }
                case 1335:  //알림 차단
                {
                    b = (Bundle)message.obj;
                    if (!b.containsKey("MSG_BODY_DATA")) {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null);
                        break;
                    }
                    bodyData = b.getString("MSG_BODY_DATA");
                    
                    parse = new TalkNewParseBase();
                    // Success needs a parsed body and a positive retCode. The alert flag is then
                    // stored for receiverId with the isGroup and isAlertBlock values kept from the
                    // request.
                    if (parse.parse(bodyData)) {
                        if (parse.retCode > 0) {
                            talkSql.updateIsAlertOff(getActivity(), true, receiverId, isGroup, isAlertBlock);
                            new DataLoadTask().executeTask();
                        }
                        else {
                            LayoutUtil.showDefaultDialog(getActivity(),
                                    getString(R.string.cm_cmt_check_network) + "("+parse.retCode+")",
                                    getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                        
                    }
                    else {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null); 
                    }
                    break;
                }
                case 13371: //선택 삭제 전송 준비 패킷 전송 결과(삭제된 챗룸 정보 전송)
                {
                    b = (Bundle)message.obj;
                    if (!b.containsKey("MSG_BODY_DATA")) {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null);
                        break;
                    }
                    
                    bodyData = b.getString("MSG_BODY_DATA");
                    
                    parse = new TalkNewParseBase();
                    if (parse.parse(bodyData)) {
                        // Unlike the 1235 and 1335 cases, deletion needs retCode exactly 1. The
                        // checked rows are read again from the adapter at reply time, and each is
                        // unmarked as favourite (2) and then deleted locally. cListItem still
                        // holds the old rows when changeMode runs, so changeMode sees a non-empty
                        // list and switches delete mode off.
                        if (parse.retCode == 1) {
                            List<ChatRoomInfo> delList =  cListAdapter.getDelList();
                            for (int i=0;i<delList.size();i++) {
                                ChatRoomInfo info = delList.get(i);
                                if (info.getIsGroup() == 1) {
                                    //즐겨찾기 삭제 처리
                                    talkSql.getExecuteGRelation().
                                        updateIsFavorite(getActivity(), true, info.getFriendId(), 2);
                                }
                                else {
                                    //즐겨찾기 삭제처리
                                    talkSql.getExecuteFRelation().
                                        updateIsFavorite(getActivity(), true, info.getFriendId(), 2);
                                }
                                //채팅 삭제 처리
                                talkSql.deleteChatRoom(getActivity(), info.getFriendId(), info.getIsGroup(), true);
                            }
                            //삭제 후 삭제 모드 변경
                            changeMode();
                            
                            //채팅 데이터 리로딩
                            new DataLoadTask().executeTask();
                            // Both messages are sent only when the main handler was injected.
                            if (mainFragmentHandler != null) {
                                mainFragmentHandler.sendEmptyMessage(802001);
                                mainFragmentHandler.sendEmptyMessage(800015);
                            }
                        }
                        else {
                            LayoutUtil.showDefaultDialog(getActivity(),
                                    getString(R.string.cm_cmt_check_network) + "("+parse.retCode+")",
                                    getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                    }
                    else {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null); 
                    }
                    break;
                }
                case 13372: //롱클릭 나가기 삭제 전송 준비완료 패킷
                {
                    b = (Bundle)message.obj;
                    if (!b.containsKey("MSG_BODY_DATA")) {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null);
                        break;
                    }
                    
                    bodyData = b.getString("MSG_BODY_DATA");
                    
                    parse = new TalkNewParseBase();
                    if (parse.parse(bodyData)) {
                        if (parse.retCode == 1) {
                            // Uses the room remembered when the request was sent, and clears it
                            // afterwards whether or not it was set.
                            if (delRoomInfo != null) {
                                if (delRoomInfo.getIsGroup() == 1) {
                                    //즐겨찾기 삭제 처리
                                    talkSql.getExecuteGRelation().
                                        updateIsFavorite(getActivity(), true, delRoomInfo.getFriendId(), 2);
                                }
                                else {
                                    //즐겨찾기 삭제처리
                                    talkSql.getExecuteFRelation().
                                        updateIsFavorite(getActivity(), true, delRoomInfo.getFriendId(), 2);
                                }
                                talkSql.deleteChatRoom(getActivity(), delRoomInfo.getFriendId(), delRoomInfo.getIsGroup(), true);
                            }
                            delRoomInfo = null;

                            //채팅 데이터 리로딩
                            new DataLoadTask().executeTask();
                            if (mainFragmentHandler != null) {
                                mainFragmentHandler.sendEmptyMessage(802001);
                                mainFragmentHandler.sendEmptyMessage(800015);
                            }
                        }
                        else {
                            LayoutUtil.showDefaultDialog(getActivity(),
                                    getString(R.string.cm_cmt_check_network) + "("+parse.retCode+")",
                                    getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                    }
                    else {
                        LayoutUtil.showDefaultDialog(getActivity(),
                                getString(R.string.cm_cmt_check_network),
                                getString(R.string.cm_ok_btn), null, true, null, null); 
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Created on the thread that builds the fragment, and it also runs the Runnables posted by
     * refreshList. Its message only redraws from the current cListItem without querying the
     * database.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case HANDLER_EVENT_CALLFRAGMENT_NOTI:
                {
                    if (cListAdapter != null) {
                        cListAdapter.notifyDataSetChanged();
                    }
                    tvNoItem.setVisibility(View.GONE);
                    if (cListItem == null || cListItem.size() == 0) {
                        rlChatListNoBody.setVisibility(View.VISIBLE);
                        rlChatListBody.setVisibility(View.GONE);
                    }
                    else {
                        rlChatListNoBody.setVisibility(View.GONE);
                        rlChatListBody.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    //-채팅 관련 핸들러 event
    public static final int HANDLER_EVENT_CALLFRAGMENT_NOTI = 800036;
    
    /**
     * 헤더 클릭시 처리 리스너
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The icon is set to the new state, the opposite of the current flag, and the
                // adapter then checks or unchecks every row to match. For example, with select-all
                // off, a tap shows the checked icon and checks all rows.
                case R.id.ll_del_all_select:
                    if (cListAdapter != null) {
                        //현재 리스트가 전체 선택인지 여부 판단
                        boolean isAllDel = cListAdapter.getIsAllDel();
                        
                        //전체 선택에 변화가있으므로 전체 선택해당 변경
                        ivAllDel.setImageResource((isAllDel) ? 
                                R.drawable.cm_ico_new_check_box_n : R.drawable.cm_ico_new_check_box_p);
                        
                        cListAdapter.setAllDeleteCheck(!isAllDel);
                        
                        //현재 변화 해당 캐쉬 데이터에 반영
                        cListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 데이터 로딩 처리 AsyncTask
     *
     */
    class DataLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the query result from the background thread until onPostExecute copies it into
         * cListItem on the main thread. An AsyncTask runs only once, so every caller creates a new
         * DataLoadTask.
         */
        private List<ChatRoomInfo> chatList = null;
        @SuppressLint("InlinedApi")
        public final void executeTask(Void...params) {
            // On Honeycomb and later the task runs on the shared thread pool instead of the serial
            // default, so several loads can overlap. Whichever load finishes last sets the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            }else {
                super.execute(params);
            }
        }
        
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query, so reloadContext can use getActivity() and
            // fill in talkSql for doInBackground.
            reloadContext();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            chatList = talkSql.getExecuteChatRoom().getChatRoomInfoAll();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Replaces the contents of the list the adapter already holds, then shows the empty
            // layout or the list body to match the new size.
            cListItem.clear();
            cListItem.addAll(chatList);
            if (cListAdapter != null) {
                cListAdapter.notifyDataSetChanged();
            }
            tvNoItem.setVisibility(View.GONE);
            if (cListItem == null || cListItem.size() == 0) {
                rlChatListNoBody.setVisibility(View.VISIBLE);
                rlChatListBody.setVisibility(View.GONE);
            }
            else {
                rlChatListNoBody.setVisibility(View.GONE);
                rlChatListBody.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Declared at the end of the class but shared by both picture-click cases and
     * onActivityResult; it stays null until the first group profile is opened.
     */
    private DialogGroupProfile groupDlg = null;
    
}
