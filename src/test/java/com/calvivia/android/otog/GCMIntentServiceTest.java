package com.calvivia.android.otog;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** A3: the push token made at start reaches the server (1110), which then addresses the user's pushes to it. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void pushTokenReachesServer() throws Exception {
		AppHost host = new AppHost();
		SharedPreferences talk = host.signUp("2025550136", "Alice").getSharedPreferences("TALK", Context.MODE_PRIVATE);
		host.waitFor("token sent", () -> talk.getBoolean("PUSH_TOKEN_SEND", false));
		String[] bob = host.register("2025550137", "Bob");
		AppHost.post("1252", TalkMakePacket.make1252(bob[1], talk.getString("MY_PROFILE_MY_ID", ""), "1"), bob[1]);
		URL feed = new URL("http://api.example:8000/push/poll?wait=2000&token=" + talk.getString("PUSH_TOKEN", ""));
		String pushes = new Scanner(feed.openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(pushes, pushes.contains("\"M\":\"51\"") && pushes.contains(bob[0]));
	}
}
