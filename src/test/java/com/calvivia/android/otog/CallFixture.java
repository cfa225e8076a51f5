package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Shared fixture of the calling tests: a phone with a US SIM on a US network, and waiting on a condition. */
public final class CallFixture {

	private CallFixture() {
	}

	/** The phone's SIM and network are American (no Korean native-dial shortcut). */
	public static void usPhone(Context app) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("us");
		shadowOf(tm).setNetworkCountryIso("us");
	}

	/** Settles the host until the condition holds or the time is up; the condition's last value. */
	public static boolean until(AppHost host, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call() && System.currentTimeMillis() < end) {
			host.settle(50);
		}
		return condition.call();
	}
}
