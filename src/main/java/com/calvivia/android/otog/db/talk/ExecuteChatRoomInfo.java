/*
 * Keeps each room's chat-list row in step with its messages. Message rows are written through
 * ExecuteMsgInfo, and updateRoomByMessage then sets the room's newest content, time and type,
 * clears its deleted mark and adds to its unread count, inserting the row the first time. Rows are
 * matched on friend_id and is_group together, so a friend and a group sharing an id are different
 * rooms. When isTransactionLook is true, a write method opens its own transaction on writeDB; when
 * it is false, any transaction the caller holds covers the work. Names of unnamed rooms come from
 * RelationMap when the list is read.
 */
package com.calvivia.android.otog.db.talk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvivia.android.otog.info.talk.ExistsCheckMap;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.aria.ARIACipher;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of renewal_chat_room_info, one per room (friend_id + is_group), and
 * stores the room's messages through ExecuteMsgInfo. last_msg_content holds the newest message's
 * content as plain text for the chat list.
 */
public class ExecuteChatRoomInfo {

	/**
	 * Also used for searchChatRoomInfo, so lookups during a write see rows written earlier on the
	 * same connection.
	 */
	private SQLiteDatabase writeDB;
	/**
	 * Used for the room list and the unread sums.
	 */
	private SQLiteDatabase readDB;
	private ExecuteFRelationInfo executeFRelation;
	private ExecuteGRelationInfo executeGRelation;
	private ExecuteMsgInfo executeMsg;
	/**
	 * When null, getChatRoomInfoAll leaves room names as stored.
	 */
	private RelationMap relationMap;

	public ExecuteChatRoomInfo(SQLiteDatabase writeDB, SQLiteDatabase readDB, ExecuteFRelationInfo executeFRelation,
			ExecuteGRelationInfo executeGRelation, ExecuteMsgInfo executeMsg, RelationMap relationMap) {
		this.writeDB = writeDB;
		this.readDB = readDB;
		this.executeFRelation = executeFRelation;
		this.executeGRelation = executeGRelation;
		this.executeMsg = executeMsg;
		this.relationMap = relationMap;
	}

	/**
	 * Every single-room statement matches both columns; roomArgs supplies the friend id first and
	 * then is_group as text, in the same order.
	 */
	private static final String ROOM_WHERE = "friend_id = ? AND is_group = ?";

	private static String[] roomArgs(String friendId, int isGroup) {
		return new String[] { friendId, String.valueOf(isGroup) };
	}

	/**
	 * Reads each column by name, so the column order in the table does not matter, but every
	 * listed column must be present in the cursor, as it is with a null column list.
	 */
	private ChatRoomInfo getChatRoomInfo(Cursor cur) {
		ChatRoomInfo info = new ChatRoomInfo();
		info.setLastMsgDate(cur.getLong(cur.getColumnIndex(ChatRoomInfo.COLUMN_LAST_MSG_DATE)));
		info.setReceiveMsgCount(cur.getInt(cur.getColumnIndex(ChatRoomInfo.COLUMN_RECEIVE_MSG_COUNT)));
		info.setIsGroup(cur.getInt(cur.getColumnIndex(ChatRoomInfo.COLUMN_IS_GROUP)));
		info.setFriendId(cur.getString(cur.getColumnIndex(ChatRoomInfo.COLUMN_FRIEND_ID)));
		info.setIsAlarmOff(cur.getInt(cur.getColumnIndex(ChatRoomInfo.COLUMN_IS_ALARM_OFF)));
		info.setIsDelete(cur.getInt(cur.getColumnIndex(ChatRoomInfo.COLUMN_IS_DELETE)));
		info.setRoomName(cur.getString(cur.getColumnIndex(ChatRoomInfo.COLUMN_CHANGE_ROOM_NAME)));
		info.setLastMsgContent(cur.getString(cur.getColumnIndex(ChatRoomInfo.COLUMN_LAST_MSG_CONTENT)));
		info.setBackgroundColor(cur.getString(cur.getColumnIndex(ChatRoomInfo.COLUMN_BACKGROUND_COLOR)));
		info.setBackgroundUrl(cur.getString(cur.getColumnIndex(ChatRoomInfo.COLUMN_BACKGROUND_URL)));
		info.setBackgroundPattern(cur.getString(cur.getColumnIndex(ChatRoomInfo.COLUMN_BACKGROUND_PATTERN)));
		info.setMsgType(cur.getInt(cur.getColumnIndex(ChatRoomInfo.COLUMN_MSG_TYPE)));
		return info;
	}

	/**
	 * The room, or null if it has no row.
	 */
	public ChatRoomInfo searchChatRoomInfo(String friendId, int isGroup) {
		// No room can be looked up without an id, so null returns at once.
		if (friendId == null) {
			return null;
		}
		ChatRoomInfo info = null;
		Cursor cur = null;
		try {
			// At most one row is read per room.
			cur = writeDB.query(ChatRoomInfo.TABLE_NAME, null, ROOM_WHERE, roomArgs(friendId, isGroup), null, null, null, "1");
			if (cur.moveToFirst()) {
				info = getChatRoomInfo(cur);
			}
		} catch (Exception e) {
			// A query error is logged and returns null, the same result as a missing row, so
			// updateRoomByMessage would then insert a new row.
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (cur != null) cur.close();
		}
		return info;
	}

	/**
	 * The rooms not deleted (is_delete 1), newest message first. A room with no name of its own is
	 * named after the friend, or the group's name (the chat list names only unnamed groups itself).
	 */
	public List<ChatRoomInfo> getChatRoomInfoAll() {
		List<ChatRoomInfo> list = new ArrayList<ChatRoomInfo>();
		Cursor cur = null;
		try {
			// The explicit IS NULL is needed because NULL != 1 is not true in SQL, so rooms never
			// marked would otherwise drop out.
			cur = readDB.query(ChatRoomInfo.TABLE_NAME, null, "is_delete IS NULL OR is_delete != ?", new String[] { "1" },
					null, null, "last_msg_date DESC");
			while (cur.moveToNext()) {
				ChatRoomInfo info = getChatRoomInfo(cur);
				// The friend is looked up only for one-to-one rooms and the group only for group
				// rooms, so a shared id never takes the wrong name.
				FRelationInfo friend = info.getIsGroup() == 1 || info.getFriendId() == null || relationMap == null ? null
						: relationMap.getFRelationInfo(info.getFriendId());
				GRelationInfo group = info.getIsGroup() != 1 || relationMap == null ? null : relationMap.getGRelationInfo(info.getFriendId());
				// A non-empty stored name is kept; an empty one becomes the friend's user name in
				// a one-to-one room, or the group name in a group room when the group is known.
				if (TextUtils.isEmpty(info.getRoomName()) && friend != null) {
					info.setRoomName(friend.getUserName());
				} else if (TextUtils.isEmpty(info.getRoomName()) && group != null) {
					info.setRoomName(group.getGroupName());
				}
				list.add(info);
			}
		} catch (Exception e) {
			// After an error, the rooms read so far are still returned.
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (cur != null) cur.close();
		}
		return list;
	}

	/**
	 * Unread messages of all rooms.
	 */
	public int receiveMessageCount() {
		// Rooms marked deleted do not count toward the total.
		return sumReceiveCount("is_delete IS NULL OR is_delete != ?", new String[] { "1" });
	}

	/**
	 * Unread messages of all rooms but this one.
	 */
	public int receiveMessageCount(String friendId, int isGroup) {
		// A null id binds as "", so the query still runs and excludes only a room whose id is
		// empty.
		return sumReceiveCount("(is_delete IS NULL OR is_delete != ?) AND NOT (friend_id = ? AND is_group = ?)",
				new String[] { "1", friendId == null ? "" : friendId, String.valueOf(isGroup) });
	}

	private int sumReceiveCount(String where, String[] args) {
		int count = 0;
		Cursor cur = null;
		try {
			// An aggregate always returns one row, so moveToFirst succeeds even when no room
			// matches; where is always one of the fixed clauses above, and the values come in
			// through args.
			cur = readDB.rawQuery("SELECT SUM(receive_msg_count) FROM renewal_chat_room_info WHERE " + where, args);
			if (cur.moveToFirst()) {
				count = cur.getInt(0);
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (cur != null) cur.close();
		}
		return count;
	}

	/**
	 * The room a message belongs to: the group, or in a one-to-one room the other person.
	 */
	private static String getRoomId(MsgInfo msgInfo, String myId) {
		if (msgInfo.getIsGroup() == 1 || (myId != null && myId.equals(msgInfo.getSenderId()))) {
			return msgInfo.getGroupId();
		}
		return msgInfo.getSenderId();
	}

	/**
	 * Makes the room show msgInfo as its newest message (unless a newer one is there), undeletes
	 * it and adds addCount unread messages; creates the room if it has no row.
	 */
	private void updateRoomByMessage(String roomId, MsgInfo msgInfo, int addCount) {
		// Looked up on writeDB, so a row inserted earlier in the same transaction is updated
		// rather than inserted twice.
		ChatRoomInfo info = searchChatRoomInfo(roomId, msgInfo.getIsGroup());
		ContentValues values = new ContentValues();
		// An older message changes only the deleted mark and the count. For example, a message at
		// time 100 when the room shows 200 leaves the content alone, while a tie at 200 replaces
		// it.
		if (info == null || msgInfo.getMsgTime() >= info.getLastMsgDate()) {
			values.put(ChatRoomInfo.COLUMN_LAST_MSG_DATE, msgInfo.getMsgTime());
			values.put(ChatRoomInfo.COLUMN_LAST_MSG_CONTENT, msgInfo.getMsgContent() == null ? "" : msgInfo.getMsgContent());
			values.put(ChatRoomInfo.COLUMN_MSG_TYPE, msgInfo.getMsgType());
		}
		// 2 marks the room shown again, since getChatRoomInfoAll hides only value 1.
		values.put(ChatRoomInfo.COLUMN_IS_DELETE, 2);
		if (info == null) {
			// A new ChatRoomInfo supplies the default settings for a fresh row.
			ChatRoomInfo room = new ChatRoomInfo();
			values.put(ChatRoomInfo.COLUMN_FRIEND_ID, roomId);
			values.put(ChatRoomInfo.COLUMN_IS_GROUP, msgInfo.getIsGroup());
			values.put(ChatRoomInfo.COLUMN_RECEIVE_MSG_COUNT, addCount);
			values.put(ChatRoomInfo.COLUMN_IS_ALARM_OFF, room.getIsAlarmOff());
			values.put(ChatRoomInfo.COLUMN_CHANGE_ROOM_NAME, room.getRoomName());
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_COLOR, room.getBackgroundColor());
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_PATTERN, room.getBackgroundPattern());
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_URL, room.getBackgroundUrl());
			writeDB.insert(ChatRoomInfo.TABLE_NAME, null, values);
		} else {
			// Counts add up: 3 stored plus an addCount of 1 gives 4.
			values.put(ChatRoomInfo.COLUMN_RECEIVE_MSG_COUNT, info.getReceiveMsgCount() + addCount);
			writeDB.update(ChatRoomInfo.TABLE_NAME, values, ROOM_WHERE, roomArgs(roomId, msgInfo.getIsGroup()));
		}
	}

	/**
	 * Stores my new message (still sending, temporary id) and shows it as the room's newest.
	 */
	public boolean sendMessageReady(boolean isTransactionLook, MsgInfo msgInfo, ARIACipher cipher) {
		boolean result = false;
		if (isTransactionLook) writeDB.beginTransaction();
		try {
			ContentValues values = executeMsg.getInsertMsgContent(msgInfo, cipher);
			// My own message needs no reading.
			values.put(MsgInfo.COLUMN_READ_CHECK, 1);
			// insert returns -1 on failure; then the room is not touched and false is returned.
			long seq = writeDB.insert(MsgInfo.TABLE_NAME, null, values);
			if (seq != -1) {
				// The new row id becomes the message's seq, narrowed to int.
				msgInfo.setSeq((int) seq);
				// My own message goes to the room named by its group id and adds nothing to the
				// unread count.
				updateRoomByMessage(msgInfo.getGroupId(), msgInfo, 0);
				result = true;
			}
			// Reached only after every write; an exception skips it, so endTransaction rolls the
			// writes back.
			if (isTransactionLook) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (isTransactionLook) writeDB.endTransaction();
		}
		return result;
	}

	/**
	 * Stores a received message (once per msg_id) in its room. roomId names the room when not
	 * empty; otherwise it is the group, or the sender (the receiver for my own messages). The
	 * unread count grows unless the message is mine or its room is openRoomId. With
	 * existsCheckMap, groups and senders with no row are collected in it.
	 */
	public void receiveMessageCommit(Context context, boolean isTransactionLook, MsgInfo msgInfo, String roomId,
			String openRoomId, ARIACipher cipher, ExistsCheckMap existsCheckMap) {
		SharedPreferences spf = context.getSharedPreferences("TALK", 0);
		// myId defaults to "", so the equals calls below never meet null.
		String myId = spf.getString("MY_PROFILE_MY_ID", "");
		// A given roomId overrides the room derived from the message.
		String room = TextUtils.isEmpty(roomId) ? getRoomId(msgInfo, myId) : roomId;
		if (room == null) {
			return;
		}
		if (isTransactionLook) writeDB.beginTransaction();
		try {
			// When insertMessage stores nothing, the room is left untouched, so a message received
			// twice is not counted twice.
			if (executeMsg.insertMessage(msgInfo, cipher)) {
				boolean isMine = myId.equals(msgInfo.getSenderId());
				// For example, a friend's message while another room is open adds 1, while the
				// same message with its own room open adds 0, as does any message of mine.
				int addCount = (isMine || room.equals(openRoomId)) ? 0 : 1;
				updateRoomByMessage(room, msgInfo, addCount);
				if (msgInfo.getMsgType() == 33 && msgInfo.getIsGroup() == 1 && executeGRelation != null) { // a new group notice
					executeGRelation.updateGroupNotice(false, room, msgInfo.getMsgContent(), msgInfo.getSenderId(), msgInfo.getMsgTime());
				}
				// existMessage records that a message was stored. Missing groups and senders are
				// put with their id as both key and value, so repeats collapse into one entry.
				if (existsCheckMap != null) {
					existsCheckMap.existMessage = true;
					if (msgInfo.getIsGroup() == 1 && executeGRelation != null
							&& executeGRelation.searchGRelationInfo(room) == null) {
						existsCheckMap.existsGroup.put(room, room);
					}
					// My own id and empty sender ids are never collected.
					if (!isMine && !TextUtils.isEmpty(msgInfo.getSenderId()) && executeFRelation != null
							&& executeFRelation.searchFriend(msgInfo.getSenderId()) == null) {
						existsCheckMap.existsFriend.put(msgInfo.getSenderId(), msgInfo.getSenderId());
					}
				}
			}
			if (isTransactionLook) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are logged, not rethrown; when this method owns the transaction, the message
			// and the room change roll back together.
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (isTransactionLook) writeDB.endTransaction();
		}
	}

	/**
	 * Restores backed-up messages (those not stored yet) and their rooms, without unread counts.
	 */
	public void backupChatCommit(Context context, ArrayList<MsgInfo> msgList, ARIACipher cipher) {
		SharedPreferences spf = context.getSharedPreferences("TALK", 0);
		// myId decides which one-to-one messages were mine and go to their group id's room.
		String myId = spf.getString("MY_PROFILE_MY_ID", "");
		// One transaction covers the whole list, so a failure part way rolls back every restored
		// message.
		writeDB.beginTransaction();
		try {
			for (MsgInfo msgInfo : msgList) {
				String room = getRoomId(msgInfo, myId);
				// Messages already stored skip the room update, so restoring the same backup twice
				// changes nothing.
				if (room != null && executeMsg.insertMessage(msgInfo, cipher)) {
					// Restored messages never add to the unread count.
					updateRoomByMessage(room, msgInfo, 0);
				}
			}
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Deletes one message and its files in dirPath (named by its id), and shows the room's
	 * newest remaining message.
	 */
	public void deleteMessage(String dirPath, MsgInfo msgInfo, String friendId, int isGroup, ARIACipher cipher) {
		writeDB.beginTransaction();
		try {
			// Message rows are deleted by msg_id, inside the same transaction as the room update.
			executeMsg.deleteMessage(msgInfo.getMsgId());
			// The files are named by the message id, plain and with the _thumb and _ori suffixes.
			if (dirPath != null && msgInfo.getMsgId() != null) {
				FileIOUtil.deleteFile(dirPath, msgInfo.getMsgId());
				FileIOUtil.deleteFile(dirPath, msgInfo.getMsgId() + "_thumb");
				FileIOUtil.deleteFile(dirPath, msgInfo.getMsgId() + "_ori");
			}
			// The room's newest remaining message, or null when none is left.
			MsgInfo last = executeMsg.getLastMessage(friendId, isGroup, cipher);
			ContentValues values = new ContentValues();
			values.put(ChatRoomInfo.COLUMN_LAST_MSG_CONTENT, last == null || last.getMsgContent() == null ? "" : last.getMsgContent());
			// With no message left, the content empties and the type falls back to 1, but the last
			// date stays, so the room keeps its place in the date-ordered list.
			values.put(ChatRoomInfo.COLUMN_MSG_TYPE, last == null ? 1 : last.getMsgType());
			if (last != null) {
				values.put(ChatRoomInfo.COLUMN_LAST_MSG_DATE, last.getMsgTime());
			}
			writeDB.update(ChatRoomInfo.TABLE_NAME, values, ROOM_WHERE, roomArgs(friendId, isGroup));
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * After the room's messages are deleted: no newest message, nothing unread.
	 */
	public void clearChatInfo(String friendId, int isGroup) {
		// The last date and the room's settings are kept; only the content, unread count and type
		// are reset.
		ContentValues values = new ContentValues();
		values.put(ChatRoomInfo.COLUMN_LAST_MSG_CONTENT, "");
		values.put(ChatRoomInfo.COLUMN_RECEIVE_MSG_COUNT, 0);
		values.put(ChatRoomInfo.COLUMN_MSG_TYPE, 1);
		writeDB.update(ChatRoomInfo.TABLE_NAME, values, ROOM_WHERE, roomArgs(friendId, isGroup));
	}

	/**
	 * No catch here, so a failed delete rolls back when this method owns the transaction and the
	 * exception goes on to the caller.
	 */
	public void deleteChatRoomInfo(String friendId, int isGroup, boolean isTransactionLook) {
		if (isTransactionLook) writeDB.beginTransaction();
		try {
			writeDB.delete(ChatRoomInfo.TABLE_NAME, ROOM_WHERE, roomArgs(friendId, isGroup));
			if (isTransactionLook) writeDB.setTransactionSuccessful();
		} finally {
			if (isTransactionLook) writeDB.endTransaction();
		}
	}

	private void updateRoom(boolean isTransactionLook, String friendId, int isGroup, ContentValues values) {
		if (isTransactionLook) writeDB.beginTransaction();
		try {
			// A null friendId updates every room row. The single-room setters below turn null into
			// "", so only updateWallPaper can reach this branch.
			if (friendId == null) {
				writeDB.update(ChatRoomInfo.TABLE_NAME, values, null, null);
			} else {
				writeDB.update(ChatRoomInfo.TABLE_NAME, values, ROOM_WHERE, roomArgs(friendId, isGroup));
			}
			if (isTransactionLook) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			if (isTransactionLook) writeDB.endTransaction();
		}
	}

	public void clearChatReceiveCount(boolean isTransactionLook, String friendId, int isGroup) {
		ContentValues values = new ContentValues();
		values.put(ChatRoomInfo.COLUMN_RECEIVE_MSG_COUNT, 0);
		// A null id becomes "", which matches only a row whose friend_id is empty and never every
		// room.
		updateRoom(isTransactionLook, friendId == null ? "" : friendId, isGroup, values);
	}

	public void updateChatRoomName(boolean isTransactionLook, String friendId, int isGroup, String roomName) {
		ContentValues values = new ContentValues();
		values.put(ChatRoomInfo.COLUMN_CHANGE_ROOM_NAME, roomName);
		updateRoom(isTransactionLook, friendId == null ? "" : friendId, isGroup, values);
	}

	public void updateDelete(boolean isTransactionLook, String friendId, int isGroup, int isDelete) {
		ContentValues values = new ContentValues();
		values.put(ChatRoomInfo.COLUMN_IS_DELETE, isDelete);
		updateRoom(isTransactionLook, friendId == null ? "" : friendId, isGroup, values);
	}

	public void updateIsAlertOff(boolean isTransactionLook, String friendId, int isGroup, int isAlertOff) {
		ContentValues values = new ContentValues();
		values.put(ChatRoomInfo.COLUMN_IS_ALARM_OFF, isAlertOff);
		updateRoom(isTransactionLook, friendId == null ? "" : friendId, isGroup, values);
	}

	/**
	 * type 0 background colour, 1 pattern, 2 picture path, 3 clears all three; a null friendId
	 * applies to every room.
	 */
	public void updateWallPaper(boolean isTransactionLook, String friendId, int isGroup, int type, String value) {
		ContentValues values = new ContentValues();
		switch (type) {
		case 0:
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_COLOR, value);
			break;
		case 1:
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_PATTERN, value);
			break;
		case 2:
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_URL, value);
			break;
		// Any type other than 0, 1 or 2 resets the colour and pattern to "none" and the picture
		// path to empty.
		default:
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_COLOR, "none");
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_PATTERN, "none");
			values.put(ChatRoomInfo.COLUMN_BACKGROUND_URL, "");
			break;
		}
		// friendId is passed as given, so a null id applies the wallpaper to all rooms.
		updateRoom(isTransactionLook, friendId, isGroup, values);
	}

	/**
	 * The server's send, receive and read counts of one message.
	 */
	public void updateMessageReadState(String msgId, int sendCount, int receiveCount, int readCount) {
		// Only the message row is updated, through ExecuteMsgInfo; the room row is left unchanged.
		executeMsg.updateMessageReceiveState(true, msgId, sendCount, receiveCount, readCount);
	}
}
