package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;

/** Fixtures for the chat tests: a device that takes its pushes from the Xiaomi push stand-in, rooms and their rows. */
public final class Chats {

	private Chats() {
	}

	/** Signs up on a Chinese SIM, where the app registers with the Xiaomi push service (PushMessagePolling). */
	public static Activity signUp(AppHost host, String phone, String nick) {
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
		return host.signUp(phone, nick);
	}

	/** Amy signs up on a Chinese SIM and Bob, another user, says this to her while no room is open; returns Bob. */
	public static Peer bobSays(AppHost host, String text) {
		signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		bob.say(myId(host), "2", text);
		return bob;
	}

	public static String myId(AppHost host) {
		return host.app.getSharedPreferences("TALK", 0).getString("MY_PROFILE_MY_ID", "");
	}

	/** Waits for the app's notification of a push and opens it, as a tap does; returns the room it opens. */
	public static Activity openNotification(AppHost host) {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.waitFor("a notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
		host.start(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
		return host.follow(5000);
	}

	/** Leaves the room for the main screen: the room pauses and closes its chat sockets. */
	public static Activity close(AppHost host) {
		return host.start(new Intent(host.app, MainFragmentActivity.class));
	}

	/** The row of the chat room's list that shows the message with this content, or null. */
	public static View row(Activity room, String content) {
		ListView list = room.findViewById(R.id.lv_chatroom);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MsgInfo && content.equals(((MsgInfo) item).getMsgContent())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** Whether the unread count beside my message with this content shows the given text. */
	public static boolean count(Activity room, String content, String shown) {
		View row = row(room, content);
		return row != null && shown.equals(((TextView) row.findViewById(R.id.tv_msg_state_right_count)).getText().toString());
	}

	/** Types a text in the room's input and taps send (the button switches to text mode first). */
	public static void say(AppHost host, Activity room, String text) {
		room.findViewById(R.id.rl_text_send).performClick();
		((TextView) room.findViewById(R.id.et_txt_msg)).setText(text);
		host.click(room, R.id.rl_text_send);
	}
}
