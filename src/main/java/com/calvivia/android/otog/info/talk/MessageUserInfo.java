/*
 * Holds one recipient's state for a message: an MSG_STATE_ value, relation info and three
 * timestamps. msgState starts at MSG_STATE_SEND, and the other fields start null or 0.
 */
package com.calvivia.android.otog.info.talk;

import com.calvivia.android.otog.db.talk.FRelationInfo;

public class MessageUserInfo {
	public static final int MSG_STATE_READ = 1;
	public static final int MSG_STATE_SEND = 2;
	public static final int MSG_STATE_RECEIVE = 3;
	public static final int MSG_STATE_BLOCK = 4;
	public static final int MSG_STATE_GROUP_BLOCK = 5;

	public String msgId;
	public String authId;
	public int msgState = MSG_STATE_SEND;
	public FRelationInfo fRelationInfo;

	public long sendTime;
	public long receiveTime;
	public long readTime;

	public MessageUserInfo() {

	}
}
