/*
 * Writes one sent and one received text for the same one-to-one room into the talk database. It
 * then checks the room list, the unread counts, message order, that stored text is encrypted, and
 * that committing the send and clearing the room update the rows.
 */
package com.calvivia.android.otog.db.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.aria.ARIACipher;

@RunWith(RobolectricTestRunner.class)
public class ExecuteChatRoomInfoTest {

	@Test
	public void sentAndReceivedMessagesOfOneRoomAreListedAndCounted() {
		Context context = RuntimeEnvironment.getApplication();
		// The own id "me" is saved before the database object is built; it matches the sender of
		// the sent message below.
		context.getSharedPreferences("TALK", 0).edit().putString("MY_PROFILE_MY_ID", "me").commit();
		TalkSQLiteExecute talkSql = new TalkSQLiteExecute(context, new RelationMap());
		ARIACipher cipher = new ARIACipher("0123456789abcdef01234567");

		MsgInfo sent = new MsgInfo("me", 1000L);
		sent.setIsGroup(2);
		sent.setSenderId("me");
		sent.setGroupId("friend");
		sent.setMsgType(1);
		sent.setIsSend(2);
		sent.setMsgContent("hello");
		sent.setMsgTime(1000L);
		// The sent message must be accepted as ready before any server id is known.
		assertEquals(true, talkSql.getExecuteChatRoom().sendMessageReady(true, sent, cipher));

		MsgInfo received = new MsgInfo();
		received.setMsgId("m2");
		received.setIsGroup(2);
		received.setSenderId("friend");
		received.setGroupId("me");
		received.setMsgType(1);
		received.setMsgContent("안녕");
		received.setMsgTime(2000L);
		talkSql.getExecuteChatRoom().receiveMessageCommit(context, true, received, null, "", cipher, null);

		List<ChatRoomInfo> rooms = talkSql.getExecuteChatRoom().getChatRoomInfoAll();
		// Both messages fall into one room keyed by the friend: the sent one names "friend" as its
		// group id, the received one as its sender.
		assertEquals(1, rooms.size());
		assertEquals("friend", rooms.get(0).getFriendId());
		assertEquals("안녕", rooms.get(0).getLastMsgContent());
		assertEquals(1, talkSql.getExecuteChatRoom().receiveMessageCount());
		assertEquals(0, talkSql.getExecuteChatRoom().receiveMessageCount("friend", 2));

		// Newest first: m2 at time 2000 comes before hello at time 1000.
		List<MsgInfo> msgs = talkSql.getExecuteMsg().getMessageItems("friend", 2, -1, true, 20, cipher, context);
		assertEquals(2, msgs.size());
		assertEquals("m2", msgs.get(0).getMsgId());
		assertEquals("안녕", msgs.get(0).getMsgContent());
		assertEquals("hello", msgs.get(1).getMsgContent());

		// The text is stored encrypted.
		Cursor cur = new TalkSQLiteOpenHelper(context).getReadableDatabase()
				.rawQuery("SELECT msg_content FROM renewal_message_info WHERE msg_id = ?", new String[] { "m2" });
		// Read straight from the table, the stored content differs from the plain text yet
		// decrypts to it with the same cipher.
		cur.moveToFirst();
		assertFalse("안녕".equals(cur.getString(0)));
		assertEquals("안녕", cipher.decryptString(cur.getString(0)));
		cur.close();

		// Commits the sent message under server id m1, which the last check finds at index 1.
		talkSql.getExecuteMsg().sendMessageCommit(sent, "m1");
		talkSql.getExecuteChatRoom().clearChatReceiveCount(true, "friend", 2);
		// After the friend's room is cleared, the total unread count is 0 as well.
		assertEquals(0, talkSql.getExecuteChatRoom().receiveMessageCount());
		assertEquals("m1", talkSql.getExecuteMsg().getMessageItems("friend", 2, -1, true, 20, cipher, context).get(1).getMsgId());
		talkSql.close();
	}
}
