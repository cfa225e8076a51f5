package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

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
}
