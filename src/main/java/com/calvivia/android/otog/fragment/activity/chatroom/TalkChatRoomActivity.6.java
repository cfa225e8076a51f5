package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.dialog.DialogGroupNoticeWrite;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.right.ChatroomRightSlideDialog;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.audio.OTOAudioManager;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.socket.file.download.TalkHttpDownloadTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkChatRoomActivity extends BaseFragmentActivity {

    private ChatDisconnectMsgSocket chatDisconnectMsgSocket;                //메시지 전송

    private View vHeaderAddBlock;
    private ListView lvChatRoom;
    private View headerView;
    private LinearLayout llRight0;
    private ChatroomRightSlideDialog rightSlideDialog;
    private ArrayList<FRelationInfo> chatMemList;
    private MessageListAdapter messageListAdapter;
    private ArrayList<MsgInfo> messageList; // 메시지 목록
    private Map<String, MsgInfo> messageMap;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Object> sendMsgMaps;
    private int isGroup; // 그룹 여부
    private int isDelete; // 삭제 여부
    private String chatRoomId;
    private String chatTitle; // 채팅방 이름
    private String receiverId; // 수신 아이디
    private int chatUserMode; // chatting_mode
    private LinearLayout llAudioMouse;
    private TextView tvAudioMouseCount;
    private boolean isAutoPlay;
    private List<MsgInfo> audioList;
    private OTOAudioManager audioManager;
    private Emoticon emoticonView;
    private ImageView ivEmoticon;
    private ExEditText etTxtMsg;
    private DialogEmoticon dialogEmoticon;
    private Handler mHandler;
    private Handler packetResultHandler;
    private DialogGroupNoticeWrite.OnGroupNoticeWriteListener onGroupNoticeWriteListener;

    private static long lastPlayTime = 0;                           //마지막으로 음성 재생을 요청한 시간

    private ChatroomRightSlideDialog.ChatRoomRightEventListener menuEventListener;

    private TalkHttpDownloadTask.DownloadListener downloadListener;

    private ARIACipher cipher;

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

    private void inputMethodManagerShow() {
        etTxtMsg.setIsKeyshow(true);
        changeSendMode(0x00002);
        InputMethodManager immKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        immKeyboard.showSoftInput(etTxtMsg, 0);
    }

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
            Log.e("OV_GLOBAL", e.toString(), e);
            checkSdCardWrite(e);
        } finally {
            dp.dismiss();
        }
    }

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
        String isGroup = chatUserMode == 331331 ? String.valueOf(2) : String.valueOf(1);

        String data = TalkMakePacket.make1235(sessionId, receiverId, isGroup, isFav);
        HttpSendTask http1235 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1235, false, "POST", TalkChatRoomActivity.this, 2, talkSql);
        http1235.executeTask("http://api1.chat-service.example:8080/message", "1235", "1235", data, sessionId);
    }

    private Map<String, FRelationInfo> senderMap;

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
}
