/*
 * Feeds push messages to the app through MiPushClient.deliver and checks the results:
 * notifications, started activities or sent broadcasts. Each message is a map of short keys built
 * by push; its M value selects the kind (1 chat, 100 ad page, 50 friend and 7 call in these
 * tests). After each delivery, push lets 600 ms of app time pass so that held pushes are handled
 * before the checks. Whether a chat notification appears depends on sign-up, the AB flag, the
 * screen state and the phone's call state.
 */
package com.calvivia.android.otog.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.fragment.activitys.CommonWebView;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.noti.AdWebNotification;
import com.calvivia.android.otog.utils.noti.MissedCallNotification;
import com.calvivia.android.otog.utils.noti.PushMessageNotification;
import com.xiaomi.mipush.sdk.MiPushClient;

/** Push intake and dispatch: a chat push as the push service hands it to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageWapperTest {

	/**
	 * Set by each test before push or shown read it.
	 */
	private AppHost host;

	@Test
	public void chatPushNotifiesAndItsTapOpensTheChatWithTheSender() throws Exception {
		host = new AppHost();
		host.signUp("2015550101", "Me");
		// AB "n" leaves alerts on; the blocked case below sends "y".
		push("M", "1", "MI", "m1", "I", "2", "S", "u77", "U", "Bob", "V", "hello", "AB", "n");
		Notification shown = shown(PushMessageNotification.NOTIFICATION_UNIQUE_ID);
		assertEquals("Bob", shadowOf(shown).getContentTitle().toString());
		assertEquals("hello", shadowOf(shown).getContentText().toString());

		// Tapping the notification opens the main screen first, which then opens the chat room.
		shown.contentIntent.send();
		assertTrue(host.follow(1000) instanceof MainFragmentActivity);
		Activity room = host.follow(3000);
		assertTrue(room instanceof TalkChatRoomActivity);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(room); // leaving closes its chat socket
	}

	@Test
	public void chatPushNotifiesWhenTheSystemReportsNoRunningTask() throws Exception {
		host = new AppHost();
		host.signUp("2015550105", "Me");
		// An empty task list from ActivityManager must still lead to a notification.
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		push("M", "1", "MI", "m5", "I", "2", "S", "u77", "U", "Bob", "V", "hello");
		Notification shown = shown(PushMessageNotification.NOTIFICATION_UNIQUE_ID);
		assertEquals("hello", shadowOf(shown).getContentText().toString());
	}

	@Test
	public void pushIsIgnoredUnregisteredSilentWhenBlockedAndADialogWhenTheScreenIsOff() throws Exception {
		host = new AppHost();
		// No user has signed up yet, so the push is dropped.
		push("M", "1", "MI", "m1", "I", "2", "S", "u77", "U", "Bob", "V", "hello");
		assertNull("not registered", shown(PushMessageNotification.NOTIFICATION_UNIQUE_ID));

		host.signUp("2015550102", "Me");
		push("M", "1", "MI", "m2", "I", "2", "S", "u77", "U", "Bob", "V", "quiet", "AB", "y");
		assertNull("alarm blocked", shown(PushMessageNotification.NOTIFICATION_UNIQUE_ID));

		// With the screen off, a chat push opens PushMessageDialog instead of a notification.
		shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		push("M", "1", "MI", "m3", "I", "2", "S", "u77", "U", "Bob", "V", "late");
		Activity dialog = host.follow(1000);
		assertTrue(dialog instanceof PushMessageDialog);
		assertEquals("late", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// The bottom-left button closes the dialog.
		dialog.findViewById(R.id.btn_common_bottom_left).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void adPushOpensItsPageAndFriendPushStartsTheContactSync() throws Exception {
		host = new AppHost();
		host.signUp("2015550103", "Me");
		// For an ad push, MI carries the page URL and V the text.
		push("M", "100", "MI", "http://www.example.com/sale", "V", "Sale");
		Notification ad = shown(AdWebNotification.NOTIFICATION_UNIQUE_ID);
		assertEquals("Sale", shadowOf(ad).getContentText().toString());
		ad.contentIntent.send();
		assertTrue(host.follow(1000) instanceof MainFragmentActivity);
		Activity page = host.follow(1000);
		assertTrue(page instanceof CommonWebView);
		// The ad's URL is passed on to CommonWebView in the URL extra.
		assertEquals("http://www.example.com/sale", page.getIntent().getStringExtra("URL"));

		// Cleared so that only broadcasts caused by the next push are looked at.
		shadowOf(host.app).clearBroadcastIntents();
		push("M", "50", "MI", "m4", "I", "2", "S", "u77", "U", "Bob");
		List<String> sent = new ArrayList<>();
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			sent.add(intent.getAction());
		}
		// A friend push starts the contact sync and does not send the delayed-message broadcast.
		assertTrue(sent.contains(OTOGlobalService.ACTION_START_CONTACT));
		assertFalse(sent.contains(OTOGlobalService.ACTION_DELAY_MESSAGE));
	}

	@Test
	public void callPushDuringAPhoneCallBecomesAMissedCall() throws Exception {
		host = new AppHost();
		host.signUp("2015550104", "Me");
		// The phone is made off-hook so the incoming call push meets a call in progress.
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		push("M", "7", "MI", "c1", "S", "u77", "SI", "127.0.0.1", "U", "Bob");
		Notification missed = shown(MissedCallNotification.NOTIFICATION_UNIQUE_ID);
		assertEquals(host.app.getString(R.string.callhistory_missed_call), shadowOf(missed).getContentText().toString());
		// The missed-call notification's intent carries M = -99 rather than the push's 7.
		assertEquals(-99, shadowOf(missed.contentIntent).getSavedIntent().getIntExtra("M", 0));
		// A null result within 300 ms means no call screen was started.
		assertNull("no call screen", host.follow(300));
	}

	/**
	 * Reads extras as key, value pairs: ("M", "1", "V", "hi") gives {M=1, V=hi}; an odd count
	 * throws on the missing last value.
	 */
	private void push(String... extras) {
		Map<String, String> message = new HashMap<>();
		for (int i = 0; i < extras.length; i += 2) {
			message.put(extras[i], extras[i + 1]);
		}
		MiPushClient.deliver(host.app, message);
		// Settles in 50 ms steps until 600 ms of uptime have passed, which is longer than the 500
		// ms hold.
		for (long end = SystemClock.uptimeMillis() + 600; SystemClock.uptimeMillis() < end;) {
			host.settle(50); // a push within 2 s of the last is held 500 ms of the app's time
		}
	}

	/**
	 * Returns null when no notification with that id was posted, which the null checks rely on.
	 */
	private Notification shown(int id) {
		return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}
}
