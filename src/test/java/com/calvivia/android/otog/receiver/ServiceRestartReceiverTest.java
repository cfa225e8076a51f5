/*
 * Checks that the background service comes back after it is destroyed and after boot, using
 * Robolectric's shadow alarm manager and the application's record of started services. The test
 * first confirms that no alarm is pending, then creates and destroys the service to get the
 * restart alarm. It fires that alarm's pending intent, drains the main looper so the receiver
 * runs, and checks the service start request before repeating the check for a boot broadcast.
 */
package com.calvivia.android.otog.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.service.OTOGlobalService;

/** The background service comes back: the 10 s restart alarm its onDestroy sets, and boot completion. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRestartReceiverTest {

	@Test
	public void killedServiceIsRestartedByItsAlarmAndAtBoot() throws Exception {
		AppHost host = new AppHost();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		assertNull(alarms.getNextScheduledAlarm());

		Robolectric.buildService(OTOGlobalService.class).create().destroy();
		ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
		// The interval is in milliseconds: 10 * 1000 = 10000, so the restart repeats every ten
		// seconds.
		assertEquals(10 * 1000, restart.interval);
		restart.operation.send();
		// Draining the main looper delivers the broadcast sent by the pending intent, so its
		// receiver has started the service before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OTOGlobalService.class.getName(), shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
		// Gives the restarted service some app time to do its startup work before the alarm queue
		// is checked again.
		host.settle(50);
		assertNull("the restarted service cancels the alarm", alarms.getNextScheduledAlarm());

		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OTOGlobalService.class.getName(), shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
	}
}
