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
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Chat rooms (D jobs) against the backend replacement; the other users are Peers driven through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/** A message while no room is open comes by push; its notification opens the room; my answer is delivered, then read. */
	@Test
	public void pushOpensRoomAndAnswerIsDeliveredThenRead() throws Exception {
		AppHost host = Chats.host();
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
		host.back();
	}

	/** In a group my message counts its unread members down as they read; a member leaving shows in the room. */
	@Test
	public void groupCountsFallAsMembersReadAndLeavingShows() throws Exception {
		AppHost host = Chats.host();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer("1012345678", "Bob");
		Peer carol = new Peer("1087654321", "Carol");
		String group = bob.group("Trip", Chats.myId(host), carol.id);
		bob.say(group, "1", "hi all");

		host.start(shadowOf(Chats.notification(host).contentIntent).getSavedIntent());
		final Activity room = host.follow(5000);
		Chats.await(host, 5000, () -> Chats.row(room, "hi all"));
		Chats.say(host, room, "hello group");
		Chats.await(host, 5000, () -> "2".equals(Chats.count(room, "hello group")));
		bob.take(true);
		Chats.await(host, 12000, () -> "1".equals(Chats.count(room, "hello group")));
		carol.leave(group);
		Chats.await(host, 12000, () -> Chats.row(room, "[Carol] left the chat."));
		host.back();
	}

	/** Error path: a message to a user who has left the service is refused (-507) and the room says so. */
	@Test
	public void messageToUserWhoLeftIsRefused() throws Exception {
		AppHost host = Chats.host();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer("1012345678", "Bob");
		bob.say(Chats.myId(host), "2", "bye");
		host.start(shadowOf(Chats.notification(host).contentIntent).getSavedIntent());
		final Activity room = host.follow(5000);
		bob.post("1035", TalkMakePacket.make1035(bob.session, "1", "", ""));

		Chats.say(host, room, "where are you?");
		String expected = room.getString(R.string.exception_id_not_exist);
		Chats.await(host, 5000, () -> Chats.dialogShows(expected));
		host.back();
	}
}
