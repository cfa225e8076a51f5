/*
 * Tracks read and receive progress for one chat room and rewrites each message's read, receive and
 * send counts to match. After init, updateGroupUserMap loads per-user group state from the
 * database into two maps keyed by user id: one holds a history of typed state entries and the
 * other the latest read and receive times. setMessageState folds live updates into those maps or
 * the one-to-one relation and persists them. Each reload or update bumps version, and
 * messageUpdateInfo skips messages already stamped with the current version, recounts the rest and
 * queues changed ones in updateList.
 */
package com.calvivia.android.otog.fragment.activity.chatroom;

import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GUserMessageInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStateUtil {

    /**
     * Bumped on every map reload and state update; a message stamped with the current value counts
     * as up to date, and reset sets it back to 0.
     */
    private int version = 0;
    /**
     * 1 selects group counting and 2 one-to-one counting in messageUpdateInfo; any other value
     * leaves counts untouched but still stamps the version.
     */
    private int isGroup		= 2;
    private String receiveId = "";
    private String myId = "";
    private TalkSQLiteExecute talkSql 	= null;
    private RelationMap relationMap = null;

    /**
     * Per user, the first row loaded, with every row's type and date appended to its state
     * history.
     */
    private Map<String, GUserMessageInfo>  groupUserMessageMap  = new HashMap<String, GUserMessageInfo>();
    /**
     * Per user, the largest read and receive times; on load this is the same object as in
     * groupUserMessageMap, so time updates show in both maps.
     */
    private Map<String, GUserMessageInfo>  groupUserLastTimeMap  = new HashMap<String, GUserMessageInfo>();

    /**
     * Messages whose counts changed; only reset clears it, so it keeps growing across calls until
     * then.
     */
    public ArrayList<MsgInfo> updateList = new ArrayList<MsgInfo>();

    /**
     * Leaves room id, chat type and own id unchanged, so messageUpdateInfo still uses their
     * earlier or default values.
     */
    public void init(RelationMap relationmap, TalkSQLiteExecute Sql) {
        talkSql = Sql;
        relationMap = relationmap;
    }

    public void init(int type, String receive, String myID, RelationMap relationmap, TalkSQLiteExecute Sql) {
        talkSql = Sql;
        relationMap = relationmap;
        receiveId = receive;
        isGroup = type;
        myId = myID;
    }

    public void setReceiveId(String receiveID){
        receiveId = receiveID;
    }

    public void reset(){
        version = 0;
        groupUserMessageMap.clear();
        groupUserLastTimeMap.clear();
        updateList.clear();
    }

    /**
     * Rebuilds both maps from the database for receiveId; with a null id both maps end up empty
     * and version is not bumped.
     */
    public void updateGroupUserMap(){
        groupUserMessageMap.clear();
        groupUserLastTimeMap.clear();
        if(receiveId != null) {
            version++;
            List<GUserMessageInfo> list = talkSql.getExecuteGRelation().getGroupMessageInfo(receiveId);
            for (int i = 0; i < list.size(); i++) {
                GUserMessageInfo info = list.get(i);
                // The first row for a user becomes the stored object; later rows only append their
                // type and date to its history.
                if (groupUserMessageMap.containsKey(info.getUserId())) {
                    groupUserMessageMap.get(info.getUserId()).addUserState(info.getMsgType(), info.getRegDate());
                } else {
                    info.addUserState(info.getMsgType(), info.getRegDate());
                    groupUserMessageMap.put(info.getUserId(), info);
                }

                // Keeps the largest read and receive times across the user's rows and ignores -1,
                // so read times 100, -1 and 250 leave 250.
                if (groupUserLastTimeMap.containsKey(info.getUserId())) {
                    GUserMessageInfo oldInfo = groupUserLastTimeMap.get(info.getUserId());
                    if(info.getLastReadTime() != -1 && oldInfo.getLastReadTime() < info.getLastReadTime())
                        oldInfo.setLastReadTime(info.getLastReadTime());
                    if(info.getLastReceiveTime() != -1 && oldInfo.getLastReceiveTime() < info.getLastReceiveTime())
                        oldInfo.setLastReceiveTime(info.getLastReceiveTime());
                } else {
                    groupUserLastTimeMap.put(info.getUserId(), info);
                }
            }
        }
    }

    /**
     * Type 1 updates the group maps and the group table; any other type writes only to the
     * one-to-one relation table. Both paths bump version so every message is rechecked on its next
     * messageUpdateInfo call.
     */
    public void setMessageState(int type, String receiveID, String senderID, long readtime, long receiveTime){
        // group chat
        if(type == 1){
            GUserMessageInfo userMsgInfo;
            if(groupUserLastTimeMap.containsKey(senderID)){
                userMsgInfo = groupUserLastTimeMap.get(senderID);
                // Times only move forward, and -1 means no new value.
                if(readtime != -1 && userMsgInfo.getLastReadTime() < readtime) userMsgInfo.setLastReadTime(readtime);
                if(receiveTime != -1 && userMsgInfo.getLastReceiveTime() < receiveTime) userMsgInfo.setLastReceiveTime(receiveTime);
            } else {
                // A sender not yet in the map gets a new entry with the times as given, -1
                // included.
                userMsgInfo = new GUserMessageInfo();
                userMsgInfo.setUserId(senderID);
                userMsgInfo.setGroupId(receiveID);
                userMsgInfo.setLastReadTime(readtime);
                userMsgInfo.setLastReceiveTime(receiveTime);
                groupUserLastTimeMap.put(senderID, userMsgInfo);
            }

            // Puts the sender into the map the group count loop walks, with type 11 and date -1.
            if(!groupUserMessageMap.containsKey(userMsgInfo.getUserId())){
                userMsgInfo.setRegDate(-1L);
                userMsgInfo.setMsgType(11);
                groupUserMessageMap.put(userMsgInfo.getUserId(), userMsgInfo);
            }

            talkSql.getExecuteGRelation().commitGroupMessageTimeInfo(true, receiveID, senderID, readtime, receiveTime);

            version++;

            return;
        }

        talkSql.getExecuteFRelation().commitLastMessageTime(true, senderID, readtime, receiveTime);

        version++;
    }

    /**
     * Walks the user's state list in stored order, and the last entry dated at or before msgTime
     * decides: type 12 excludes, type 11 includes, and other types change nothing. A first entry
     * of type 11 dated after msgTime excludes at once, and an empty list includes. The loop stops
     * at the first entry dated after msgTime. Example: states 11@100, 12@300 give true for msgTime
     * 200, false for 400 and false for 50.
     */
    private boolean checkInMsg(GUserMessageInfo userMsgInfo, long msgTime){

        boolean ret = true;
        for(int i = 0; i < userMsgInfo.stateList.size(); i++){
            GUserMessageInfo.MessageState msgState = userMsgInfo.stateList.get(i);

            if(i == 0 && msgState.msgType == 11 && msgState.regDate > msgTime){
                ret =  false;
                break;
            }

            if(msgState.msgType == 12 && msgState.regDate <= msgTime) ret =  false;
            else if(msgState.msgType == 11 && msgState.regDate <= msgTime) ret =  true;

            if(msgState.regDate > msgTime)
                break;
        }

        return ret;
    }

    public void messageUpdateInfo(MsgInfo msgInfo){

        try{

            // Type-2 messages and those already checked at this version are skipped.
            if(msgInfo.getMsgType() == 2 || msgInfo.getVersion() == version)
                return;

            // The stored counts are kept so that only real changes are queued.
            int readCount = msgInfo.getReadCount();
            int sendCount = msgInfo.getSendCount();
            int receiveCount = msgInfo.getReceiveCount();

            // one-to-one chat
            if(isGroup == 2){

                FRelationInfo fRelationInfo = relationMap.getFRelationInfo(receiveId);
                // Only messages with a pending send or receive are reclassified, so a message
                // already counted as read stays read.
                if(msgInfo.getReceiveCount()+msgInfo.getSendCount() != 0){

                    // Read beats received: a message at or before the partner's last read time
                    // becomes read 1, else one at or before the last receive time becomes received
                    // 1, and later messages stay as they are.
                    if(msgInfo.getMsgTime() <= fRelationInfo.getLastReadTime()){
                        msgInfo.setReceiveCount(0);
                        msgInfo.setReadCount(1);
                        msgInfo.setSendCount(0);

                        if(readCount != msgInfo.getReadCount())
                            updateList.add(msgInfo);
                    }else if(msgInfo.getMsgTime() <= fRelationInfo.getLastReceiveTime()) {
                        msgInfo.setReceiveCount(1);
                        msgInfo.setReadCount(0);
                        msgInfo.setSendCount(0);
                        if(receiveCount != msgInfo.getReceiveCount())
                            updateList.add(msgInfo);
                    }

                }
            // group chat
            }else if(isGroup == 1){

                int setCount = readCount+sendCount+receiveCount;
                int disCount = receiveCount+sendCount;

                int updateReadCount = 0;
                int updateReceiveCount = 0;

                // With no send or receive left, every recipient has read the message, so it is not
                // recounted.
                if(disCount != 0) {

                    // myId is skipped in the loop below, so a message from someone else starts at
                    // read 1 for this user.
                    if(msgInfo.getSenderId().equals(myId)) updateReadCount = 0;
                    else updateReadCount = 1;

                    for(Map.Entry<String, GUserMessageInfo> elem : groupUserMessageMap.entrySet()){

                        GUserMessageInfo gUserMessageInfo = elem.getValue();

                        if(gUserMessageInfo.getUserId().equals(msgInfo.getSenderId()))
                            continue;

                        if(gUserMessageInfo.getUserId().equals(myId))
                            continue;

                        // Users with no time entry, with both times -1, or excluded by checkInMsg
                        // at this message's time add nothing.
                        if(groupUserLastTimeMap.containsKey(gUserMessageInfo.getUserId())){
                            GUserMessageInfo gUserMessageTimeInfo = groupUserLastTimeMap.get(gUserMessageInfo.getUserId());
                            if(gUserMessageTimeInfo.getLastReadTime() == -1 && gUserMessageTimeInfo.getLastReceiveTime() == -1)
                                continue;

                            if(!checkInMsg(gUserMessageInfo, msgInfo.getMsgTime()))
                                continue;

                            if(msgInfo.getMsgTime() <= gUserMessageTimeInfo.getLastReadTime())
                                updateReadCount += 1;
                            else if(msgInfo.getMsgTime() <= gUserMessageTimeInfo.getLastReceiveTime())
                                updateReceiveCount += 1;
                        }
                    }

                    // Counts only move forward: applied when more users have read, or the same
                    // number read and more received, with sends filling the rest. Example: 5
                    // slots, stored read 1, receive 2, send 2, recount read 2, receive 1, gives
                    // send 5 - 3 = 2 and is applied.
                    if(readCount < updateReadCount || (readCount == updateReadCount && receiveCount < updateReceiveCount)) {
                        int updateSendCount = setCount - (updateReadCount + updateReceiveCount);
                        msgInfo.setSendCount(updateSendCount);
                        msgInfo.setReadCount(updateReadCount);
                        msgInfo.setReceiveCount(updateReceiveCount);
                        updateList.add(msgInfo);
                    }
                }
            }

            // Stamped even when nothing changed, so the message is skipped until version moves; an
            // exception skips this stamp, so that message is retried on every call.
            msgInfo.setVersion(version);
        }catch(Exception e){
            Log.e("OV_GLOBAL", e.toString(), e);
        }
    }
}
