/*
 * Mutable holder for a media message being sent: its record, file and thumbnail paths, receiver,
 * group flag (default 1) and cancel flag.
 */
package com.calvivia.android.otog.utils.socket.chat;

import com.calvivia.android.otog.db.talk.MsgInfo;

public class ChatSendingMediaData {
	public MsgInfo msgInfo = null;
	public String filePath = null;
	public String thumbPath = null;
	public boolean isCancel = false;
	
	/**
	 * 대화상대(그룹 ID/상대방 USER_ID)
	 */
	public String receiveId = null;
	
	public int isGroup = 1;
	
}
