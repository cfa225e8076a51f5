/*
 * Holds one chat message as a row of the renewal_message_info SQLite table, as a JSON object, and
 * as live state for the message list on screen. createTableMsgInfo builds the table and four
 * indexes. getMsgInfoJson writes out the twenty columns after seq, using the column names as JSON
 * keys. setJSONItem reads those same keys back. Fields from version onward carry animation, span,
 * upload, voice and view-holder state that neither the table nor the JSON stores. The constructors
 * that take myId build a local msgId starting with "-" and copy it into checkMsgId.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;

import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.utils.socket.file.upload.TalkFileUploadTask;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MsgInfo {
	public static final String TABLE_NAME = "renewal_message_info";
	/**
	 * The trailing numbers give each column's position in the CREATE TABLE statement below, which
	 * is also its index in a cursor over SELECT * from this table.
	 */
	public static final String COLUMN_SEQ = "seq"; //0
	public static final String COLUMN_MSG_ID = "msg_id";//1
	public static final String COLUMN_SENDER_ID = "sender_id";//2
	public static final String COLUMN_IS_GROUP = "is_group";//3
	public static final String COLUMN_GROUP_ID = "group_id";//4
	public static final String COLUMN_MSG_CONTENT = "msg_content";//5
	public static final String COLUMN_MSG_CONTENT_SHORT = "msgContentShort";//6
	public static final String COLUMN_MSG_TYPE = "msg_type";//7
	public static final String COLUMN_SEND_COUNT = "send_count";//8
	public static final String COLUMN_RECEIVE_COUNT = "receive_count";//9
	public static final String COLUMN_READ_COUNT = "read_count";//10
	public static final String COLUMN_TEMP_1 = "temp_1";//11
	public static final String COLUMN_TEMP_2 = "temp_2";//12
	public static final String COLUMN_TEMP_3 = "temp_3";//13
	/**
	 * The constant is named REG_DATE, but the column is msg_time and maps to the msgTime field.
	 */
	public static final String COLUMN_REG_DATE = "msg_time";//14
	public static final String COLUMN_READ_CHECK = "read_check";//15
	public static final String COLUMN_IS_SEND = "is_send";//16
	public static final String COLUMN_THUMB_WIDTH = "thumb_width";//17
	public static final String COLUMN_THUMB_HEIGHT = "thumb_height";//18
	public static final String COLUMN_ORI_WIDTH = "ori_width";//19
	public static final String COLUMN_ORI_HEIGHT = "ori_height";//20
	

	/**
	 * Not a column of this table; createTableMsgInfo does not create it.
	 */
	public static final String CURRENT_READ_POSITION = "current_read_position";
	
	/**
	 * IF NOT EXISTS lets this run on every open without error, but it also means an existing table
	 * keeps its old columns when a column is added here.
	 */
	public static final void createTableMsgInfo(SQLiteDatabase db){
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append("( ");
		buffer.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_SEQ));
		buffer.append(String.format("%s TEXT, ", COLUMN_MSG_ID));
		buffer.append(String.format("%s TEXT, ", COLUMN_SENDER_ID));
		buffer.append(String.format("%s INTEGER, ", COLUMN_IS_GROUP));
		buffer.append(String.format("%s TEXT, ", COLUMN_GROUP_ID));
		buffer.append(String.format("%s TEXT, ", COLUMN_MSG_CONTENT));
		buffer.append(String.format("%s TEXT, ", COLUMN_MSG_CONTENT_SHORT));
		buffer.append(String.format("%s INTEGER, ", COLUMN_MSG_TYPE));
		buffer.append(String.format("%s INTEGER, ", COLUMN_SEND_COUNT));
		buffer.append(String.format("%s INTEGER, ", COLUMN_RECEIVE_COUNT));
		buffer.append(String.format("%s INTEGER, ", COLUMN_READ_COUNT));
		buffer.append(String.format("%s TEXT, ", COLUMN_TEMP_1));
		buffer.append(String.format("%s TEXT, ", COLUMN_TEMP_2));
		buffer.append(String.format("%s TEXT, ", COLUMN_TEMP_3));
		// SQLite gives the declared type LONG NUMERIC affinity, which still stores whole
		// millisecond values as integers.
		buffer.append(String.format("%s LONG, ", COLUMN_REG_DATE));
		buffer.append(String.format("%s INTEGER, ", COLUMN_READ_CHECK));
		buffer.append(String.format("%s INTEGER, ", COLUMN_IS_SEND));
		// All four width and height columns are TEXT and are held as String fields, so callers
		// must parse them before doing arithmetic.
		buffer.append(String.format("%s TEXT, ", COLUMN_THUMB_WIDTH));
		buffer.append(String.format("%s TEXT, ", COLUMN_THUMB_HEIGHT));
		buffer.append(String.format("%s TEXT, ", COLUMN_ORI_WIDTH));
		// This is the last column, so it has no trailing comma before the closing parenthesis.
		buffer.append(String.format("%s TEXT ", COLUMN_ORI_HEIGHT));
		buffer.append(" );");
		db.execSQL(buffer.toString()); 
		// The index statements spell out the table and column names instead of using the
		// constants, so renaming one means editing both places.
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_message_info_msg_id_idx ON renewal_message_info(msg_id)");             
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_message_info_reg_date_idx ON renewal_message_info(msg_time)");
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_message_info_group_id_idx ON renewal_message_info(group_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_message_info_sender_id_idx ON renewal_message_info(sender_id)");
	} 
	
	/**
	 * Autoincrement row key, filled from the database; it is not part of the JSON form.
	 */
	private int seq;
	private String msgId;
	private String senderId;
	/**
	 * These defaults for isGroup, readCheck and isSend stay in place whenever setJSONItem gets
	 * JSON that lacks their keys.
	 */
	private int isGroup = 2;
	private String groupId;
	private String msgContent;
	private String msgContentShort;
	private int msgType;
	private int sendCount;
	private int receiveCount;
	private int readCount;
	private String temp1;
	private String temp2;
	private String temp3;
	private long msgTime;
	private int readCheck  = 3;
	private int isSend = 1;
	private String thumbWidth;
	private String thumbHeight;
	private String oriWidth;
	private String oriHeight;
	/**
	 * From here on the fields are in-memory state only; getMsgInfoJson and the table do not carry
	 * them.
	 */
	private int version = 0;
	private boolean isTimeBefore;
	private int index;
	/**
	 * Defaults to the creation time in milliseconds as text; the myId constructors replace it with
	 * the generated msgId.
	 */
	private String checkMsgId = ""+System.currentTimeMillis();
	private int ani = 0;
	private AnimationDrawable aniDr = null;
	private Spannable spanString;
	private boolean isSpan;
	private boolean isEmoticonBig;
	private boolean isUpload = false;
	private boolean isSending = false;
	private TalkFileUploadTask uploadTask;
	/**
	 * Keeps a reference to the list row currently showing this message, so model and view stay
	 * linked until it is replaced.
	 */
	private MessageListAdapter.MessageViewHolder holder;
	/**
	 * Progress is measured against a max of 1000, so 250 out of 1000 means a quarter done;
	 * uploadMax and uploadProgress use the same scale.
	 */
	private int voiceMax = 1000;
	private int voiceProgress = 0;
	private boolean isVoiceLoad = false;
	private int isVoicePause = 0;
	private String sendOriPath;
	private String sendThumbPath;
	
	
	/**
	 * Attached in memory only; neither serialised nor stored.
	 */
	private FRelationInfo friendInfo = null;

	private int uploadMax = 1000;
	private int uploadProgress = 0;
	
	public FRelationInfo getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(FRelationInfo friendInfo) {
		this.friendInfo = friendInfo;
	}
	
	/**
	 * Integer fields are boxed as Integer and msgTime as Long; a null String field is kept as a
	 * key with a null value rather than dropped.
	 */
	public JSONObject getMsgInfoJson(){
		JSONObject jObj = new JSONObject();
		jObj.put(COLUMN_MSG_ID, msgId);
		jObj.put(COLUMN_SENDER_ID, senderId);
		jObj.put(COLUMN_IS_GROUP, isGroup);
		jObj.put(COLUMN_GROUP_ID, groupId);
		jObj.put(COLUMN_MSG_CONTENT, msgContent);
		jObj.put(COLUMN_MSG_CONTENT_SHORT, msgContentShort);
		jObj.put(COLUMN_MSG_TYPE, msgType);
		jObj.put(COLUMN_SEND_COUNT, sendCount);
		jObj.put(COLUMN_RECEIVE_COUNT, receiveCount);
		jObj.put(COLUMN_READ_COUNT, readCount);
		jObj.put(COLUMN_TEMP_1, temp1);
		jObj.put(COLUMN_TEMP_2, temp2);
		jObj.put(COLUMN_TEMP_3, temp3);
		jObj.put(COLUMN_REG_DATE, msgTime);
		jObj.put(COLUMN_READ_CHECK, readCheck);
		jObj.put(COLUMN_IS_SEND, isSend);
		jObj.put(COLUMN_THUMB_WIDTH, thumbWidth);
		jObj.put(COLUMN_THUMB_HEIGHT, thumbHeight);
		jObj.put(COLUMN_ORI_WIDTH, oriWidth);
		jObj.put(COLUMN_ORI_HEIGHT, oriHeight);
		return jObj;
	}
	
	/**
	 * Overwrites only the fields whose keys are present, so for example {"msg_type":3} sets
	 * msgType to 3 and leaves every other field as it was. json-simple parses whole numbers as
	 * Long, which is why each numeric value is cast through Long. Any exception is caught and
	 * turned into false. This includes a null argument, a top-level array, a decimal parsed as
	 * Double, or a null numeric value failing to unbox. Fields assigned before the failing key
	 * keep their new values, so a false result can still leave the object partly updated.
	 */
	public boolean setJSONItem(String strJsonString) {
		JSONParser jParse = new JSONParser();
		try {
			JSONObject jObj = (JSONObject) jParse.parse(strJsonString.trim());

	      	 if(jObj.containsKey(COLUMN_MSG_ID)){
	      		 msgId = (String)jObj.get(COLUMN_MSG_ID);
	      	 }
	      	 if(jObj.containsKey(COLUMN_SENDER_ID)){
	      		 senderId = (String)jObj.get(COLUMN_SENDER_ID);
	      	 }
	      	 if(jObj.containsKey(COLUMN_IS_GROUP)){
	      		 // Narrowing long to int keeps only the low 32 bits, so values outside the int
	      		 // range wrap.
	      		 long tIsGroup = (Long)jObj.get(COLUMN_IS_GROUP);
	      		 isGroup = (int)tIsGroup;
	      	 }
	      	 if(jObj.containsKey(COLUMN_GROUP_ID)){
	      		 groupId = (String)jObj.get(COLUMN_GROUP_ID);
	      	 }
	      	 if(jObj.containsKey(COLUMN_MSG_CONTENT)){
	      		 msgContent = (String)jObj.get(COLUMN_MSG_CONTENT);
	      	 }
	      	 if(jObj.containsKey(COLUMN_MSG_CONTENT_SHORT)){
	      		 msgContentShort = (String)jObj.get(COLUMN_MSG_CONTENT_SHORT);
	      	 }
	      	 if(jObj.containsKey(COLUMN_MSG_TYPE)){
	      		 long temp = (Long)jObj.get(COLUMN_MSG_TYPE);
	      		 msgType = (int)temp;
	      	 }
	      	 if(jObj.containsKey(COLUMN_SEND_COUNT)){
	      		 long temp = (Long)jObj.get(COLUMN_SEND_COUNT);
	      		 sendCount = (int)temp;
	      	 }
	      	 if(jObj.containsKey(COLUMN_RECEIVE_COUNT)){
	      		 long temp = (Long)jObj.get(COLUMN_RECEIVE_COUNT);
	      		 receiveCount = (int)temp;
	      	 }
	      	 if(jObj.containsKey(COLUMN_READ_COUNT)){
	      		 long temp = (Long)jObj.get(COLUMN_READ_COUNT);
	      		 readCount = (int)temp;
	      	 }
	      	 if(jObj.containsKey(COLUMN_TEMP_1)){
	      		 temp1 = (String)jObj.get(COLUMN_TEMP_1);
	      	 }
	      	 if(jObj.containsKey(COLUMN_TEMP_2)){
	      		 temp2 = (String)jObj.get(COLUMN_TEMP_2);
	      	 }
	      	 if(jObj.containsKey(COLUMN_TEMP_3)){
	      		 temp3 = (String)jObj.get(COLUMN_TEMP_3);
	      	 }
	      	 if(jObj.containsKey(COLUMN_REG_DATE)){
	      		 // Unboxed straight to long with no narrowing, unlike the int fields.
	      		 msgTime = (Long)jObj.get(COLUMN_REG_DATE);
	      	 }
	      	 if(jObj.containsKey(COLUMN_READ_CHECK)){
	      		 long temp = (Long)jObj.get(COLUMN_READ_CHECK);
	      		 readCheck = (int)temp;
	      	 }
	      	 if(jObj.containsKey(COLUMN_IS_SEND)){
	      		 long temp = (Long)jObj.get(COLUMN_IS_SEND);
	      		 isSend = (int)temp;
	      	 }
	      	 if(jObj.containsKey(COLUMN_THUMB_WIDTH)){
	      		 thumbWidth = (String)jObj.get(COLUMN_THUMB_WIDTH);
	      	 }
	      	 if(jObj.containsKey(COLUMN_THUMB_HEIGHT)){
	      		 thumbHeight = (String)jObj.get(COLUMN_THUMB_HEIGHT);
	      	 }
	      	 if(jObj.containsKey(COLUMN_ORI_WIDTH)){
	      		 oriWidth = (String)jObj.get(COLUMN_ORI_WIDTH);
	      	 }
	      	 if(jObj.containsKey(COLUMN_ORI_HEIGHT)){
	      		 oriHeight = (String)jObj.get(COLUMN_ORI_HEIGHT);
	      	 }
	      	 // Reached only if every present key had the expected type.
	      	 return true; 
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Leaves msgId null and keeps the time-based default checkMsgId.
	 */
	public MsgInfo() {}
	/**
	 * Builds the id as "-", then the current milliseconds, then myId, so myId "abc" at 12345 ms
	 * gives "-12345abc"; checkMsgId gets the same value.
	 */
	public MsgInfo(String myId) {
		msgId = "-" + System.currentTimeMillis() + myId;
		checkMsgId = msgId;
	}
	/**
	 * Uses the given time instead of the clock, so equal msgTime and myId always give the same
	 * msgId. The msgTime field itself is not set here.
	 */
	public MsgInfo(String myId,long msgTime) {
		msgId = "-" + msgTime + myId;
		checkMsgId = msgId;
	}
	
	
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public int getIsGroup() {
		return isGroup;
	}
	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	
	public String getMsgContentShort() {
		return msgContentShort;
	}
	public void setMsgContentShort(String msgContentShort) {
		this.msgContentShort = msgContentShort;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	public int getReceiveCount() {
		return receiveCount;
	}
	public void setReceiveCount(int receiveCount) {
		this.receiveCount = receiveCount;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public String getTemp1() {
		return temp1;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}
	public long getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
	public int getReadCheck() {
		return readCheck;
	}
	public void setReadCheck(int readCheck) {
		this.readCheck = readCheck;
	}
	public int getIsSend() {
		return isSend;
	}
	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}
	public String getThumbWidth() {
		return thumbWidth;
	}
	public void setThumbWidth(String thumbWidth) {
		this.thumbWidth = thumbWidth;
	}
	public String getThumbHeight() {
		return thumbHeight;
	}
	public void setThumbHeight(String thumbHeight) {
		this.thumbHeight = thumbHeight;
	}
	public String getOriWidth() {
		return oriWidth;
	}
	public void setOriWidth(String oriWidth) {
		this.oriWidth = oriWidth;
	}
	public String getOriHeight() {
		return oriHeight;
	}
	public void setOriHeight(String oriHeight) {
		this.oriHeight = oriHeight;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public boolean isTimeBefore() {
		return isTimeBefore;
	}
	public void setTimeBefore(boolean isTimeBefore) {
		this.isTimeBefore = isTimeBefore;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * Starts equal to msgId for locally created messages; after setMsgId changes msgId, this field
	 * keeps its earlier value.
	 */
	public String getCheckMsgId() {
		return checkMsgId;
	}
	public void setCheckMsgId(String checkMsgId) {
		this.checkMsgId = checkMsgId;
	}
	public int getAni() {
		return ani;
	}
	public void setAni(int ani) {
		this.ani = ani;
	}
	public AnimationDrawable getAniDr() {
		return aniDr;
	}
	public void setAniDr(AnimationDrawable aniDr) {
		this.aniDr = aniDr;
	}
	public Spannable getSpanString() {
		return spanString;
	}
	public void setSpanString(Spannable spanString) {
		this.spanString = spanString;
	}
	public boolean isSpan() {
		return isSpan;
	}
	public void setSpan(boolean isSpan) {
		this.isSpan = isSpan;
	}
	public boolean isEmoticonBig() {
		return isEmoticonBig;
	}
	public void setEmoticonBig(boolean isEmoticonBig) {
		this.isEmoticonBig = isEmoticonBig;
	}
	public boolean isUpload() {
		return isUpload;
	}
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
	public boolean isSending() {
		return isSending;
	}
	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}
	
	/**
	 * Held per message so the upload started for it can be reached again from the list; it is not
	 * serialised.
	 */
	public TalkFileUploadTask getUploadTask() {
		return uploadTask;
	}
	public void setUploadTask(TalkFileUploadTask uploadTask) {
		this.uploadTask = uploadTask;
	}
	/**
	 * Set and read by the list adapter; a recycled holder can still be referenced here until it is
	 * overwritten.
	 */
	public MessageListAdapter.MessageViewHolder getHolder() {
		return holder;
	}
	public void setHolder(MessageListAdapter.MessageViewHolder holder) {
		this.holder = holder;
	}
	
	
	/**
	 * Paired with voiceProgress on the same 0 to voiceMax scale; changing the max without
	 * rescaling the progress shifts the displayed fraction.
	 */
	public int getVoiceMax() {
		return voiceMax;
	}
	public void setVoiceMax(int voiceMax) {
		this.voiceMax = voiceMax;
	}
	public int getVoiceProgress() {
		return voiceProgress;
	}
	public void setVoiceProgress(int voiceProgress) {
		this.voiceProgress = voiceProgress;
	}
	public boolean isVoiceLoad() {
		return isVoiceLoad;
	}
	public void setVoiceLoad(boolean isVoiceLoad) {
		this.isVoiceLoad = isVoiceLoad;
	}
	/**
	 * Kept as an int flag, not a boolean; its default is 0.
	 */
	public int getIsVoicePause() {
		return isVoicePause;
	}
	public void setIsVoicePause(int isVoicePause) {
		this.isVoicePause = isVoicePause;
	}
	

	/**
	 * Paired with uploadProgress on the same 0 to uploadMax scale.
	 */
	public int getUploadMax() {
		return uploadMax;
	}
	public void setUploadMax(int uploadMax) {
		this.uploadMax = uploadMax;
	}
	public int getUploadProgress() {
		return uploadProgress;
	}
	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}
	/**
	 * Local file paths for an outgoing attachment; like the other runtime fields, they are not
	 * written to the table or to JSON.
	 */
	public String getSendOriPath() {
		return sendOriPath;
	}
	public void setSendOriPath(String sendOriPath) {
		this.sendOriPath = sendOriPath;
	}
	public String getSendThumbPath() {
		return sendThumbPath;
	}
	public void setSendThumbPath(String sendThumbPath) {
		this.sendThumbPath = sendThumbPath;
	}
}
