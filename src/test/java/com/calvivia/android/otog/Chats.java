package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.db.talk.MsgInfo;

import stubserver.StubServer;

/** Fixtures for the chat tests: a signed-up device that takes its pushes from the Xiaomi push stand-in, waiting, rows. */
public final class Chats {

	private Chats() {
	}

	/** A device with a fresh backend (no users from earlier tests of this JVM). */
	public static AppHost host() {
		StubServer.stop();
		return new AppHost();
	}

	/** Signs up on a Chinese SIM, where the app registers with the Xiaomi push service (PushMessagePolling). */
	public static Activity signUp(AppHost host, String phone, String nick) {
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
		return host.signUp(phone, nick);
	}

	public static String myId(AppHost host) {
		return host.app.getSharedPreferences("TALK", 0).getString("MY_PROFILE_MY_ID", "");
	}

	/** Settles until the condition gives a non-null, non-false value (up to ms); fails otherwise. */
	public static <T> T await(AppHost host, long ms, Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			T v = condition.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			host.settle(100);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not met in " + ms + " ms");
	}

	/** The notification the app has shown last, once there is one. */
	public static Notification notification(AppHost host) throws Exception {
		final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return await(host, 15000, () -> {
			List<Notification> all = shadowOf(nm).getAllNotifications();
			return all.isEmpty() ? null : all.get(all.size() - 1);
		});
	}

	/** The row of the chat room's list that shows the message with this content, or null. */
	public static View row(Activity room, String content) {
		ListView list = (ListView) room.findViewById(R.id.lv_chatroom);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MsgInfo && content.equals(((MsgInfo) item).getMsgContent())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** The unread count shown beside my message with this content. */
	public static String count(Activity room, String content) {
		View row = row(room, content);
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_msg_state_right_count)).getText().toString();
	}

	/** True when the dialog shown last holds this text. */
	public static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text);
	}

	private static boolean holds(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Types a text in the room's input and taps send (the button switches to text mode first). */
	public static void say(AppHost host, Activity room, String text) {
		room.findViewById(R.id.rl_text_send).performClick();
		((TextView) room.findViewById(R.id.et_txt_msg)).setText(text);
		room.findViewById(R.id.rl_text_send).performClick();
		host.settle(200);
	}
}
