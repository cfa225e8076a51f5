/*
 * Opens the talk database once through TalkSQLiteOpenHelper and builds the per-table executors
 * over the same write and read handles. It then offers compound operations that touch several of
 * those executors at once. Each compound method takes an isTransactionLook flag: when true it
 * begins, marks and ends its own transaction on writeDB; when false it adds no transaction of its
 * own, so a caller can group calls between writeLockStart and writeLockFailEnd. Exceptions are
 * logged and swallowed, so a failed step leaves the transaction unmarked and SQLite rolls it back
 * when it ends. The relationMap, when present, is refreshed from the database after relation rows
 * change.
 */
package com.calvivia.android.otog.db.talk;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;

import java.io.File;
import java.util.List;

public class TalkSQLiteExecute {
	private TalkSQLiteOpenHelper dbHelper;
	private SQLiteDatabase writeDB;
	private SQLiteDatabase readDB;
	
	private ExecuteFRelationInfo executeFRelation = null;
	private ExecuteGRelationInfo executeGRelation = null;
	private ExecuteChatRoomInfo executeChatRoom = null;
	private ExecuteMsgInfo executeMsg = null;
	private ExecuteEmoticon executeEmoticon = null;
	private RelationMap relationMap = null;
	
	/**
	 * If opening fails, the SQLiteException is logged and rethrown, so no helper is built with a null
	 * database.
	 */
	public TalkSQLiteExecute(Context context, RelationMap relationMap) {
		dbHelper = new TalkSQLiteOpenHelper(context);
		try{
			writeDB = dbHelper.getWritableDatabase();
			readDB = dbHelper.getReadableDatabase();
		}catch(SQLiteException e){
			// The databases cannot be used when they cannot be opened.
			Log.e("OV_GLOBAL", e.toString(), e);
			throw e;
		}
		this.relationMap = relationMap;
		// Construction order matters: the friend executor exists before the group executor that
		// takes it, is then handed the group executor through the setter so each can reach the
		// other, and the chat room executor comes after both plus the message executor it needs.
		executeFRelation = new ExecuteFRelationInfo(writeDB, readDB, context, relationMap);
		executeGRelation = new ExecuteGRelationInfo(writeDB, readDB, context, executeFRelation, relationMap);
		executeFRelation.setExecuteGRelationInfo(executeGRelation);
		executeMsg = new ExecuteMsgInfo(writeDB, readDB);
		executeChatRoom = new ExecuteChatRoomInfo(writeDB, readDB, executeFRelation, executeGRelation, executeMsg, relationMap);
		executeEmoticon = new ExecuteEmoticon(writeDB, readDB);
	}
	
	/**
	 * Closes write handle, read handle, then helper; each field is nulled after closing, so a
	 * repeated call skips it.
	 */
	public void close(){
		try {
		     if(writeDB != null){
		      writeDB.close();
		      writeDB = null;
		     }
		     if(readDB != null){
		      readDB.close();
		      readDB = null;
		     }
		     if(dbHelper != null){
		      dbHelper.close();
		      dbHelper = null;
		     }
		    } catch(Exception e) {
		    	Log.e("OV_GLOBAL", e.toString(), e);
		    }
	}
	
	/**
	 * Opens a caller-driven transaction for use with methods called with isTransactionLook false;
	 * writeDB.beginTransaction nests, so a compound method called with true inside it joins this
	 * outer transaction.
	 */
	public void writeLockStart(){
		writeDB.beginTransaction();
	}
	
	/**
	 * Only marks success; nothing is written until writeLockFailEnd ends the transaction.
	 */
	public void writeLockCommit(){
		writeDB.setTransactionSuccessful();
	}
	
	/**
	 * Ends the transaction in every case: it commits when writeLockCommit ran before it, and rolls
	 * back otherwise.
	 */
	public void writeLockFailEnd(){
		writeDB.endTransaction();
	}

	public ExecuteFRelationInfo getExecuteFRelation() {
		return executeFRelation;
	}

	public ExecuteGRelationInfo getExecuteGRelation() {
		return executeGRelation;
	}

	public ExecuteChatRoomInfo getExecuteChatRoom() {
		return executeChatRoom;
	}

	public ExecuteMsgInfo getExecuteMsg() {
		return executeMsg;
	}

	public ExecuteEmoticon getExecuteEmoticon() {
		return executeEmoticon;
	}
	
	/**
	 * Sets each listed message's read state, then clears the room's receive count; an empty list
	 * only clears the count, and any exception skips the success mark so the whole batch rolls
	 * back.
	 */
	public void updateReadMessage(boolean isTransactionLook, String friendId, int isGroup, List<String> arrMessageId, int isRead){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			for(int i=0; i<arrMessageId.size(); i++){
				executeMsg.updateMessageReadState(false, arrMessageId.get(i), isRead);
			}
			executeChatRoom.clearChatReceiveCount(false, friendId, isGroup);
			
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    }
	}
	
	/**
	 * Single-message form of the list variant, with the same order and rollback.
	 */
	public void updateReadMessage(boolean isTransactionLook, String friendId, int isGroup, String messageId, int isRead){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			executeMsg.updateMessageReadState(false, messageId, isRead);
			executeChatRoom.clearChatReceiveCount(false, friendId, isGroup);
			
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
		   	if(isTransactionLook)writeDB.endTransaction();
		}
	}
	
	/**
	 * The group relation is always marked deleted with value 1, while isGroup only steers the chat
	 * room delete and the relationMap refresh.
	 */
	public void gRelationInfoDelete(Context context, boolean isTransactionLook, String relationId, int isGroup){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			executeChatRoom.deleteChatRoomInfo(relationId, isGroup, false);
			executeGRelation.updateDeleteGRelationInfo(context, false, relationId, 1);
			updateRelationMap(relationId, isGroup);
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    }
	}
	
	/**
	 * Returns false when any step throws. With isTransactionLook false, true only means no
	 * exception occurred here; the caller's transaction can still roll back.
	 */
	public boolean deleteChatRoom(Context context, String relationId, int isGroup, boolean isTransactionLook){
		boolean result = true;
		String cpath;
		String filePath;
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			// For isGroup 2 with relationId "42" the path ends in chatroom/S_42; for isGroup 1 it
			// ends in chatroom/G_42.
			cpath = String.format("%s_%s", (isGroup == 2? "S":"G"), relationId);
			filePath = FileIOUtil.getDefaultDiskCachePath(context, "chatroom" + File.separator + cpath);
			
			// This delete runs before the database steps, so it happens even when a later step
			// fails.
			FileIOUtil.deleteFile(filePath);
			executeMsg.deleteMessages(relationId, isGroup);
			executeChatRoom.deleteChatRoomInfo(relationId, isGroup, false);
			
			// Only group rooms (isGroup 1) also lose their group row; friend rows are left in
			// place.
			if(isGroup == 1){
				executeGRelation.deleteGroup(relationId, false);
			}
			
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	    	result = false;
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    	// Directory removal waits until the transaction has ended, and is skipped when a step
	    	// threw.
	    	if(result){
				cpath = String.format("%s_%s", (isGroup == 1? "G":"S"), relationId);
				filePath = FileIOUtil.getDefaultDiskCachePath(context, "chatroom" + File.separator + cpath);
				FileIOUtil.removeDirs(filePath);
			}
	    }
		
		return result;
	}
	
	/**
	 * Deletes the messages and clears the room's info but keeps the room itself; on success the
	 * room's cache directory is removed, G_ prefixed for isGroup 1 and S_ for any other value.
	 */
	public boolean clearChatMessage(Context context, String relationId, int isGroup, boolean isTransactionLook){
		boolean result = true;
		
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			executeMsg.deleteMessages(relationId, isGroup);
			executeChatRoom.clearChatInfo(relationId, isGroup);
			
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	    	result = false;
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    	if(result){
				String cpath = String.format("%s_%s", (isGroup == 1? "G":"S"), relationId);
				String filePath = FileIOUtil.getDefaultDiskCachePath(context, "chatroom" + File.separator + cpath);
				FileIOUtil.removeDirs(filePath);
	    	}
	    }
		
		return result;
	}
	
	public void updateDelete(Context context, boolean isTransactionLook, String relationId, int isGroup, int isDelete){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			// isGroup 2 updates the friend table; every other value, not just 1, goes to the group
			// table.
			if(isGroup == 2){
				executeFRelation.updateDeleteFRelationInfo(context, false, relationId, isDelete);
			}else{
				executeGRelation.updateDeleteGRelationInfo(context, false, relationId, isDelete);
			}
			executeChatRoom.updateDelete(false, relationId, isGroup, isDelete);
			updateRelationMap(relationId, isGroup);
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    }
	}
	
	/**
	 * Reads the row back after the writes so the in-memory map matches the stored flags; isGroup 1
	 * reads the group table and any other value the friend table. Does nothing when no map was
	 * supplied.
	 */
	private void updateRelationMap(String relationId, int isGroup){
		if(relationMap != null){
			Object relation = (isGroup == 1 ? 
					executeGRelation.searchGRelationInfo(relationId) : executeFRelation.searchFriend(relationId));
			relationMap.updateRelaionInfo(relationId, isGroup, relation);
		}
	}
	
	public void updateIsAlertOff(Context context, boolean isTransactionLook, String relationId, int isGroup, int isAlertOff){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			if(isGroup == 2){
				executeFRelation.updateIsAlertOff(false, relationId, isAlertOff);
			}else{
				executeGRelation.updateIsAlertOff(false, relationId, isAlertOff);
			}
			executeChatRoom.updateIsAlertOff(false, relationId, isGroup, isAlertOff);
			updateRelationMap(relationId, isGroup);
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	
	    	// Sent in finally and before the transaction ends, so the broadcast goes out whether
	    	// or not the update succeeded.
	    	Intent intent = new Intent();
	    	intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
	    	context.sendBroadcast(intent);
	    	
	    	if(isTransactionLook)writeDB.endTransaction();
	    }
	}
	
	
	/**
	 * Unlike updateDelete and updateIsAlertOff, this leaves the chat room row untouched.
	 */
	public void updateIsBlock(boolean isTransactionLook, String relationId, int isGroup, int isBlock){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			if(isGroup == 2){
				executeFRelation.updateIsBlock(false, relationId, isBlock);
			}else{
				executeGRelation.updateIsBlock(false, relationId, isBlock);
			}
			updateRelationMap(relationId, isGroup);
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    }
	}
	
	/**
	 * Empties ten tables in one transaction; an exception on any delete rolls back the deletes
	 * done so far. Always uses its own transaction, with no isTransactionLook flag.
	 */
	public void removeAllData(){
		try{
			writeDB.beginTransaction();
			
			writeDB.delete("renewal_chat_room_info", null, null);
			writeDB.delete("renewal_contact_info", null, null);
			writeDB.delete("renewal_friend_info", null, null);
			writeDB.delete("renewal_group_info", null, null);
			writeDB.delete("renewal_group_user_info", null, null);
			writeDB.delete("renewal_message_info", null, null);
			writeDB.delete("renewal_country_place_info", null, null);
			writeDB.delete("renewal_emoticon_tab_info", null, null);
			writeDB.delete("renewal_emoticon_item_info", null, null);
			writeDB.delete("renewal_emoticon_history_info", null, null);
			
			writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	writeDB.endTransaction();
	    }
	}
	
	/**
	 * Counts only what the friend executor reports; no group count is added.
	 */
	public int getGFNewCount(){
		int count = executeFRelation.getNewFriendCount();
		
		return count;
	}
	
	/**
	 * Runs the friend and group release updates as one unit, so a failure in the group step also
	 * rolls back the friend step.
	 */
	public void updateRelationInfoReleaseNew(Context context, boolean isTransactionLook){
		if(isTransactionLook)writeDB.beginTransaction();
		try{
			executeFRelation.updateFRelationInfoReleaseNew(false);
			executeGRelation.updateGRelationInfoReleaseNew(false);
			
			if(isTransactionLook)writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	if(isTransactionLook)writeDB.endTransaction();
	    }
	}
	
	/**
	 * Clears the five friend, group, group user, chat room and message tables, and keeps the
	 * contact, country place and emoticon tables that removeAllData would also clear.
	 */
	public void removeRoamingData(){
		try{
			writeDB.beginTransaction();
			
			writeDB.delete("renewal_friend_info", null, null);
			writeDB.delete("renewal_group_info", null, null);
			writeDB.delete("renewal_group_user_info", null, null);
			writeDB.delete("renewal_chat_room_info", null, null);
			writeDB.delete("renewal_message_info", null, null);
			
			writeDB.setTransactionSuccessful();
	    } catch(Exception e) {
	        Log.e("OV_GLOBAL", e.toString(), e);
	    } finally {
	    	writeDB.endTransaction();
	    }
	}
}
