package com.calvivia.android.otog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;

/**
 * On a US SIM the app registers with GCM; its token reaches the server (1110), which pushes a friend's
 * message to the closed app through it; the notification opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void messageToTheClosedAppComesByGcmPushAndItsNotificationOpensTheRoom() throws Exception {
		AppHost host = new AppHost();
		SharedPreferences talk = host.signUp("2025550136", "Alice").getSharedPreferences("TALK", Context.MODE_PRIVATE);
		host.waitFor("token sent", () -> talk.getBoolean("PUSH_TOKEN_SEND", false));
		host.home();
		new Peer(host, "2025550137", "Bob").say(Chats.myId(host), "2", "hello Alice");

		Activity room = Chats.openNotification(host);
		assertTrue(room instanceof TalkChatRoomActivity);
		host.waitFor("Bob's message", () -> Chats.row(room, "hello Alice") != null);
	}
}
