// Stand-in for the launcher SDK's utilities, which can't be had here: its log, written to android.util.Log while debugging is on.
package com.pririra.util;

import android.util.Log;

public final class PririraLog {

	private static boolean debugOn;
	private static boolean forcedEnable;

	private PririraLog() {
	}

	public static void debugOn(boolean on) {
		debugOn = on;
	}

	public static void setForcedEnable(boolean enable) {
		forcedEnable = enable;
	}

	private static boolean enabled() {
		return debugOn || forcedEnable;
	}

	public static void d(String tag, String msg) {
		if (enabled()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (enabled()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void printStackTrace(Exception e) {
		if (enabled()) {
			Log.w("PririraLog", e);
		}
	}
}
