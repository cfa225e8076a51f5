package com.calvivia.android.otog.fragment.activity.chatroom;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogGuideGroupChats;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.io.File;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Chat room screen: builds outgoing messages, creates groups on first send and manages the room's
 * local file paths.
 */
public class TalkChatRoomActivity extends BaseFragmentActivity {

    /**
     * Cipher passed to the store when outgoing messages are prepared.
     */
    private ARIACipher cipher;

    private MessageListAdapter messageListAdapter;

    /**
     * Compared with 1 for group rooms.
     */
    private int isGroup;

    private String receiverId;
    private String chatRoomId;

    private LinearLayout llRight1, llRight2;
    private int chatUserMode;

    // [] 신규생성시 방제목 정하기...
    private boolean IS_GROUP_GREATE_NAME;

    private Handler mHandler;

    private String saveCurStr;

    private ChatRoomInfo chatRoomInfo;

    // [] 메시지 전송 중계소
    private MessageStateUtil messageStateUtil;

    // [] 채팅 멤버 데이터 리스트
    private ArrayList<FRelationInfo> chatMemList;

    // [] 그룹 생성시 사용할 방이름
    private String createGroupName;

    private boolean isPositionLast;

    // [] 이미지/동영상 미처리된 건수가 존재할때만 업로드시 스캔해준다.
    public boolean isNoImage;

    private DialogDefault.OnDefaultDialogListener mediaScanDialogListener;

    // [] 방 생성 전 보낼 메시지 임시 저장
    private int tempMsgType;
    private long tempRecordTime;
    private String tempMsg;
    private String tempActionEmoticon;
    private String tempFilePath;

    // [] 생성된 그룹 정보 저장 후 채팅방 설정
    private void commitGroup(String groupId, long regDate) {

        // Mode 0 is MODE_PRIVATE.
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

        // The current user is added last and, unlike the members, has no FRelationInfo attached.
        GUserRelationInfo user = new GUserRelationInfo();
        user.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));
        user.setIsBlock(2);
        user.setIsMember(1);
        ftlList.add(user);

        gInfo.setGroupUsers(ftlList);
        talkSql.getExecuteGRelation().commitGRelationInfo(this, gInfo, true, null, true);

        // From here on receiverId is set, so the add methods send directly instead of stashing.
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
        // Room id is a one-letter prefix plus the receiver id, e.g. group id "abc" gives "G_abc",
        // or "S_abc" when chatUserMode is 331331; the adapter must get the same id.
        chatRoomId = String.format("%s_%s", chatUserMode == 331331 ? "S" : "G", receiverId);
        if (messageListAdapter != null) {
            messageListAdapter.setChatRoomId(chatRoomId);
        }

        // [] 방이름시 호출 첫메시지 바로 처리
        if (IS_GROUP_GREATE_NAME) {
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
            // The message id comes from the current time in milliseconds.
            msgInfo.setMsgId(String.valueOf(System.currentTimeMillis()));

            String msgContents = "";
            for (FRelationInfo info : chatMemList) {
                msgContents = msgContents + info.getAuthId() + ",";
            }

            // Removes the trailing comma the loop leaves, e.g. "u1,u2," becomes "u1,u2".
            if (!TextUtils.isEmpty(msgContents) && msgContents.length() > 2) {
                msgContents = msgContents.substring(0, msgContents.length() - 1);
            }

            msgInfo.setMsgContent(msgContents);

            // If the key cannot be built, cipher stays null and is passed on as null.
            ARIACipher cipher = null;
            try {
                cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));
            } catch (Exception e) {

            }

            // The message is stored first, then added to the list, then the list is refreshed.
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

        MsgInfo msgInfo = null;

        // A null receiverId means the room does not exist yet. The message is kept in the temp
        // fields and the room is created; null is returned. commitGroup later resends it through
        // reSendFirstMsg.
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

            // Returns null if preparing the send fails, but the message stays in the list already
            // shown.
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
        // Coordinates are stored as "lat,lng", e.g. "37.5,127.0".
        msgInfo.setTemp3(new StringBuilder().append(lat).append(",").append(lng).toString());

        msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));
        msgInfo.setCheckMsgId(msgInfo.getMsgId());

        msgInfo.setThumbWidth(String.valueOf(400));
        // Location messages are only built here; the caller must send them.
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
            // The recording time is stored as text in temp1 and the file path in temp2.
            msgInfo.setTemp1(String.valueOf(recordTime));
            msgInfo.setTemp2(filePath);
            msgInfo.setMsgTime(TimeManager.milliTimeToNanoTime(System.currentTimeMillis()));

            addSyncMessageList(false, -1, msgInfo);
            asyncMessageListNotifyDataSetChanged(-1, true);
            // Unlike text messages, a failed send preparation still returns the message.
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

        SharedPreferences spf = getSharedPreferences("TALK", 0);

        String myId = spf.getString("MY_PROFILE_MY_ID", "");

        MsgInfo msgInfo;
        // A positive msgTime seeds both the message id and its time; otherwise the current time is
        // used for both.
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

        // The check id starts equal to the generated message id.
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

        SharedPreferences spf = getSharedPreferences("TALK", 0);

        String myId = spf.getString("MY_PROFILE_MY_ID", "");
        MsgInfo msgInfo = new MsgInfo(myId);
        msgInfo.setIsGroup(isGroup);
        msgInfo.setIsSend(2);
        msgInfo.setSenderId(myId);
        msgInfo.setUpload(true);
        msgInfo.setMsgType(msgType);
        msgInfo.setGroupId(receiverId);
        // The preview image goes in temp2 and the video file in temp3.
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
        OVPacketResult result = null;
        try {
            String modulus = spf.getString("RSA_MODULUS", null);
            String exponent = spf.getString("RSA_EXPONENT", null);

            // Without a stored RSA key pair nothing is sent and null is returned.
            if (modulus == null || exponent == null) {
                return result;
            }

            // [] 소수점 이하 제거
            if (modulus.indexOf(".") > 0)
                modulus = modulus.substring(0, modulus.indexOf("."));

            // aria key
            UUID uuid = UUID.randomUUID();
            // Per-request session key: the first 24 of the 32 hex characters of a random UUID, so
            // 24 ASCII bytes.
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
            // Any exception in key parsing, encryption, transport or decryption makes the method
            // return null.
            result = null;
        }
        return result;
    }

    /**
     * 채팅파일 경로 루트.
     */
    public String getChatRoomPath() {
        // Creates the room's cache directory on first use.
        String custPath = FileIOUtil.getDefaultDiskCachePath(this, "chatroom" + File.separator + chatRoomId);
        File dir = new File(custPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getPhotoPath(final String fileName) {
        String custPath = FileIOUtil.getDefaultDiskCachePath(this, "chatroom" + File.separator + chatRoomId);
        // fileName is appended as-is; only the parent directory is created, never the file.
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
        // The flag is cleared before posting, so one failure report gives one dialog. The 300 ms
        // delay defers the dialog and keyboard hiding.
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
        isLockEnable = false;
        // The timestamp path is kept in saveCurStr so the result for request 5001 can find the
        // captured photo.
        saveCurStr = getPhotoPath(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveCurStr)));
        startActivityForResult(intent, 5001);
    }

    /**
     * [] 동영상 촬영
     */
    private void takeVideo() {
        isLockEnable = false;
        saveCurStr = getPhotoPath(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality of 0 asks the camera app for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 0);
        startActivityForResult(intent, 5003);
    }

    /**
     * 그룹 이름 정하기
     */
    private String getGroupRoomName(GRelationInfo gRelationInfo, boolean getChatListName) {

        String groupName = "";

        // With no members the name is an empty string, even if a stored room name exists.
        if (chatMemList == null || chatMemList.size() == 0) {
            return groupName;
        }

        if (receiverId != null) {

            // The room info is loaded once and cached; later calls reuse it.
            ChatRoomInfo info = null;
            if (chatRoomInfo != null) {
                info = chatRoomInfo;
            } else {
                info = talkSql.getExecuteChatRoom().searchChatRoomInfo(receiverId, isGroup);
                chatRoomInfo = info;
            }

            // A stored room name always takes priority over the group's name.
            if (info != null && !TextUtils.isEmpty(info.getRoomName())) {
                return info.getRoomName();
            }

        }

        if (gRelationInfo != null && !TextUtils.isEmpty(gRelationInfo.getGroupName())) {

            groupName = gRelationInfo.getGroupName();

        } else {

            // The default title is used unless a generated name is requested and group info is
            // present.
            groupName = getString(R.string.start_manual_title_4);

            if (getChatListName && gRelationInfo != null) {

                // The name is built from the group info only when a chat-list name is requested.
                groupName = GRelationInfo.makeGroupName(this, gRelationInfo);

            }

        }

        return groupName;

    }

}
