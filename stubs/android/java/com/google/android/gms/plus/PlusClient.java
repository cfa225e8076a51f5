// Stand-in for the old Google+ sign-in client, which can't be had here: connect() never connects and reports SIGN_IN_FAILED (no resolution) on the main thread.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient implements GooglePlayServicesClient {

	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private boolean connecting;

	PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	public void connect() {
		if (connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				if (failedListener != null) {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
				}
			}
		});
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public String getAccountName() {
		return null;
	}

	public void clearDefaultAccount() {
	}

	public static class Builder {

		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
			this.failedListener = connectionFailedListener;
		}

		public PlusClient build() {
			return new PlusClient(failedListener);
		}
	}
}
