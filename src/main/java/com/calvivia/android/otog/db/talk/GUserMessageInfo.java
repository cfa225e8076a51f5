/*
 * Describes a per-user message state table for a group chat, keyed by an auto-increment seq with
 * indexes on the group id and the user id. An in-memory object carries one row plus a list of
 * state entries. addUserState appends to that list and inserts an extra leading entry when the
 * first state added is of type 12.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class GUserMessageInfo {

	public static final String TABLE_NAME = "renewal_group_message_info";
	
	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_GROUP_ID = "group_id";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_MSG_TYPE = "msg_type";
	public static final String COLUMN_REG_DATE = "reg_date";
	public static final String COLUMN_LAST_RECEIVE_TIME = "last_receive_time";
	public static final String COLUMN_LAST_READ_TIME = "last_read_time";

	/**
	 * Creates the table and both indexes only when they are absent; the indexes serve lookups by
	 * group or by user.
	 */
	public static final void createTableGUserMessageInfo(SQLiteDatabase db) {

		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE IF NOT EXISTS ");
		query.append(TABLE_NAME);
		query.append("( ");

		query.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_SEQ) );
		query.append(String.format("%s TEXT, ", COLUMN_GROUP_ID) );
		query.append(String.format("%s TEXT, ", COLUMN_USER_ID) );
		query.append(String.format("%s INTEGER, ", COLUMN_MSG_TYPE) );
		query.append(String.format("%s LONG, ", COLUMN_REG_DATE) );
		query.append(String.format("%s LONG, ", COLUMN_LAST_RECEIVE_TIME) );
		query.append(String.format("%s LONG ", COLUMN_LAST_READ_TIME) );

		query.append(" );");
		db.execSQL(query.toString());
		
		db.execSQL("CREATE INDEX IF NOT EXISTS " + TABLE_NAME+"_group_id_idx" + " ON " + TABLE_NAME + "(" + COLUMN_GROUP_ID + ")");
		db.execSQL("CREATE INDEX IF NOT EXISTS " + TABLE_NAME+"_user_id_idx" + " ON " + TABLE_NAME + "(" + COLUMN_USER_ID + ")");
	}

	private int seq;
	private String groupId;
	private String userId;
	private int msgType;
	private long regDate;
	// 최근 수신 시간
	private long lastReceiveTime;
	// 최근 확인 시간
	private long lastReadTime;
	
	
	/**
	 * An inner, non-static class, so a MessageState can only be created through a GUserMessageInfo
	 * instance, as addUserState does.
	 */
	public class MessageState
	{
		public int msgType ;
		public long regDate; 
		
		public MessageState( int _msgType , long _regDate )
		{
			msgType = _msgType;
			regDate = _regDate ; 
		}
	}
	
	/**
	 * Starts empty and only grows; addUserState is the only method here that adds to it.
	 */
	public ArrayList<MessageState> stateList = new ArrayList<GUserMessageInfo.MessageState>(); 
	
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public long getRegDate() {
		return regDate;
	}
	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}
	public long getLastReceiveTime() {
		return lastReceiveTime;
	}
	public void setLastReceiveTime(long lastReceiveTime) {
		this.lastReceiveTime = lastReceiveTime;
	}
	public long getLastReadTime() {
		return lastReadTime;
	}
	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}
	
	
	
	
	
	/**
	 * Entries keep the call order. On an empty list, addUserState(12, 500) gives (11, 0) and then
	 * (12, 500); a later addUserState(12, 600) adds only (12, 600), because the extra entry is
	 * made only for the first state.
	 */
	public void addUserState( int msgType, long regDate )
	{
		if( stateList.size() == 0)
		{
			if( msgType == 12 )
			{
				// a first state of type 12 is preceded by a type 11 state without time
				stateList.add( new MessageState(11, 0) );
				stateList.add( new MessageState(12, regDate) );
			}
			else
			{
				stateList.add( new MessageState( msgType, regDate) );
			}
		}
		else
		{
			stateList.add( new MessageState(msgType, regDate) );
		}
		
	}
	
}
