/*
 * Re-registers an already signed-up phone from the same device so the server drops its first
 * session, then saves a profile rename through MyInfoMainActivity and expects the app to recover.
 * A direct 1201 post first confirms that the old session now gets -504. The test then checks that
 * the new name reaches the TALK preferences and that SESSION_ID has changed.
 */
package com.calvivia.android.otog.utils.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.MyInfoMainActivity;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

import stubserver.StubServer;

/** A packet the server answers -504 (session gone) gets a new session (1020) and is sent again. */
@RunWith(RobolectricTestRunner.class)
public class HttpSendTaskTest {

	@Test
	public void lostSessionIsRenewedAndPacketResent() {
		AppHost host = new AppHost();
		String phone = "2025550134";
		SharedPreferences talk = host.signUp(phone, "Alice").getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// Read before the re-registration, so the last assertion can tell the session was
		// replaced.
		String old = talk.getString("SESSION_ID", "");
		// The same device signs up again (as after a reinstall): the server drops the user's sessions.
		String dev = DeviceInfoUtil.getDeviceId(host.app);
		// The session_id from this reply is the session argument of the next two posts.
		String sid = (String) AppHost.post("1061", TalkMakePacket.make1010(dev, phone, "USA", "LT0002", "1"), null).get("session_id");
		AppHost.post("1015", TalkMakePacket.make1015(dev, phone, "USA", StubServer.lastCode(phone)), sid);
		AppHost.post("1000", TalkMakePacket.make1000(dev, phone, "m", "1", "c", "1", "USA", "USA", "LT0002", "Alice", null, "", false), sid);
		// -504L boxes to Long, so this passes only if ret_code is held as a Long.
		assertEquals(-504L, AppHost.post("1201", TalkMakePacket.make1201(old), old).get("ret_code"));

		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		host.type(myInfo, R.id.et_my_profile_name, "Alicia");
		host.click(myInfo, R.id.btn_common_bottom_right);
		// The activity finishing is taken as the sign that the save completed.
		host.waitFor("profile saved", myInfo::isFinishing);
		assertEquals("Alicia", talk.getString("MY_PROFILE_NAME", ""));
		assertNotEquals(old, talk.getString("SESSION_ID", ""));
	}
}
