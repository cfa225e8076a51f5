package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class TalkChatRoomActivity extends BaseFragmentActivity {
    private ArrayList<MsgInfo> messageList;
    private ArrayList<MsgInfo> syncMessageList;
    private Map<String, MsgInfo> messageMap;
    private Map<String, MsgInfo> displayMediaMsgMap;
    private Map<String, MsgInfo> displayMsgMap;
    private Map<String, FRelationInfo> senderMap;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Object> sendMsgMaps;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> requestFInfoMaps;
    private int asyncNotify;
    private final Lock writeLock;
    private MessageListAdapter messageListAdapter;
    private Handler mHandler;
    private Handler packetResultHandler;
    private String subCtr;
    private ListView lvChatRoom;
    private int isGroup;
    /**
     * isRightNow runs the queueing and the send on the calling thread. Otherwise both are posted
     * to mHandler, so they run later on that handler's thread in post order.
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
     * Resolves the sender through senderMap first, then from the own profile or relationMap. A
     * null lookup is not cached, so a later message from the same id is looked up again.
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
        // Types 11, 12 and 20 carry a comma-separated id list. The raw list is kept in temp2
        // before the content is rewritten into readable names.
        if(msg.getMsgType() == 11 || msg.getMsgType() == 12 || msg.getMsgType() == 20 ){
            
        	String str[] = msg.getMsgContent().split(",");
            String newValue = "";
            msg.setTemp2(msg.getMsgContent());
            
            for (int j = 0; j < str.length; j++) {
                
                String crId = str[j].trim();
                
                // For type 12, finding the own id replaces the whole text and stops the loop, so
                // later ids in the list are not resolved or requested.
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
                
                // Each known id becomes "[name]". An unknown id adds nothing to the text and
                // triggers a friend-info request keyed by packetSeq, so the reply can find both
                // the id and this message.
                if(fRelationInfo != null){
                    newValue +=  String.format("[%s]", fRelationInfo.getUserName());
                }else{
                    // The key stays within 1000..999999887, which fits an int. Example:
                    // 1700000000000 % 999998888 = 1890400, so the key is 1891400.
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
                
                // The content is blank until the last id, then set once to the formatted sentence.
                // An empty message content still yields one empty id and one iteration.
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
        
        // The message is queued for display before its name lookups answer, so a later reply has
        // to update this same object.
        addSyncMessageList(isBefore, position, msg);
        
        if(!messageMap.containsKey(msg.getMsgId()))
        	messageMap.put(msg.getMsgId(), msg);
        // For types 11, 12 and 20, fRelationInfo now holds whatever the participant loop assigned
        // last, not the sender lookup.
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
        
        // Changing the content after queueing still shows, because the queued entry is this same
        // object. isDelete moves from 2 to 1, so the room-delete update runs once.
        if(msg.getMsgType() == 13){
        	msg.setMsgContent(getString(R.string.chatting_cmt_deleted_room));
            if(isDelete == 2){
                isDelete = 1;
                talkSql.updateDelete(TalkChatRoomActivity.this, true, receiverId,isGroup,1);
                updateDeleteChatRoom();
            }
        }
    }
    
    private ARIACipher cipher;
    
    
    /**
     * Drains syncMessageList from the front exactly size times. Entries added during the pass stay
     * queued for the next call. Index -3 means insert by time, -2 remove, -1 append, and 0 or more
     * means insert at that position.
     */
    private void unsyncMessageListNotifyDataSetChanged(int position,boolean isGoLastItem) {
        int size = syncMessageList.size();
        int audioMsgSize = 0;
        int timeCount = 0;
    
        for (int i = 0; i < size; i++) {
            MsgInfo info = syncMessageList.remove(0);
            if(info == null)
                continue;
            // Only the first type-110 entry becomes curBarInfo. Further ones are dropped while it
            // is set.
            if(info.getMsgType() == 110){
                if(curBarInfo != null)
                    continue;
                curBarInfo = info;
            }
            if(info.getMsgType() == 2)
                audioMsgSize++;
            
            if(info.getIndex() == -3){
                // Entries already shown, matched by check id, message id or media id, are skipped
                // so a message is never listed twice.
                if(displayMsgMap.containsKey(info.getCheckMsgId()) || displayMsgMap.containsKey(info.getMsgId())  || displayMediaMsgMap.containsKey(info.getMsgId())){
                    continue;
                }else{
                    if(messageList.size() == 0){
                        messageList.add(info);
                        displayMsgMap.put(info.getCheckMsgId(),info);
                        continue;
                    }
                    
                    // Scans from the newest row and inserts after the last row whose time is not
                    // later. Equal times therefore keep their arrival order.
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
                
                
                // A day separator may be inserted before the message. An appended message is
                // compared with the last row, and an indexed insert with the first row. timeCount
                // counts the rows added.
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
        
        // Short lists (under 20 rows) get a leading date row unless the first row is already type
        // 0.
        if(messageList.size() > 0 && messageList.size() < 20 && messageList.get(0).getMsgType() != 0){
            addFirstTimeMessage(false, messageList.get(0).getMsgTime(), messageList);
        }
        
        // The target row shifts by the separators added above it. A pending curBarInfo overrides
        // it, and transcript mode is disabled so the list does not jump back to the bottom.
        int goPosition;
        if(position != -1){
            goPosition = position + timeCount;
            messageListAdapter.notifyDataSetChanged();
            if(curBarInfo != null){
                lvChatRoom.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                goPosition = messageList.indexOf(curBarInfo);
            }
            // Clamps to the last row. Header views are added because ListView positions count
            // them.
            if(goPosition > messageList.size()-1){
                lvChatRoom.setSelection(messageList.size()+lvChatRoom.getHeaderViewsCount()-1);
            }else{
                lvChatRoom.setSelection(lvChatRoom.getHeaderViewsCount() + goPosition);
            }
            
            // isMoreProcess 2 means a load-more pass was in progress. Resetting it to 1 allows the
            // next one.
            if(isMoreProcess == 2)
                isMoreProcess = 1;
        }else if(isGoLastItem){
            
            messageListAdapter.notifyDataSetChanged();
            lvChatRoom.setSelection(messageList.size()+lvChatRoom.getHeaderViewsCount()-1);
        }else{
            messageListAdapter.notifyDataSetChanged();
        }
        
        // Audio refresh runs when this pass added type-2 messages or a global refresh was flagged.
        // The flag is cleared so it fires once.
        if(audioMsgSize > 0 || isGlobalUnReadAudioReflush){
            mHandler.sendEmptyMessage(800015);
            isGlobalUnReadAudioReflush = false;
        }
    }
    
    private boolean isSyncMessage;
    private boolean isRetry;
    
    /**
     * This overload only counts the request. It does not start a task.
     */
    private void asyncMessageListNotifyDataSetChanged(){
        asyncNotify++;
    }
    
    /**
     * Only one notify task runs at a time. A call made while one runs sets isRetry and returns.
     * The task is started outside the lock.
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
     * Queues under writeLock. An entry already queued keeps its earlier timeBefore and index.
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
     * Compares calendar-day strings of two times and returns 0 or 1, the number of separator rows
     * added. The KOR format is "yyyy/MM/dd/EEEE", and others use "EEEE dd/MM/yyyy".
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
            // isNextMessage labels the separator with the past item's day and time. Otherwise it
            // uses the current item's day and time.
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
     * Reads element 0, so the list must not be empty.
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
        
        // The first row is type 0 with the same time, so a date row is already in place.
        if(tempMsg.getMsgType() == 0 && currentItemTime == tempMsg.getMsgTime())
            return;
        
        messageList.add(0,infoTime);
    }
    
    /**
     * Posted so the selection runs after the list has laid out the new rows. ALWAYS_SCROLL keeps
     * later additions pinned to the bottom.
     */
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
    
    private List<MsgInfo> audioList;
    
    private int isMoreProcess;
    private ImageView ivAudioMouseAutoPlay;
    private DialogProgress dpTopMove;
    /**
     * Plays the head of audioList. If it is not yet loaded into messageMap, a progress dialog
     * shows and message 800017 is sent instead of playing.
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
     * audioList must be non-null here. Nothing happens if its head is not in messageMap.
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
    
    private RelativeLayout rlRecordeVoice;
    private Emoticon emoticonView;
    private int emoticonHeight;
    private boolean isPositionLast;
    private int emoticonTextSize;
    /**
     * Inserts the emoticon text at the cursor, then covers it with an image span. This relies on
     * the cursor landing right after the inserted text.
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
        // -1 marks the size as not yet read from resources.
        if(emoticonTextSize == -1){
            emoticonTextSize = getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_txt_size);
        }
        
        Bitmap bm = emoticonResource.getEmoticonBitmap(emoticonImg, emoticonTextSize, emoticonTextSize);
        span.setSpan(new ImageSpan(bm),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    private void emoticonResize(final int height){
        // Relayout happens only when the height actually changes, and it is posted so it runs on
        // the view's thread.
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
    private void visableVoiceRecordButton(){
        rlRecordeVoice.setVisibility(View.VISIBLE);
        // The tag holds the visibility state. 0 equals View.VISIBLE.
        rlRecordeVoice.setTag(Integer.valueOf(0));
        int top = getResources().getDimensionPixelSize(R.dimen.chat_room_voice_record_size);
            // The sign flips twice, so the animation starts one button-size below and ends 20px
            // above. Example: a size of 120 slides from y=120 to y=-20 over 300ms.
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
    
    private void goneVoiceRecordButton(){
        rlRecordeVoice.setTag(Integer.valueOf(View.GONE));
        int top = getResources().getDimensionPixelSize(R.dimen.chat_room_voice_record_size);
        // Slides from 20px above to one button-size below. The view is hidden only in
        // onAnimationEnd, so it stays visible while it moves.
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
    
    private MsgInfo curBarInfo;
    private String receiverId;

    private int isDelete;
    private boolean isGlobalUnReadAudioReflush;
    private ExEditText etTxtMsg;
}
