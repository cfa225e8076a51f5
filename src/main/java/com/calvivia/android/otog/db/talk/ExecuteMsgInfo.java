package com.calvivia.android.otog.db.talk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvivia.android.otog.info.talk.MessageMediaInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the rows of renewal_message_info. msg_content and msgContentShort are stored
 * ARIA-encrypted with the cipher the caller passes (as they are when the cipher is null).
 * A room is a group id (is_group 1) or, for a one-to-one room, the friend's id, which is the
 * group_id of my messages and the sender_id of the friend's.
 */
public class ExecuteMsgInfo {
	/**
	 * Text longer than this is shown cut with "view all"; msgContentShort holds the cut text.
	 */
	public static final int SHORT_CONTENT_LENGTH = 1000;

	/** Voice message types: 2 voice, 6 walkie-talkie voice. */
	private static final String AUDIO_TYPES = "(2, 6)";

	private SQLiteDatabase writeDB;
	private SQLiteDatabase readDB;

	public ExecuteMsgInfo(SQLiteDatabase writeDB, SQLiteDatabase readDB) {
		this.writeDB = writeDB;
		this.readDB = readDB;
	}

	/**
	 * WHERE clause of one room's messages; its two or three arguments come from roomArgs.
	 */
	static String roomWhere(int isGroup) {
		if (isGroup == 1) {
			return "is_group = ? AND group_id = ?";
		}
		return "is_group = ? AND (group_id = ? OR sender_id = ?)";
	}

	static String[] roomArgs(String friendId, int isGroup, String... more) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(isGroup));
		args.add(friendId);
		if (isGroup != 1) {
			args.add(friendId);
		}
		Collections.addAll(args, more);
		return args.toArray(new String[args.size()]);
	}

	static String encrypt(ARIACipher cipher, String text) {
		if (cipher == null || text == null) {
			return text;
		}
		String enc = cipher.encryptString(text);
		return enc == null ? text : enc;
	}

	static String decrypt(ARIACipher cipher, String text) {
		if (cipher == null || TextUtils.isEmpty(text)) {
			return text;
		}
		String dec = cipher.decryptString(text);
		return dec == null ? text : dec;
	}

	ContentValues getInsertMsgContent(MsgInfo msgInfo, ARIACipher cipher) {
		ContentValues values = new ContentValues();
		values.put(MsgInfo.COLUMN_MSG_ID, msgInfo.getMsgId());
		values.put(MsgInfo.COLUMN_SENDER_ID, msgInfo.getSenderId());
		values.put(MsgInfo.COLUMN_IS_GROUP, msgInfo.getIsGroup());
		values.put(MsgInfo.COLUMN_GROUP_ID, msgInfo.getGroupId());
		values.put(MsgInfo.COLUMN_MSG_CONTENT, encrypt(cipher, msgInfo.getMsgContent()));
		String shortContent = msgInfo.getMsgContentShort();
		if (TextUtils.isEmpty(shortContent) && msgInfo.getMsgType() == 1 && msgInfo.getMsgContent() != null
				&& msgInfo.getMsgContent().length() > SHORT_CONTENT_LENGTH) {
			shortContent = msgInfo.getMsgContent().substring(0, SHORT_CONTENT_LENGTH);
		}
		values.put(MsgInfo.COLUMN_MSG_CONTENT_SHORT, encrypt(cipher, shortContent));
		values.put(MsgInfo.COLUMN_MSG_TYPE, msgInfo.getMsgType());
		values.put(MsgInfo.COLUMN_SEND_COUNT, msgInfo.getSendCount());
		values.put(MsgInfo.COLUMN_RECEIVE_COUNT, msgInfo.getReceiveCount());
		values.put(MsgInfo.COLUMN_READ_COUNT, msgInfo.getReadCount());
		values.put(MsgInfo.COLUMN_TEMP_1, msgInfo.getTemp1());
		values.put(MsgInfo.COLUMN_TEMP_2, msgInfo.getTemp2());
		values.put(MsgInfo.COLUMN_TEMP_3, msgInfo.getTemp3());
		values.put(MsgInfo.COLUMN_REG_DATE, msgInfo.getMsgTime());
		values.put(MsgInfo.COLUMN_READ_CHECK, msgInfo.getReadCheck());
		values.put(MsgInfo.COLUMN_IS_SEND, msgInfo.getIsSend());
		values.put(MsgInfo.COLUMN_THUMB_WIDTH, msgInfo.getThumbWidth());
		values.put(MsgInfo.COLUMN_THUMB_HEIGHT, msgInfo.getThumbHeight());
		values.put(MsgInfo.COLUMN_ORI_WIDTH, msgInfo.getOriWidth());
		values.put(MsgInfo.COLUMN_ORI_HEIGHT, msgInfo.getOriHeight());
		return values;
	}

	/**
	 * Inserts the message unless a row with its msg_id exists; true if a row was inserted.
	 */
	boolean insertMessage(MsgInfo msgInfo, ARIACipher cipher) {
		if (existsMessage(msgInfo.getMsgId())) {
			return false;
		}
		long seq = writeDB.insert(MsgInfo.TABLE_NAME, null, getInsertMsgContent(msgInfo, cipher));
		if (seq != -1) {
			msgInfo.setSeq((int) seq);
		}
		return seq != -1;
	}

	boolean existsMessage(String msgId) {
		if (msgId == null) {
			return false;
		}
		Cursor cur = writeDB.rawQuery("SELECT seq FROM renewal_message_info WHERE msg_id = ? LIMIT 1",
				new String[] { msgId });
		try {
			return cur.moveToFirst();
		} finally {
			cur.close();
		}
	}

	private MsgInfo getMsgInfo(Cursor cur, ARIACipher cipher) {
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setSeq(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_SEQ)));
		msgInfo.setMsgId(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_MSG_ID)));
		msgInfo.setCheckMsgId(msgInfo.getMsgId());
		msgInfo.setSenderId(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_SENDER_ID)));
		msgInfo.setIsGroup(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_IS_GROUP)));
		msgInfo.setGroupId(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_GROUP_ID)));
		msgInfo.setMsgContent(decrypt(cipher, cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_MSG_CONTENT))));
		msgInfo.setMsgContentShort(decrypt(cipher, cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_MSG_CONTENT_SHORT))));
		msgInfo.setMsgType(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_MSG_TYPE)));
		msgInfo.setSendCount(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_SEND_COUNT)));
		msgInfo.setReceiveCount(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_RECEIVE_COUNT)));
		msgInfo.setReadCount(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_READ_COUNT)));
		msgInfo.setTemp1(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_TEMP_1)));
		msgInfo.setTemp2(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_TEMP_2)));
		msgInfo.setTemp3(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_TEMP_3)));
		msgInfo.setMsgTime(cur.getLong(cur.getColumnIndex(MsgInfo.COLUMN_REG_DATE)));
		msgInfo.setReadCheck(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_READ_CHECK)));
		msgInfo.setIsSend(cur.getInt(cur.getColumnIndex(MsgInfo.COLUMN_IS_SEND)));
		msgInfo.setThumbWidth(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_THUMB_WIDTH)));
		msgInfo.setThumbHeight(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_THUMB_HEIGHT)));
		msgInfo.setOriWidth(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_ORI_WIDTH)));
		msgInfo.setOriHeight(cur.getString(cur.getColumnIndex(MsgInfo.COLUMN_ORI_HEIGHT)));
		return msgInfo;
	}

	private ArrayList<MsgInfo> query(String where, String[] args, String orderBy, String limit, ARIACipher cipher) {
		ArrayList<MsgInfo> list = new ArrayList<MsgInfo>();
		Cursor cur = null;
		try {
			cur = readDB.query(MsgInfo.TABLE_NAME, null, where, args, null, null, orderBy, limit);
			while (cur.moveToNext()) {
				list.add(getMsgInfo(cur, cipher));
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (cur != null) cur.close();
		}
		return list;
	}

	/**
	 * Up to limit messages of a room, newest first: older than msgTime when isBefore (the newest
	 * ones when msgTime is -1), else the ones right after msgTime.
	 */
	public List<MsgInfo> getMessageItems(String friendId, int isGroup, long msgTime, boolean isBefore, int limit,
			ARIACipher cipher, Context context) {
		if (isBefore) {
			if (msgTime == -1) {
				return query(roomWhere(isGroup), roomArgs(friendId, isGroup), "msg_time DESC, seq DESC",
						String.valueOf(limit), cipher);
			}
			return query(roomWhere(isGroup) + " AND msg_time < ?", roomArgs(friendId, isGroup, String.valueOf(msgTime)),
					"msg_time DESC, seq DESC", String.valueOf(limit), cipher);
		}
		ArrayList<MsgInfo> list = query(roomWhere(isGroup) + " AND msg_time > ?",
				roomArgs(friendId, isGroup, String.valueOf(msgTime)), "msg_time ASC, seq ASC", String.valueOf(limit), cipher);
		Collections.reverse(list);
		return list;
	}

	/**
	 * The messages from fromTime (inclusive) up to toTime, newest first.
	 */
	public List<MsgInfo> getTopPlayMoreMessageItem(String friendId, int isGroup, long fromTime, long toTime,
			ARIACipher cipher) {
		return query(roomWhere(isGroup) + " AND msg_time >= ? AND msg_time < ?",
				roomArgs(friendId, isGroup, String.valueOf(fromTime), String.valueOf(toTime)), "msg_time DESC, seq DESC",
				null, cipher);
	}

	/**
	 * Every message of a room, oldest first; isOnlyText keeps text messages (type 1) only.
	 */
	public List<MsgInfo> getAllMessageItems(String friendId, int isGroup, boolean isOnlyText, ARIACipher cipher) {
		if (isOnlyText) {
			return query(roomWhere(isGroup) + " AND msg_type = ?", roomArgs(friendId, isGroup, "1"),
					"msg_time ASC, seq ASC", null, cipher);
		}
		return query(roomWhere(isGroup), roomArgs(friendId, isGroup), "msg_time ASC, seq ASC", null, cipher);
	}

	/**
	 * The next 100 messages after seq, in seq order.
	 */
	public ArrayList<MsgInfo> getBackUpMessageItems(int seq, ARIACipher cipher) {
		return query("seq > ?", new String[] { String.valueOf(seq) }, "seq ASC", "100", cipher);
	}

	/**
	 * Voice messages of the room not yet listened to (read_check 3), oldest first.
	 */
	public List<MsgInfo> getUnreadAllAudioItem(String friendId, int isGroup) {
		return query(roomWhere(isGroup) + " AND msg_type IN " + AUDIO_TYPES + " AND read_check = ?",
				roomArgs(friendId, isGroup, "3"), "msg_time ASC, seq ASC", null, null);
	}

	/**
	 * Ids of the voice messages listened to here whose read the server has not confirmed
	 * (read_check 2).
	 */
	public List<String> getUnreadClientAllAudioItem(String friendId, int isGroup) {
		List<String> ids = new ArrayList<String>();
		for (MsgInfo info : query(roomWhere(isGroup) + " AND msg_type IN " + AUDIO_TYPES + " AND read_check = ?",
				roomArgs(friendId, isGroup, "2"), "msg_time ASC, seq ASC", null, null)) {
			ids.add(info.getMsgId());
		}
		return ids;
	}

	/**
	 * The newest unread message of the room that is not a voice message, or null.
	 */
	public MsgInfo getUnReadTextMsgLastItem(String friendId, int isGroup) {
		List<MsgInfo> list = query(roomWhere(isGroup) + " AND msg_type NOT IN " + AUDIO_TYPES
				+ " AND read_check = ? AND msg_id NOT LIKE '-%'", roomArgs(friendId, isGroup, "3"),
				"msg_time DESC, seq DESC", "1", null);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * The pictures (type 5) and videos (type 3) of a room that reached the server, oldest first,
	 * with their download URLs; files are looked for in path under the message id.
	 */
	public ArrayList<MessageMediaInfo> getMessageMediaItems(Context context, String friendId, int isGroup, String path,
			String myId) {
		ArrayList<MessageMediaInfo> list = new ArrayList<MessageMediaInfo>();
		for (MsgInfo info : query(roomWhere(isGroup) + " AND msg_type IN (?, ?) AND msg_id NOT LIKE '-%'",
				roomArgs(friendId, isGroup, String.valueOf(MessageMediaInfo.MEDIA_TYPE_IMAGE),
						String.valueOf(MessageMediaInfo.MEDIA_TYPE_MOVIE)), "msg_time ASC, seq ASC", null, null)) {
			MessageMediaInfo media = new MessageMediaInfo();
			media.msgId = info.getMsgId();
			media.mediaType = info.getMsgType();
			media.thumbUrl = ImageUtil.getDownLoadURL(context, "3", info.getMsgId(), "1");
			media.oriUrl = ImageUtil.getDownLoadURL(context, "3", info.getMsgId(), "0");
			media.fileName = info.getMsgId();
			media.diskPath = path;
			media.isMyMedia = (myId != null && myId.equals(info.getSenderId())) ? MessageMediaInfo.My_MEDIA
					: MessageMediaInfo.OTHER_MEDIA;
			list.add(media);
		}
		return list;
	}

	/**
	 * After the server took a message: its temporary id becomes msgId, with the send state, count
	 * and time of msgInfo.
	 */
	public void sendMessageCommit(MsgInfo msgInfo, String msgId) {
		ContentValues values = new ContentValues();
		values.put(MsgInfo.COLUMN_MSG_ID, msgId);
		values.put(MsgInfo.COLUMN_IS_SEND, msgInfo.getIsSend());
		values.put(MsgInfo.COLUMN_SEND_COUNT, msgInfo.getSendCount());
		values.put(MsgInfo.COLUMN_REG_DATE, msgInfo.getMsgTime());
		updateMessage(false, msgInfo.getMsgId(), values);
	}

	/** Sets values on the message msgId, in a transaction of its own when isTransactionLook. */
	private void updateMessage(boolean isTransactionLook, String msgId, ContentValues values) {
		if (isTransactionLook) writeDB.beginTransaction();
		try {
			writeDB.update(MsgInfo.TABLE_NAME, values, "msg_id = ?", new String[] { msgId });
			if (isTransactionLook) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (isTransactionLook) writeDB.endTransaction();
		}
	}

	public void updateMessageReadState(boolean isTransactionLook, String msgId, int readCheck) {
		ContentValues values = new ContentValues();
		values.put(MsgInfo.COLUMN_READ_CHECK, readCheck);
		updateMessage(isTransactionLook, msgId, values);
	}

	/**
	 * Marks read (read_check 1) the others' messages of a room up to msgTime, voice messages
	 * excepted (they are read when played).
	 */
	public void updateMessageReadState(String friendId, int isGroup, String myId, long msgTime) {
		try {
			ContentValues values = new ContentValues();
			values.put(MsgInfo.COLUMN_READ_CHECK, 1);
			writeDB.update(MsgInfo.TABLE_NAME, values, roomWhere(isGroup) + " AND msg_time <= ? AND sender_id != ? AND msg_type NOT IN "
					+ AUDIO_TYPES, roomArgs(friendId, isGroup, String.valueOf(msgTime), myId == null ? "" : myId));
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}

	public void updateMessageReceiveState(boolean isTransactionLook, String msgId, int sendCount, int receiveCount,
			int readCount) {
		ContentValues values = new ContentValues();
		values.put(MsgInfo.COLUMN_SEND_COUNT, sendCount);
		values.put(MsgInfo.COLUMN_RECEIVE_COUNT, receiveCount);
		values.put(MsgInfo.COLUMN_READ_COUNT, readCount);
		updateMessage(isTransactionLook, msgId, values);
	}

	public void deleteMessages(String friendId, int isGroup) {
		writeDB.delete(MsgInfo.TABLE_NAME, roomWhere(isGroup), roomArgs(friendId, isGroup));
	}

	/**
	 * Deletes one message by its id.
	 */
	void deleteMessage(String msgId) {
		writeDB.delete(MsgInfo.TABLE_NAME, "msg_id = ?", new String[] { msgId });
	}

	/**
	 * The newest message of a room, or null.
	 */
	MsgInfo getLastMessage(String friendId, int isGroup, ARIACipher cipher) {
		List<MsgInfo> list = query(roomWhere(isGroup), roomArgs(friendId, isGroup), "msg_time DESC, seq DESC", "1", cipher);
		return list.size() > 0 ? list.get(0) : null;
	}
}
