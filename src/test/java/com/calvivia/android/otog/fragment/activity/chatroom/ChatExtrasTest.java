/*
 * Covers three chat extras on a device signed up on a Chinese SIM. Shares from other apps are sent
 * straight to the app's share activity and must reach the room picker with their paths and kind;
 * one photo goes all the way to a group room and is downloaded back from the peer's side. Chosen
 * font size and wallpaper are checked in preferences and in the room's views. System messages of
 * types 55 and 56 must start the screen or address they name when tapped.
 */
package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.ChatWallPaperSetActivity;
import com.calvivia.android.otog.fragment.activitys.DeviceSharedListActivity;
import com.calvivia.android.otog.fragment.activitys.ImageSelectConfigActivity;
import com.calvivia.android.otog.fragment.activitys.InboundNumberSettingActivity;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.fragment.activitys.MoreActivity;
import com.calvivia.android.otog.fragment.activitys.MyInfoLogInActivity;
import com.calvivia.android.otog.fragment.activitys.QNAListActivity;
import com.calvivia.android.otog.fragment.activitys.RateCountrySelect;
import com.calvivia.android.otog.fragment.activitys.VoiceQuality;
import com.calvivia.android.otog.fragment.activitys.settings.SettingActivity;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Chat extras: sharing into a room, the room's look, system messages that link to screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

	/** A gallery shares a photo to the app: the room picked from my rooms (a group) sends it to Bob. */
	@Test
	public void sharedPhotoIsSentToThePickedRoom() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		// Bob creates a group with the user and writes in it with is_group "1", so the device gets
		// a group room.
		bob.say(bob.group("Trip", Chats.myId(host)), "1", "share something");
		// Opening the notification brings the group room onto the device before the share; closing
		// it returns to the main screen.
		Chats.openNotification(host);
		Chats.close(host);

		File photo = new File(host.app.getExternalFilesDir(null), "shared.jpg");
		// 320 by 240, so the width decoded at the end shows the photo arrived at full size.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		Activity picker = roomPicker(host, share);
		ListView list = picker.findViewById(R.id.lv_device_shared_list);
		// Waits until position 1 exists, since that row is clicked next.
		host.waitFor("my rooms", () -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		// Picking the room opens it, and the room then opens the image config screen.
		Activity config = host.until(ImageSelectConfigActivity.class, host.until(TalkChatRoomActivity.class, picker));
		host.click(config, R.id.btn_is_config_ok);
		// The config screen finishes once the photo has been copied.
		host.waitFor("the copied photo", config::isFinishing);
		host.back();

		List<JSONObject> got = new ArrayList<JSONObject>();
		// addAll returns true only when it added something, so the wait ends at the first
		// non-empty take; take(true) also marks the messages read.
		host.waitFor("the photo at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("5", got.get(0).get("msg_type"));
		byte[] file = Peer.download((String) got.get(0).get("msg_id"));
		// Width 320 means the original photo came back, not a smaller copy.
		assertEquals(320, BitmapFactory.decodeByteArray(file, 0, file.length).getWidth());
		Chats.close(host);
	}

	/** A gallery shares two JPEG photos at once: the app offers my rooms for both. */
	@Test
	public void sharedJpegPhotosOpenTheRoomPicker() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345679", "Amy");

		ArrayList<Uri> photos = new ArrayList<Uri>();
		for (String name : new String[] { "one.jpg", "two.jpg" }) {
			File photo = new File(host.app.getExternalFilesDir(null), name);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			photos.add(Uri.fromFile(photo));
		}
		// Two file Uris go in one list under EXTRA_STREAM, as ACTION_SEND_MULTIPLE expects.
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
		Activity picker = roomPicker(host, share);
		// The picker gets the shares as path strings in its own intent.
		ArrayList<String> paths = picker.getIntent().getStringArrayListExtra("INTENT_SHARED_PATH_LIST");
		assertEquals(2, paths.size());
		// Order is kept: the second Uri's path is second.
		assertEquals(photos.get(1).getPath(), paths.get(1));
	}

	/** A file manager shares a video by its file address: the room picker takes it as a video. */
	@Test
	public void sharedVideoFileIsOfferedAsAVideo() {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345679", "Amy");
		// Only the file address and the type reach the app; the clip itself is never written.
		Uri video = Uri.fromFile(new File(host.app.getExternalFilesDir(null), "clip.mp4"));
		Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
		Activity picker = roomPicker(host, share);
		assertTrue(picker.getIntent().getBooleanExtra("INTENT_SHARED_IS_VIDEO", false));
	}

	/** Sends the share to the activity of the app that takes it, as Android's chooser does, and returns the room picker it opens. */
	private static Activity roomPicker(AppHost host, Intent share) {
		// Takes the first activity that resolves the share and makes the intent explicit for it,
		// as picking that app in the chooser would.
		share.setClassName(host.app, host.app.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);
		return host.until(DeviceSharedListActivity.class, host.start(share));
	}

	/** Settings: font size and wallpaper colour and pattern are stored and the room shows them. */
	@Test
	public void chosenFontAndWallpaperShowInTheRoom() throws Exception {
		AppHost host = new AppHost();
		// One message from Bob gives the device a room; opening and closing it leaves the main
		// screen showing.
		Chats.bobSays(host, "how does it look?");
		Chats.openNotification(host);
		Activity main = Chats.close(host);

		// The third right title-bar button leads to More, whose setting row leads to Settings.
		host.click(main, R.id.ll_cm_title_bar_right_3);
		Activity more = host.until(MoreActivity.class, main);
		host.click(more, R.id.ll_more_setting);
		Activity settings = host.until(SettingActivity.class, more);
		host.click(settings, R.id.ll_setting_chatroom_font);
		// The latest dialog is the font-size list that the row opened.
		ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_font_size);
		sizes.performItemClick(null, 3, 3); // very large
		host.dialogOk();
		pick(host, settings, R.id.ll_setting_chatroom_color, 2); // "cbeab0"
		pick(host, settings, R.id.ll_setting_chatroom_pattern, 1); // "pattern_etc_01"
		SharedPreferences talk = host.app.getSharedPreferences("TALK", 0);
		// The stored font size is the list position picked, 3.
		assertEquals(3, talk.getInt("FONT_SIZE", -1));
		assertEquals("cbeab0", talk.getString("WALL_PAPER_COLOR", null));
		assertEquals("pattern_etc_01", talk.getString("WALL_PAPER_PATTERN", null));

		main = Chats.close(host);
		ListView rooms = main.findViewById(R.id.lv_chatlist_list);
		// Exactly one row beyond the header views: the room with Bob.
		host.waitFor("the room", () -> rooms.getAdapter().getCount() == rooms.getHeaderViewsCount() + 1);
		// The position equal to the header count is the first room row.
		rooms.performItemClick(null, rooms.getHeaderViewsCount(), 0);
		Activity room = host.until(TalkChatRoomActivity.class, main);
		host.waitFor("Bob's message", () -> Chats.row(room, "how does it look?") != null);
		// Colour cell 2 shows as the select_background_2 colour behind the room's centre.
		assertEquals(room.getResources().getColor(R.color.select_background_2),
				((ColorDrawable) room.findViewById(R.id.activity_chatroom_center).getBackground()).getColor());
		// Pattern cell 1 is drawn from pattern_bitmap_01 behind rl_key.
		assertEquals(R.drawable.pattern_bitmap_01, shadowOf(room.findViewById(R.id.rl_key).getBackground()).getCreatedFromResId());
		TextView text = Chats.row(room, "how does it look?").findViewById(R.id.tv_chatroom_msg_text);
		// Font size 3 maps to the extra-large dimension; the 0.01 delta absorbs float rounding.
		assertEquals(room.getResources().getDimension(R.dimen.chat_msg_font_size_extra_large), text.getTextSize(), 0.01);
		Chats.close(host);
	}

	/** Opens the wallpaper grid from a settings row, picks a cell and applies it. */
	private static void pick(AppHost host, Activity settings, int row, int cell) {
		host.click(settings, row);
		Activity grid = host.until(ChatWallPaperSetActivity.class, settings);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gv_wallpaper_select);
		// Position and id are both the cell index.
		cells.performItemClick(null, cell, cell);
		host.click(grid, R.id.btn_common_bottom_right);
		host.back();
	}

	/** Messages of type 55 (temp_1 names a screen) and 56 (a URL) open what they name when tapped. */
	@Test
	public void systemMessagesOpenTheScreensTheyName() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		// Each row pairs a temp_1 value with the screen it should open; null marks a URL, sent as
		// type 56.
		Object[][] table = { { "1", MyInfoLogInActivity.class }, { "2", MyInfoLogInActivity.class }, { "3", VoiceQuality.class },
				{ "4", QNAListActivity.class }, { "5", RateCountrySelect.class }, { "6", InboundNumberSettingActivity.class },
				{ "http://www.example.com/event", null } };
		for (Object[] t : table) {
			String type = t[1] == null ? "56" : "55";
			// The table value goes into the temp_1 slot with "open" after it; each content is
			// unique, so its row can be found later.
			bob.post("1300", TalkMakePacket.make1300(bob.session, "notice " + t[0], type, Chats.myId(host), "2", (String) t[0], "open",
					null, null, null, null, null, null, null, null, null, "c" + System.nanoTime()));
		}
		Activity room = Chats.openNotification(host);
		for (Object[] t : table) {
			host.waitFor("notice " + t[0], () -> Chats.row(room, "notice " + t[0]) != null);
			Chats.row(room, "notice " + t[0]).findViewById(R.id.ll_chatroom_msg_view_all).performClick();
			// Gives the tap time to act before the started activity is read.
			host.settle(50);
			if ("2".equals(t[0])) { // no account yet: charging asks to sign in first
				host.dialogOk();
			}
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// tap.
			Intent opened = shadowOf(room).getNextStartedActivity();
			assertNotNull("temp_1 " + t[0], opened);
			if (t[1] == null) {
				// For a URL message the started intent's data must be that URL.
				assertEquals(Uri.parse((String) t[0]), opened.getData());
			} else {
				// For the other rows the started class name is compared.
				assertEquals(((Class<?>) t[1]).getName(), opened.getComponent().getClassName());
			}
		}
		Chats.close(host);
	}
}
