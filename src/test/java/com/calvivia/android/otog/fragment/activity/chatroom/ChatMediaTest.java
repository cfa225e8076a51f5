package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;

/** Media in a room (D4): a photo taken from the room's menu is uploaded to the file server and sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

	@Test
	public void photoFromCameraIsUploadedAndSent() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		bob.say(Chats.myId(host), "2", "send a photo");
		Activity room = Chats.openNotification(host);

		host.click(room, R.id.sat_main);
		host.settle(500);
		((ViewGroup) room.findViewById(R.id.sm_chatroom_single_menu)).getChildAt(2).performClick(); // camera
		host.settle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_media_image).performClick();
		// The camera app's part: it writes the photo where the room asked, then answers.
		Intent camera = shadowOf(room).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		host.answer(Activity.RESULT_OK, new Intent());

		List<JSONObject> got = new ArrayList<JSONObject>();
		host.waitFor("the photo at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("5", got.get(0).get("msg_type"));
		byte[] file = Peer.download((String) got.get(0).get("msg_id"));
		assertEquals(640, BitmapFactory.decodeByteArray(file, 0, file.length).getWidth());
		Chats.close(host);
	}
}
