// Stand-in for the Xiaomi MiPush SDK, which can't be had here: registration takes a token from the backend replacement's push feed, a daemon thread polls it and deliver() hands each push to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import pushfeed.PushFeed;

public final class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	private static final String PREFERENCES = "mipush";
	private static final String PROPERTY_DEVICE = "device";
	/** The push service's feed (the backend replacement on this machine, port 8000). */
	private static final String FEED = "http://push.mipush.example:8000/push/";
	private static volatile Thread poller;
	/** The registered token, until unregisterPush. */
	private static volatile String registered;

	private MiPushClient() {
	}

	/** Takes this device's token from the push feed, reports it to the app's receiver as the "register" result and polls the feed. */
	public static void registerPush(Context context, String appId, String appKey) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String device = prefs.getString(PROPERTY_DEVICE, "");
		if (device.length() == 0) {
			device = UUID.randomUUID().toString();
			prefs.edit().putString(PROPERTY_DEVICE, device).commit();
		}
		final String dev = device;
		synchronized (MiPushClient.class) {
			stop();
			poller = new Thread(new Runnable() {
				@Override
				public void run() {
					poll(appContext, dev);
				}
			}, "mipush-poll");
			poller.setDaemon(true);
			poller.start();
		}
	}

	/** Stops polling the push feed. */
	public static void unregisterPush(Context context) {
		synchronized (MiPushClient.class) {
			stop();
			registered = null;
		}
	}

	private static void stop() {
		poller = null; // it ends after its poll; a poller is not interrupted (its next lookup of the feed's host would fail)
	}

	// Registers (the result goes to the receiver, code 0 or an error), then hands on each push of each poll's answer while its token is registered.
	private static void poll(Context context, String device) {
		String token = null;
		try {
			token = PushFeed.register(FEED, device);
		} catch (Exception e) {
			// the push service can't be reached: the register command fails
		}
		if (poller != Thread.currentThread()) {
			return; // replaced while registering
		}
		registered = token;
		final PushMessageReceiver receiver = findReceiver(context);
		if (receiver != null) {
			post(receiver, context, new MiPushCommandMessage(COMMAND_REGISTER,
					token == null ? Collections.<String>emptyList() : Collections.singletonList(token), token == null ? 70000001L : 0L));
		}
		while (token != null && poller == Thread.currentThread()) {
			try {
				for (Map<String, String> extras : PushFeed.poll(FEED, token)) {
					if (token.equals(registered)) {
						deliver(context, extras);
					}
				}
			} catch (Exception e) {
				break; // the feed is gone or no longer knows the token: registerPush starts again
			}
		}
	}

	private static void post(final PushMessageReceiver receiver, final Context context, final MiPushCommandMessage result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				receiver.onCommandResult(context, result);
			}
		});
	}

	/** Hands one push message (its extras, e.g. MI, S, M, V) to the app's receiver on the main thread. */
	public static void deliver(Context context, Map<String, String> extras) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final MiPushMessage message = new MiPushMessage(extras);
		final PushMessageReceiver receiver = findReceiver(appContext);
		if (receiver == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				receiver.onReceiveMessage(appContext, message);
			}
		});
	}

	// The app's PushMessageReceiver subclass: from the manifest's receivers, else by its class name.
	private static PushMessageReceiver findReceiver(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					PushMessageReceiver found = newReceiver(receiver.name);
					if (found != null) {
						return found;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// fall through to the class names
		}
		PushMessageReceiver found = newReceiver(context.getPackageName() + ".MIMessageReceiver");
		return found != null ? found : newReceiver("com.google.android.gcm.MIMessageReceiver");
	}

	private static PushMessageReceiver newReceiver(String className) {
		try {
			Class<?> cls = Class.forName(className, false, MiPushClient.class.getClassLoader());
			if (PushMessageReceiver.class.isAssignableFrom(cls)) {
				return (PushMessageReceiver) cls.newInstance();
			}
		} catch (Exception e) {
			// not a loadable receiver
		} catch (LinkageError e) {
			// not a loadable receiver
		}
		return null;
	}
}
