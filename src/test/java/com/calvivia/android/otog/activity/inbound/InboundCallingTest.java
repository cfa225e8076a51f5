/*
 * Places calls to a number assigned to the signed-up user through the stub server and checks the
 * device side. One call is answered on the slider and hung up from the device. In the other the
 * caller hangs up before any answer; the test then follows the missed-call notification's tap
 * intent to the history tab and looks there for a missed inbound row.
 */
package com.calvivia.android.otog.activity.inbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.utils.noti.MissedCallNotification;

import stubserver.StubServer;

/** A call to the user's OTO number: push M=21, 1820 credentials, the slider shown, answer 1830, hang-up 1840; the caller hanging up first (M=23); the missed-call notification. */
@RunWith(RobolectricTestRunner.class)
public class InboundCallingTest {

	@Test
	public void callToTheOtoNumberRingsByPushIsAnsweredAndHungUp() throws Exception {
		AppHost host = new AppHost();
		Activity main = CallFixture.signedUp(host, "2025550141");
		StubServer.giveNumber("2025550101", CallFixture.myId(host.app)); // an owned number
		// Here the returned call id is only checked for presence; the missed-call test keeps it to
		// hang up from the caller's side.
		assertNotNull(StubServer.inboundCall("2025550101", "+14155550100"));
		// The ringing screen must be started from the main screen.
		Activity call = host.until(InboundCalling.class, main);
		View answer = call.findViewById(R.id.btn_mvoip_answer_button);
		assertTrue(CallFixture.until(host, 10000, answer::isShown)); // the answer/decline slider is on the screen

		CallFixture.slide(call, true); // 1830
		TextView state = call.findViewById(R.id.tv_mvoip_procces);
		// Digits around a colon, such as 00:07, appear once the answered call is running.
		assertTrue(CallFixture.until(host, 10000, () -> state.getText().toString().matches(".*\\d+:\\d+.*")));
		call.findViewById(R.id.ll_mvoip_hang_up).performClick(); // 1840 ends the call at the server
		assertTrue(CallFixture.until(host, 10000, call::isFinishing));
	}

	@Test
	public void callerHangingUpBeforeTheAnswerLeavesAMissedCallWhoseNotificationOpensTheHistory() throws Exception {
		AppHost host = new AppHost();
		Activity main = CallFixture.signedUp(host, "2025550142");
		StubServer.giveNumber("2025550102", CallFixture.myId(host.app));
		// The id is kept so the caller can hang up before the device answers.
		String callId = StubServer.inboundCall("2025550102", "1@4155550100");
		Activity call = host.until(InboundCalling.class, main);

		assertTrue(StubServer.inboundHangUp(callId));
		// No tap on the device: the screen must close because the caller went away.
		assertTrue(CallFixture.until(host, 10000, call::isFinishing));
		// The notification is looked up by the fixed id of the missed-call notification.
		Notification missed = shadowOf(host.app.getSystemService(NotificationManager.class))
				.getNotification(MissedCallNotification.NOTIFICATION_UNIQUE_ID);
		Intent tap = shadowOf(missed.contentIntent).getSavedIntent();
		// The tap intent must carry M with -99; getIntExtra gives 0 when the extra is absent.
		assertEquals(-99, tap.getIntExtra("M", 0));

		Activity history = host.start(tap); // the main screen on its history tab, with the missed inbound call
		ListView rows = history.findViewById(R.id.lv_list);
		assertTrue(CallFixture.until(host, 10000, () -> {
			for (int i = 0; i < rows.getCount(); i++) {
				Object row = rows.getItemAtPosition(i);
				// Only a row both missed and inbound ends the wait; an answered inbound or a
				// missed outgoing row does not.
				if (row instanceof CallLogInfo && ((CallLogInfo) row).callingType == CallLogInfo.CALLING_TYPE_MISSED
						&& ((CallLogInfo) row).callType == CallLogInfo.CALL_TYPE_INBOUND) {
					return true;
				}
			}
			return false;
		}));
	}
}
