// Stand-in for the launcher SDK, which can't be had here: keeps the ids and settings it is given and stores registrations in LaunchDataStore; no launcher server or push is reached.
package com.pririra.launcher.fcc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.util.PririraDebugListener;

public class FccManager {

	private static String clientId;
	private static String defaultCommand;
	private static boolean gcsVcsOn;
	private static Handler handler;
	private static Intent launchIntent;
	private static LauncherListener launcherListener;
	private static LauncherServiceListener serviceListener;
	private static PririraDebugListener debugListener;
	private static boolean testMode;

	private final Context context;
	private Intent intent;
	private String command;
	private String gcmSenderId;
	private String c2dmSenderId;
	private String gcmPackage;
	private String registrationId;

	/** A null listener keeps the one set by an earlier instance. */
	public FccManager(Context context, LauncherListener l) {
		this.context = context;
		if (l != null) {
			launcherListener = l;
		}
	}

	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String id) {
		clientId = id;
	}

	public static void setDefaultCommand(String command) {
		defaultCommand = command;
	}

	public static void setGcsVcsOn(boolean on) {
		gcsVcsOn = on;
	}

	public static boolean getGcmEnabled() {
		return false;
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static void setLaunchIntent(Intent i) {
		launchIntent = i;
	}

	public static LauncherListener getLauncherListener() {
		return launcherListener;
	}

	public static void setServiceListener(LauncherServiceListener l) {
		serviceListener = l;
	}

	public static void setDebugListener(PririraDebugListener l) {
		debugListener = l;
	}

	public static void setTestMode(boolean test, String payloadVersion, String url) {
		testMode = test;
	}

	/** No launcher push reaches this app here. */
	public static boolean isFccMessage(Intent intent) {
		return false;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public FccMessage getMessage() {
		return null;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public boolean isVcsService() {
		return false;
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public void setGcmSenderId(String senderId, boolean eachChange) {
		gcmSenderId = senderId;
	}

	public void setC2dmSenderId(String senderId) {
		c2dmSenderId = senderId;
	}

	public void setGcmPackage(String gcmPackage) {
		this.gcmPackage = gcmPackage;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	/** REGISTER and UPDATE store the client and registration ids; the other requests need the server and fail. */
	public boolean request(FccRequestType type) {
		switch (type) {
		case REGISTER:
		case UPDATE:
			if (registrationId == null || registrationId.length() == 0) {
				return false;
			}
			LaunchDataStore store = new LaunchDataStore(context);
			store.setClientId(clientId);
			store.setRegistrationId(registrationId);
			store.save();
			return true;
		case ACK:
			return true;
		default:
			return false;
		}
	}
}
