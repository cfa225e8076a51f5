package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Chat rooms (D jobs) against the backend replacement; the other users are Peers driven through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/** A message while no room is open comes by push; its notification opens the room; my answer is delivered, then read, as its state shows. */
	@Test
	public void pushOpensRoomAndAnswerIsDeliveredThenRead() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		bob.say(Chats.myId(host), "2", "hello Amy");

		Activity room = Chats.openNotification(host);
		assertTrue(room instanceof TalkChatRoomActivity);
		host.waitFor("Bob's message", () -> Chats.row(room, "hello Amy") != null);
		Chats.say(host, room, "hi Bob");
		host.waitFor("1 unread", () -> Chats.count(room, "hi Bob", "1"));
		assertEquals("hi Bob", bob.take(true).get(0).get("msg_content"));
		host.waitFor("read by Bob", () -> Chats.count(room, "hi Bob", " "));
		Chats.row(room, "hi Bob").findViewById(R.id.ll_right_state).performClick(); // its delivery state (1333)
		host.waitFor("Bob's read time", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_read).getVisibility() == View.VISIBLE);
		Chats.close(host);
	}

	/** In a group my message counts its unread members down as they read; a member leaving shows in the room. */
	@Test
	public void groupCountsFallAsMembersReadAndLeavingShows() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		Peer carol = new Peer(host, "2025550102", "Carol");
		String group = bob.group("Trip", Chats.myId(host), carol.id);
		bob.say(group, "1", "hi all");

		Activity room = Chats.openNotification(host);
		host.waitFor("Bob's message", () -> Chats.row(room, "hi all") != null);
		Chats.say(host, room, "hello group");
		host.waitFor("2 unread", () -> Chats.count(room, "hello group", "2"));
		bob.take(true);
		host.waitFor("1 unread", () -> Chats.count(room, "hello group", "1"));
		carol.leave(group);
		host.waitFor("Carol has left", () -> Chats.row(room, "[Carol] left the chat.") != null);
		Chats.close(host);
	}

	/** Error path: a message to a user who has left the service is refused (-507) and the room says so. */
	@Test
	public void messageToUserWhoLeftIsRefused() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		bob.say(Chats.myId(host), "2", "bye");
		Activity room = Chats.openNotification(host);
		bob.post("1035", TalkMakePacket.make1035(bob.session, "1", "", ""));

		Chats.say(host, room, "where are you?");
		String refused = room.getString(R.string.exception_id_not_exist);
		host.waitFor("the refusal", () -> refused.equals(AppHost.dialogText()));
		Chats.close(host);
	}
}
