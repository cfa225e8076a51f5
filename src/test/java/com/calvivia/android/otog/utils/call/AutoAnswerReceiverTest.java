/*
 * Sends a phone-state broadcast in the ringing state and checks that the app responds by starting
 * AutoAnswerIntentService. The main looper is drained first so the broadcast reaches its receiver.
 */
package com.calvivia.android.otog.utils.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;

/** The callback's ring is answered: a phone-state change starts the auto-answer service. */
@RunWith(RobolectricTestRunner.class)
public class AutoAnswerReceiverTest {

	@Test
	public void ringingStartsTheAutoAnswerService() {
		AppHost host = new AppHost();
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService takes the next recorded start request, which must be the
		// auto-answer service.
		assertEquals(AutoAnswerIntentService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
	}
}
