/*
 * Covers both directions of moving a friend list by serial number. Export taps the settings row,
 * catches the share intent, reads the attached file and takes the serial from the share text. A
 * second account then redeems the serial with a direct packet post and expects the friend in its
 * list. Import gets a serial from the server for one account's list, signs up a new user, enters
 * the serial on ContactsImportActivity and waits until the friend is in the local friend table.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.ContactsImportActivity;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** The friend list leaves by serial (1260) and comes in by serial (1265). */
@RunWith(RobolectricTestRunner.class)
public class SettingFriendsViewTest {

	private final AppHost host = new AppHost();

	@Test
	public void exportSharesListAndSerial() throws Exception {
		// The signed-up user gets a friend whose name the exported file is expected to contain.
		host.signUpWithFriend("2025550118", "2025550119");
		Activity settings = host.start(new Intent(host.app, SettingActivity.class));
		host.click(settings, R.id.ll_setting_friends_export);
		// peek looks for the share without consuming it, so the following get still returns it.
		host.waitFor("the share", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		Intent share = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(new String(Files.readAllBytes(new File(files.get(0).getPath()).toPath()), "UTF-8").contains("Bob"));

		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The serial is the text after the last newline with dashes removed; for example, a last
		// line of AB12-CD34 gives AB12CD34.
		String serial = text.substring(text.lastIndexOf('\n') + 1).replace("-", "");
		String[] carol = host.register("2025550120", "Carol");
		// ret_code is compared with 1L because json-simple parses JSON integers as Long.
		assertEquals(1L, AppHost.post("1265", TalkMakePacket.make1265(carol[1], serial), carol[1]).get("ret_code"));
		JSONArray carols = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(carol[1]), carol[1]).get("friend_list");
		assertEquals("Bob", ((JSONObject) carols.get(0)).get("nick_name"));
	}

	@Test
	public void importBySerialBringsFriends() {
		String[] bob = host.register("2025550121", "Bob");
		String[] carol = host.register("2025550122", "Carol", "2025550121");
		// Bob's number was given when Carol registered, and the serial issued for Carol's list is
		// what should bring Bob to the new user.
		String serial = (String) AppHost.post("1260", TalkMakePacket.make1260(carol[1]), carol[1]).get("serial_number");
		host.signUp("2025550123", "Alice");
		Activity settings = host.start(new Intent(host.app, SettingActivity.class));
		host.click(settings, R.id.ll_setting_friends_import);
		Activity importer = host.until(ContactsImportActivity.class, settings);
		host.type(importer, R.id.et_edit_serial, serial);
		host.click(importer, R.id.btn_serial_check);
		// Success is polled for by searching the friend relation table for Bob's id.
		host.waitFor("Bob a friend", () -> ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation().searchFriend(bob[0]) != null);
	}
}
