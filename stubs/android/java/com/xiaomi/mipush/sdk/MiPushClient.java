// Stand-in for the Xiaomi MiPush SDK, which can't be had here: registration makes a local token; deliver() hands a push to the app's PushMessageReceiver.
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

public final class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	private static final String PREFERENCES = "mipush";
	private static final String PROPERTY_REG_ID = "regId";

	private MiPushClient() {
	}

	/** Makes (once) this device's token and reports it to the app's receiver as the "register" result. */
	public static void registerPush(Context context, String appId, String appKey) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (regId.length() == 0) {
			regId = "mi-" + UUID.randomUUID().toString();
			prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		final MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L);
		final PushMessageReceiver receiver = findReceiver(appContext);
		if (receiver == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				receiver.onCommandResult(appContext, result);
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
