/*
 * Wraps android.util.Log so that each call logs only while isDebug is true, checked on every call
 * rather than once.
 */
package com.calvivia.android.otog.utils;

import com.calvivia.android.otog.BuildConfig;

/**
 * App log wrapper: passes to android.util.Log only while BuildConfig.DEBUG is on.
 */
public final class Log {

	/**
	 * Public and not final, so code can switch logging on or off at run time; it starts as the
	 * build's debug flag.
	 */
	public static boolean isDebug = BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (isDebug) android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) android.util.Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug) android.util.Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) android.util.Log.e(tag, msg, tr);
	}
}
