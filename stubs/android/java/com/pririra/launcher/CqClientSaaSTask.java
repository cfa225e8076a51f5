// Stand-in for the launcher SDK, which can't be had here: the launcher's SaaS server can't be reached, so the task answers the listener with a failure.
package com.pririra.launcher;

import android.content.Context;
import android.os.AsyncTask;

public class CqClientSaaSTask extends AsyncTask<Object, Void, Integer> {

	/** Result code handed to the listener: the launcher service is not available. */
	public static final int RESULT_SERVICE_UNAVAILABLE = -500;

	private final LauncherListener listener;

	public CqClientSaaSTask(Context context, String clientId, String cfgFileUrl, boolean regGooglePNS, LauncherListener listener) {
		this.listener = listener;
	}

	public CqClientSaaSTask(Context context, String clientId, String cfgFileUrl, boolean regGooglePNS, LauncherListener listener,
			String launcherVersion) {
		this(context, clientId, cfgFileUrl, regGooglePNS, listener);
	}

	public void setVcsService(boolean vcsService) {
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return RESULT_SERVICE_UNAVAILABLE;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.recvLauncherResult(result, "launcher service not available");
		}
	}
}
