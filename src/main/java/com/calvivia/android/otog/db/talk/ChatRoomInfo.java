/*
 * Defines the SQLite table for chat rooms and a holder object whose fields carry one room's
 * values. createTableChatRoomInfo builds the CREATE TABLE statement from the column constants,
 * then adds an index on friend_id. Both use IF NOT EXISTS, so running it on a database that
 * already has them changes nothing. The holder has no link to the database itself, so code
 * elsewhere must copy values between rows and these fields.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;

public class ChatRoomInfo {

	
	public static final String TABLE_NAME="renewal_chat_room_info";

	
	public static final String COLUMN_LAST_MSG_DATE="last_msg_date"; // 최종 메세지 도착 날짜
	public static final String COLUMN_RECEIVE_MSG_COUNT="receive_msg_count"; // 수신 메시지 갯수
	public static final String COLUMN_IS_GROUP="is_group";
	public static final String COLUMN_FRIEND_ID="friend_id";
	public static final String COLUMN_IS_ALARM_OFF="is_alarm_off"; // 알림 on off
	public static final String COLUMN_IS_DELETE="is_delete";  // 대화방 삭제 on off
	public static final String COLUMN_LAST_MSG_CONTENT="last_msg_content"; //최종 메세지 컨텐트 내용
	public static final String COLUMN_BACKGROUND_COLOR="background_color";
	public static final String COLUMN_BACKGROUND_PATTERN="background_pattern";
	public static final String COLUMN_BACKGROUND_URL="background_url";
	public static final String COLUMN_CHANGE_ROOM_NAME="change_room_name"; // 변경된 그룹 대화방 이름
	public static final String COLUMN_MSG_TYPE="msg_type";
	
	/**
	 * This column order, not the order in which the constants are declared, fixes the positions
	 * used by index-based cursor reads. change_room_name is position 6 and last_msg_content 7,
	 * then background color 8, url 9, pattern 10 and msg_type 11. A column added here never
	 * reaches a database where the table already exists, since IF NOT EXISTS skips the whole
	 * statement.
	 */
	public static final void createTableChatRoomInfo (SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("( ");
		//0
		sb.append(String.format("%s LONG, ", COLUMN_LAST_MSG_DATE));
		sb.append(String.format("%s INTEGER, ", COLUMN_RECEIVE_MSG_COUNT));
		sb.append(String.format("%s INTEGER, ", COLUMN_IS_GROUP));
		sb.append(String.format("%s TEXT, ", COLUMN_FRIEND_ID));
		
		//4
		sb.append(String.format("%s INTEGER, ", COLUMN_IS_ALARM_OFF));
		sb.append(String.format("%s INTEGER, ", COLUMN_IS_DELETE));
		sb.append(String.format("%s TEXT, ", COLUMN_CHANGE_ROOM_NAME));
		
		sb.append(String.format("%s TEXT, ", COLUMN_LAST_MSG_CONTENT));
		
		//8
		sb.append(String.format("%s TEXT, ", COLUMN_BACKGROUND_COLOR));
		sb.append(String.format("%s TEXT, ", COLUMN_BACKGROUND_URL));
		sb.append(String.format("%s TEXT, ", COLUMN_BACKGROUND_PATTERN));
		// The last column has no trailing comma, so a column appended after it needs one added
		// here.
		sb.append(String.format("%s INTEGER ", COLUMN_MSG_TYPE));

		sb.append(" );");
		db.execSQL(sb.toString());
		// The table has no primary key, so two rows may share a friend_id; the index only speeds
		// lookups by it.
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_chat_room_info_friend_id_idx ON renewal_chat_room_info(friend_id)");

	}
	

	private long lastMsgDate; // 최종 메세지 도착 날짜
	/**
	 * Defaults for a new room are one received message, group flag 1, alarm and delete flags 2,
	 * and background color and pattern "none".
	 */
	private int receiveMsgCount = 1; // 수신 메시지 갯수
	private int isGroup = 1;
	private String friendId;
	private int isAlarmOff = 2; // 알림 on off
	private int isDelete = 2; // 대화방 삭제 on off
	private String lastMsgContent = ""; //최종 메세지 컨텐트 내용
	private String backgroundColor = "none";
	private String backgroundPattern = "none";
	private String backgroundUrl = "";
	private String roomName = "";
	private int msgType;
	/**
	 * Has no column in the table created above, so it is not stored there and starts false on
	 * every new object.
	 */
	private boolean isDelCheck = false;
	
	public long getLastMsgDate() {
		return lastMsgDate;
	}
	public void setLastMsgDate(long lastMsgDate) {
		this.lastMsgDate = lastMsgDate;
	}
	public int getReceiveMsgCount() {
		return receiveMsgCount;
	}
	public void setReceiveMsgCount(int receiveMsgCount) {
		this.receiveMsgCount = receiveMsgCount;
	}
	public int getIsGroup() {
		return isGroup;
	}
	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public int getIsAlarmOff() {
		return isAlarmOff;
	}
	public void setIsAlarmOff(int isAlarmOff) {
		this.isAlarmOff = isAlarmOff;
	}
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	public String getLastMsgContent() {
		return lastMsgContent;
	}
	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public String getBackgroundPattern() {
		return backgroundPattern;
	}
	public void setBackgroundPattern(String backgroundPattern) {
		this.backgroundPattern = backgroundPattern;
	}
	public String getBackgroundUrl() {
		return backgroundUrl;
	}
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public boolean getIsDelCheck() {
		return isDelCheck;
	}
	public void setIsDelCheck(boolean isDelCheck) {
		this.isDelCheck = isDelCheck;
	}

	
}
