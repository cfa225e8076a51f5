/*
 * Seven Robolectric tests of media in a room: four send a photo, a held voice recording, a GPS
 * location or a video to Bob, and three have Bob send a picture, a voice clip or a location that
 * Amy opens. Each builds an AppHost, reaches a room through the Chats helpers or through a Peer
 * upload plus a 1300 post, and fakes the platform side (camera reply, microphone source, GPS fix,
 * video metadata). It then waits on the Peer's messages or on the app's views, and each test ends
 * with Chats.close.
 */
package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.maps.MapViewActivity;
import com.calvivia.android.otog.activity.maps.MapViewMarkerActivity;
import com.calvivia.android.otog.fragment.activitys.MediaGalleryActivity;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/**
 * Media in a room: a photo taken from the room's menu or a held voice recording is uploaded to the file
 * server and sent; a picture received opens in the gallery, downloaded, and is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

	@Test
	public void photoFromCameraIsUploadedAndSent() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "send a photo");
		Activity room = Chats.openNotification(host);

		// Index 2 of the satellite menu is the camera; the dialog it opens offers image and movie
		// rows.
		satelliteItem(host, room, 2); // camera
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_media_image).performClick();
		// The camera app's part: it writes the photo where the room asked, then answers.
		Intent camera = shadowOf(room).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The 640-pixel width set here is what the downloaded file is later checked against.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// The room passes the photo's destination as EXTRA_OUTPUT, so the test writes the JPEG
		// there itself, as a camera app would.
		try (OutputStream out = host.app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result intent can be empty because the photo already sits at the location the room
		// chose.
		host.answer(Activity.RESULT_OK, new Intent());

		List<JSONObject> got = new ArrayList<JSONObject>();
		// addAll returns true only when take yields at least one message, so the wait repeats
		// until Bob has something.
		host.waitFor("the photo at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("5", got.get(0).get("msg_type"));
		byte[] file = Peer.download((String) got.get(0).get("msg_id"));
		assertEquals(640, BitmapFactory.decodeByteArray(file, 0, file.length).getWidth());
		// The thumbnail is requested by the same msg_id; at most 400 pixels wide against the
		// photo's 640 shows it is a scaled copy.
		byte[] thumb = Peer.download((String) got.get(0).get("msg_id"), true); // the thumbnail made for it, not the whole photo
		assertTrue(BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth() <= 400);
		Chats.close(host);
	}

	@Test
	public void heldVoiceIsRecordedUploadedAndSent() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "say something");
		Activity room = Chats.openNotification(host);
		// The microphone: 16-bit samples at 8 kHz, given as fast as they are spoken.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// 8 kHz of 16-bit samples is 16000 bytes a second, or 16 bytes a millisecond,
					// so a 3200-byte read sleeps 200 ms and audio arrives in real time.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that sleep cleared, so the recording thread can
					// still see it.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		ShadowChoreographer.setPaused(true); // frames come as the clock moves: the rings pulse endlessly while held
		View button = room.findViewById(R.id.rl_record_voice);
		// The down and up event times of 0 and 2000 ms match the two-second settle between them.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		host.settle(2000); // held for two seconds
		button.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));

		List<JSONObject> got = new ArrayList<JSONObject>();
		host.waitFor("the voice at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("2", got.get(0).get("msg_type"));
		// Two seconds at 16000 bytes a second would be 32000 bytes; the check asks for at least
		// one second's worth.
		assertTrue(Peer.download((String) got.get(0).get("msg_id")).length >= 16000);
		Chats.close(host);
	}

	@Test
	public void receivedPictureOpensInGalleryAndIsSaved() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String fileId = bob.upload(host, jpeg.toByteArray(), "5");
		// The fileId is also the message's id, which is why Chats.row can find the row by it
		// below.
		bob.post("1300", TalkMakePacket.make1300(bob.session, fileId, "5", Chats.myId(host), "2", null, null, null, "/data/" + fileId, null,
				null, null, "640", "480", "640", "480", "c1"));
		// String.valueOf turns a missing EXTRA_TEXT into "null" rather than failing, so other
		// notifications just don't match.
		host.waitFor("the picture's notification says new message", () -> shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()
				.stream().anyMatch(n -> host.app.getString(R.string.cm_title_new_msg).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
		Activity room = Chats.openNotification(host);

		Chats.row(room, fileId).findViewById(R.id.iv_chatroom_msg_img).performClick();
		Activity gallery = host.until(MediaGalleryActivity.class, room);
		// The directory may not exist until the first save, hence the null check on listFiles
		// below.
		File saved = new File(Environment.getExternalStorageDirectory(), "OTO_Global");
		// The click repeats on every poll because a save before the download ends copies nothing;
		// a file with exactly the JPEG's byte count proves the whole picture was saved.
		host.waitFor("the picture saved", () -> { // save copies the picture once it is downloaded
			gallery.findViewById(R.id.btn_download).performClick();
			return saved.listFiles() != null && Arrays.stream(saved.listFiles()).anyMatch(f -> f.length() == jpeg.size());
		});
		Chats.close(host);
	}

	@Test
	public void receivedVoiceIsDownloadedAndPlayed() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		// 16000 zero bytes make one second at 8 kHz 16-bit, matching the "1000" passed in the 1300
		// packet.
		byte[] pcm = new byte[16000]; // one second
		String fileId = bob.upload(host, pcm, "2");
		bob.post("1300", TalkMakePacket.make1300(bob.session, fileId, "2", Chats.myId(host), "2", "1000", null, null, "/data/" + fileId,
				null, null, null, null, null, null, null, "c1"));
		Activity room = Chats.openNotification(host);
		AtomicInteger played = new AtomicInteger();
		// The listener sums the bytes written to any AudioTrack, so the wait below needs exactly
		// 16000, the whole clip played once.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));

		Chats.row(room, fileId).findViewById(R.id.rl_chatroom_msg_voice).performClick();
		host.waitFor("the voice played", () -> played.get() == pcm.length);
		Chats.close(host);
	}

	@Test
	public void locationIsPickedAndSent() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "where are you");
		Activity room = Chats.openNotification(host);
		// The device knows where it is: a fix from GPS, which the app may read.
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		shadowOf(host.app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		satelliteItem(host, room, 0); // location
		Activity map = host.until(MapViewActivity.class, room);
		host.click(map, R.id.btn_map_view_send);
		host.back();

		List<JSONObject> got = new ArrayList<JSONObject>();
		host.waitFor("the location at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("15", got.get(0).get("msg_type"));
		// temp_3 carries the position as latitude and longitude joined by a comma, as they were
		// set on the fix.
		assertEquals("37.5665,126.978", got.get(0).get("temp_3"));
		Chats.close(host);
	}

	@Test
	public void receivedLocationOpensOnTheMap() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 400x400 JPEG serves as the location message's picture; its size is also passed in the
		// packet.
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String fileId = bob.upload(host, jpeg.toByteArray(), "15");
		bob.post("1300", TalkMakePacket.make1300(bob.session, fileId, "15", Chats.myId(host), "2", null, null, "37.5665,126.978",
				"/data/" + fileId, null, null, null, "400", "400", null, null, "c1"));
		Activity room = Chats.openNotification(host);

		Chats.row(room, fileId).findViewById(R.id.iv_chatroom_msg_img).performClick();
		Activity map = host.until(MapViewMarkerActivity.class, room);
		// The marker screen prints each coordinate with six decimals, so 37.5665 appears as
		// 37.566500.
		assertEquals("37.566500, 126.978000", ((TextView) map.findViewById(R.id.tv_map_view_marker_latlng)).getText().toString());
		Chats.close(host);
	}

	@Test
	public void videoFromCameraIsUploadedAndSent() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "send a video");
		Activity room = Chats.openNotification(host);

		satelliteItem(host, room, 2); // camera
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_media_movie).performClick();
		// The camera app's part: it records a two-second video and answers with its file.
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(room).peekNextStartedActivityForResult().intent.getAction());
		File video = new File(host.app.getCacheDir(), "clip.mp4");
		// 50000 zero bytes; only their count is checked after the upload round trip.
		byte[] clip = new byte[50000];
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(clip);
		}
		// Robolectric's retriever knows nothing of the file's bytes, so width, height and duration
		// are registered for its path here.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame's time is in microseconds: 1000000 is one second, half of the 2000 ms
		// duration.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)); // the middle
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

		List<JSONObject> got = new ArrayList<JSONObject>();
		// Checked right after the answer: a thumbnail failure would show as a dialog before
		// anything is sent.
		assertEquals(null, AppHost.dialogText()); // no "could not create a thumbnail"
		host.waitFor("the video at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("3", got.get(0).get("msg_type"));
		assertEquals(clip.length, Peer.download((String) got.get(0).get("msg_id")).length);
		Chats.close(host);
	}

	/** Opens the room's satellite menu and taps its item at this index (0 location, 2 camera). */
	private static void satelliteItem(AppHost host, Activity room, int index) {
		// The settles after opening the menu and after tapping an item let their work run before
		// the caller looks for the next screen.
		host.click(room, R.id.sat_main);
		host.settle(500);
		((ViewGroup) room.findViewById(R.id.sm_chatroom_single_menu)).getChildAt(index).performClick();
		host.settle(500);
	}
}
