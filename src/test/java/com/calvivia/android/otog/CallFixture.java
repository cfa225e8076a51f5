package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Shared fixture of the calling tests: a signed-up user, the dial pad, waiting on a condition. */
public final class CallFixture {

	private CallFixture() {
	}

	/** Signs a user up through the app's screens; the main screen once the PINs are loaded. */
	public static Activity signedUp(AppHost host, String phone) throws Exception {
		Activity main = host.signUp(phone, "Caller");
		until(host, 10000, () -> ((OTOGlobalApplication) host.app).getPinTable().size() > 0);
		return main;
	}

	/** The server's id of the signed-up user. */
	public static String myId(Context app) {
		return app.getSharedPreferences("TALK", 0).getString("MY_PROFILE_MY_ID", "");
	}

	/** Taps the digits on the dial pad of the main screen. */
	public static void dial(Activity main, String digits) {
		for (char c : digits.toCharArray()) {
			int id = main.getResources().getIdentifier("ll_dial_center_dial_" + c, "id", main.getPackageName());
			main.findViewById(id).performClick();
		}
	}

	/** The dialog shown last, once one shows whose text holds the given text (up to 10 s), else null. */
	public static Dialog dialog(AppHost host, String text) throws Exception {
		until(host, 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog()).contains(text));
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && text(d).contains(text) ? d : null;
	}

	private static String text(Dialog d) {
		StringBuilder sb = new StringBuilder();
		texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(android.view.View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Runs the app (main-looper clock included) until the condition holds or the time is up; its last value. */
	public static boolean until(AppHost host, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			host.settle(30);
		}
		return condition.call();
	}

	/** Another user (USA) who has the given numbers as contacts, with a push token: { user id, session id, push token }. */
	public static String[] peer(AppHost host, String phone, String... contacts) throws Exception {
		String[] u = host.register(phone, "Peer", contacts);
		// The peer's device registers with the push service first, so its feed exists before anything is pushed to it.
		String token = read(new URL("http://api1.talk-service.example:8000/push/register?device=device-" + phone).openConnection());
		String sid = (String) AppHost.post("1020", TalkMakePacket.make1020(u[0], "device-" + phone, token, phone, "m", "1", "c", "1",
				"USA", "USA", "LT0002", "", "", "", "", ""), null).get("session_id");
		return new String[] { u[0], sid, token };
	}

	/** The pushes the push service holds for a token (one JSON object a line), waiting up to the given time for one. */
	public static String pushes(String token, long millis) throws Exception {
		return read(new URL("http://api1.talk-service.example:8000/push/poll?token=" + token + "&wait=" + millis).openConnection());
	}

	private static String read(URLConnection c) throws Exception {
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/** Slides the incoming-call screen's answer button (or, with false, its reject button) all the way. */
	public static void slide(Activity call, boolean answer) {
		View b = call.findViewById(answer ? R.id.btn_mvoip_answer_button : R.id.btn_mvoip_reject_button);
		float far = call.getResources().getDimensionPixelOffset(R.dimen.mvoip_drag_distance) + 1;
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, answer ? far : -far, 0, 0));
	}
}
