// Stand-in for the GCM client helper library, which can't be had here: registration makes a local token and hands it to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static boolean checkDevice(Context context) {
		return true;
	}

	public static boolean checkManifest(Context context) {
		return true;
	}

	/** Stores a token made on this device and delivers it to {@code <package>.GCMIntentService}. */
	public static void register(Context context, String... senderIds) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (regId.length() == 0) {
			regId = "gcm-" + UUID.randomUUID().toString();
			prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		try {
			context.startService(intent);
		} catch (RuntimeException e) {
			// no such service in the manifest: the token stays readable through getRegistrationId
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void unregister(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(PROPERTY_REG_ID).commit();
	}
}
