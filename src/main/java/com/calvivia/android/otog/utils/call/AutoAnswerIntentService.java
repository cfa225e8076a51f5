package com.calvivia.android.otog.utils.call;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.calvivia.android.otog.utils.Log;

/**
 * Answers the ringing call that the callback service places after a callback request
 * (AutoAnswerReceiver starts this on the phone-state broadcast while the callback screen waits).
 * It waits a moment for the ringing to settle and, if the phone still rings, accepts the call
 * through the telecom service, or with a headset-hook key press where that is not possible.
 */
public class AutoAnswerIntentService extends IntentService {

	private static final long RING_DELAY_MS = 1500;

	public AutoAnswerIntentService() {
		super("AutoAnswerIntentService");
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Thread.sleep(RING_DELAY_MS);
		} catch (InterruptedException e) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getCallState() != TelephonyManager.CALL_STATE_RINGING) return;
		Log.i("OV_GLOBAL", "AutoAnswerIntentService::answer");
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				TelecomManager telecom = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
				if (telecom != null) {
					telecom.acceptRingingCall();
					return;
				}
			}
		} catch (SecurityException e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		// Older phones: a headset button press answers a ringing call.
		Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
		down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(down, "android.permission.CALL_PRIVILEGED");
		Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
		up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(up, "android.permission.CALL_PRIVILEGED");
	}
}
