// Stand-in for the GCM client helper library, which can't be had here: registration takes a token from the backend replacement's push feed, hands it to the app's GCMIntentService, and a daemon thread polls the feed and hands each push to that service.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

import pushfeed.PushFeed;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_DEVICE = "device";
	/** The push service's feed (the backend replacement on this machine, port 8000). */
	private static final String FEED = "http://push.gcm.example:8000/push/";
	private static volatile Thread poller;

	private GCMRegistrar() {
	}

	public static boolean checkDevice(Context context) {
		return true;
	}

	public static boolean checkManifest(Context context) {
		return true;
	}

	/** Takes this device's token from the push feed, delivers it to {@code <package>.GCMIntentService} and polls the feed. */
	public static void register(Context context, String... senderIds) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String device = prefs.getString(PROPERTY_DEVICE, "");
		if (device.length() == 0) {
			device = UUID.randomUUID().toString();
			prefs.edit().putString(PROPERTY_DEVICE, device).commit();
		}
		String regId = null;
		try {
			regId = PushFeed.register(FEED, device);
			prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		} catch (Exception e) {
			// the push service can't be reached: the service gets the registration error
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		start(appContext, intent);
		final String token = regId;
		synchronized (GCMRegistrar.class) {
			stop();
			if (token != null) {
				poller = new Thread(new Runnable() {
					@Override
					public void run() {
						poll(appContext, token);
					}
				}, "gcm-poll");
				poller.setDaemon(true);
				poller.start();
			}
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static void unregister(Context context) {
		synchronized (GCMRegistrar.class) {
			stop();
		}
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(PROPERTY_REG_ID).commit();
	}

	private static void stop() {
		poller = null; // it ends after its poll; a poller is not interrupted (its next lookup of the feed's host would fail)
	}

	// Each push of each poll's answer while the token is registered: its extras become the message intent's extras.
	private static void poll(Context context, String token) {
		while (poller == Thread.currentThread()) {
			try {
				for (Map<String, String> extras : PushFeed.poll(FEED, token)) {
					if (!token.equals(getRegistrationId(context))) {
						break; // unregistered
					}
					Intent message = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
					for (Map.Entry<String, String> extra : extras.entrySet()) {
						message.putExtra(extra.getKey(), extra.getValue());
					}
					start(context, message);
				}
			} catch (Exception e) {
				break; // the feed is gone or no longer knows the token: register starts again
			}
		}
	}

	// Starts the app's GCMIntentService with the intent, on the main thread, as the system does.
	private static void start(final Context context, final Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					context.startService(intent);
				} catch (RuntimeException e) {
					// no such service in the manifest: the token stays readable through getRegistrationId
				}
			}
		});
	}
}
