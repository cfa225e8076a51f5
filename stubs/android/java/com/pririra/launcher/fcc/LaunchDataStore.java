// Stand-in for the launcher SDK, which can't be had here: keeps the launcher client id and push registration id in SharedPreferences.
package com.pririra.launcher.fcc;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchDataStore {

	private static final String PREFERENCES = "pririra_launch_data";
	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private final SharedPreferences prefs;
	private String clientId;
	private String registrationId;

	public LaunchDataStore(Context context) {
		prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		clientId = prefs.getString(KEY_CLIENT_ID, "");
		registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
	}

	public String getClientId() {
		return clientId;
	}

	void setClientId(String clientId) {
		this.clientId = clientId == null ? "" : clientId;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId == null ? "" : registrationId;
	}

	public boolean hasData() {
		return clientId.length() > 0 || registrationId.length() > 0;
	}

	public void save() {
		prefs.edit().putString(KEY_CLIENT_ID, clientId).putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	public void clear() {
		clientId = "";
		registrationId = "";
		prefs.edit().clear().commit();
	}
}
