package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;

/** Chat rooms (D jobs) against the backend replacement; the other users are Peers driven through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/** A message while no room is open comes by push; its notification opens the room; my answer is delivered, then read. */
	@Test
	public void pushOpensRoomAndAnswerIsDeliveredThenRead() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer("1012345678", "Bob");
		bob.say(Chats.myId(host), "2", "hello Amy");

		host.start(shadowOf(Chats.notification(host).contentIntent).getSavedIntent());
		final Activity room = host.follow(5000);
		assertTrue(room instanceof TalkChatRoomActivity);
		Chats.await(host, 5000, () -> Chats.row(room, "hello Amy"));

		Chats.say(host, room, "hi Bob");
		Chats.await(host, 5000, () -> "1".equals(Chats.count(room, "hi Bob")));
		assertEquals("hi Bob", bob.take(true).get(0).get("msg_content"));
		Chats.await(host, 12000, () -> " ".equals(Chats.count(room, "hi Bob")));
	}
}
