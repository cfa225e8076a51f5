package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.ListView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.right.ChatroomRightSlideDialog;
import java.util.ArrayList;
import java.util.Map;

public class TalkChatRoomActivity extends BaseFragmentActivity {
    private boolean isRetry = false; // 동기화 재요청

    private boolean isGlobalUnReadAudioReflush = false;
    private String receiverId; // 상대방 ID (그룹채팅방에서는 그룹방 ID)

    private boolean isSyncMessage = false; // 동기화 처리중
    private int isDelete; // 채팅방 나가기 여부

    private int isGroup; // 그룹, 1:1 분별용
    private ListView lvChatRoom;
    private MessageListAdapter messageListAdapter;
    private ArrayList<MsgInfo> messageList; // 보여질 메세지 정보
    private ArrayList<MsgInfo> syncMessageList; // 동기화된 메세지
    private Map<String, MsgInfo> displayMediaMsgMap; // 사진,지도,동영상 중복 방지(MsgId)
    private Map<String, MsgInfo> displayMsgMap; // 텍스트 중복 방지(CheckId)
    private int isMoreProcess = 0; // 이전 리스트 불러올때 처리

    private MsgInfo curBarInfo; // 마지막에 읽은 메세지 정보
    private ChatroomRightSlideDialog rightSlideDialog; // 오른쪽 슬라이드 메뉴
    private Handler mHandler;

    /**
     * 동기화 처리
     */
    private class AsyncMsgListNotifyTask extends AsyncTask<Void, Void, Void> {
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
            // From Honeycomb on, plain execute() runs tasks one at a time. The thread pool lets
            // this task run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                super.execute(params);
            }
        }

        @Override
        protected void onPreExecute() {
            tempMessageList = new ArrayList<MsgInfo>();
            // The background step edits this copy rather than messageList. The adapter's list is
            // only replaced in onPostExecute on the UI thread, so it never sees a half-merged
            // list.
            tempMessageList.addAll(messageList);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int size = syncMessageList.size();
            MsgInfo messageInfo;
            for (int i = 0; i < size; i++) {
                // The loop runs exactly the number of times captured in size and always takes the
                // head, so it consumes only the entries queued before the loop started. Anything
                // added to syncMessageList while it runs waits for the next sync.
                messageInfo = syncMessageList.remove(0);
                if (messageInfo != null) {
                    // 마지막에 읽은 메세지 처리(한개만 체크)
                    if (messageInfo.getMsgType() == 110) {
                        // Only the first type 110 entry is kept while curBarInfo is set. Later
                        // ones are skipped entirely and never reach the list.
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
                        // displayMsgMap is keyed by check id, but the message id is also looked up
                        // in it and in displayMediaMsgMap. A match on any of the three keeps the
                        // message out.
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
                                // This scans from the newest end and inserts after the last entry
                                // whose time is less than or equal to the new one, so equal times
                                // keep arrival order. With times 10, 20, 30, a message at 25 goes
                                // to index 2, giving 10, 20, 25, 30. When no entry qualifies, the
                                // j == 0 branch appends at the end.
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
                        // This lookup uses MsgInfo equality, and a message not in the list gives
                        // -1, so nothing is removed. When the removed message has a type 0 entry
                        // right before it, and is either last or followed by another type 0 entry,
                        // that preceding type 0 entry is removed as well. Position 0 never
                        // triggers this neighbour check.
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
                        // This handles every index other than -3 and -2.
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
                                    // A -1 index means append, so the time entry is computed
                                    // against the last item's time. Whether that last item is type
                                    // 0 is passed on. Any other index is compared with the first
                                    // item.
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
                                    // A non-negative index is used directly as the list position,
                                    // so it must lie between 0 and the list size.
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
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The first-time entry is added only when the list shown before this sync was
                // empty.
                if (messageList.size() == 0 && tempMessageList.size() > 0) {
                    addFirstTimeMessage(true,
                            tempMessageList.get(0).getMsgTime(), tempMessageList);
                }

                messageList.clear();
                messageList.addAll(tempMessageList);

                // 지정된 위치로 이동
                if (retrySelection != -1) {
                    messageListAdapter.notifyDataSetChanged();
                    // A saved position past the end is clamped to the last row. Rows are offset by
                    // the ListView header count.
                    if (retrySelection > messageList.size() - 1) {
                        lvChatRoom.setSelection(messageList.size()
                                + lvChatRoom.getHeaderViewsCount() - 1);
                    } else {
                        lvChatRoom.setSelection(lvChatRoom
                                .getHeaderViewsCount() + retrySelection);
                    }

                    // After the list has been positioned, a pending load state of 2 drops back to
                    // 1.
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

                // The handler is told when this sync added audio (type 2) messages or a global
                // refresh was requested. The request flag is then reset.
                if (addAudioSize > 0 || isGlobalUnReadAudioReflush) {
                    mHandler.sendEmptyMessage(800015);
                    isGlobalUnReadAudioReflush = false;
                }
            } finally {
                // This runs in finally so the in-progress flag is cleared even if the UI update
                // throws. A request that arrived during this sync is run once more here, using
                // this task's position arguments.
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
            // These dialog flags are set from the background thread. Only the user list is applied
            // in onPostExecute on the UI thread.
            if (rightSlideDialog != null) {
                ChatRoomInfo chatInfo = talkSql.getExecuteChatRoom()
                        .searchChatRoomInfo(receiverId, isGroup);
                if (chatInfo != null) {
                    // An isAlarmOff value of 2 marks alerts as blocked. Any other value clears the
                    // flag.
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

                // An isDelete value of 2 turns the delete-room option off. Every other value turns
                // it on.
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
