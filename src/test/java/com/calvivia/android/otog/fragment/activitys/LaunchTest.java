/*
 * Drives the app under Robolectric from its launcher. A fresh install passes through
 * LoadingActivity and reaches Terms. A passcode stored in the COMMON preferences brings up
 * LockInputActivity when an activity resumes after screen-off or after the UI is hidden. A
 * call-log row in the old SystemDB and a dc_id in the old Option preferences are carried into the
 * current database and into COMMON. Each test builds its own AppHost and moves between screens
 * with its launch, follow, until and settle calls, so tests share no state.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.old.SystemDB;
import com.calvivia.android.otog.info.CallLogInfo;

/** The start chain from the launcher, the old version's data taken over and the passcode lock every screen shows on return. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallLeadsFromTheLauncherToTerms() {
		AppHost host = new AppHost();
		// The launcher's first screen is LoadingActivity, and follow, given 5000 ms, has to land
		// on Terms after it.
		assertTrue(host.launch() instanceof LoadingActivity);
		assertTrue(host.follow(5000) instanceof Terms);
	}

	@Test
	public void passcodeLocksTheScreenAfterScreenOffUntilTheRightCode() {
		AppHost host = new AppHost();
		SharedPreferences common = host.app.getSharedPreferences("COMMON", 0);
		// commit writes the passcode synchronously, so it is stored before the launch below reads
		// the preferences.
		common.edit().putString("LOCK_PASSWORD", "1234").commit();
		host.launch();
		Activity terms = host.follow(5000);
		assertTrue(terms instanceof Terms);

		// The screen goes off and on: the app comes back behind its lock.
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Pause, the screen-off broadcast, a 50 ms settle and then resume stand for the screen
		// going dark and waking with Terms still on top.
		android.callActivityOnPause(terms);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.settle(50);
		android.callActivityOnResume(terms);
		Activity lock = host.follow(1000);
		assertTrue(lock instanceof LockInputActivity);
		// The default here is true, so the check passes only when IS_BACKGROUND is present and
		// false once the lock is up.
		assertFalse(common.getBoolean("IS_BACKGROUND", true));

		// Four presses of 1 make the code 1111, which differs from the stored 1234. The lock has
		// to stay open and show the wrong-password message.
		type(lock, R.id.ll_lock_dial_1, R.id.ll_lock_dial_1, R.id.ll_lock_dial_1, R.id.ll_lock_dial_1);
		assertFalse(lock.isFinishing());
		assertEquals(lock.getString(R.string.membership_leave_p_password_wrong_msg),
				((TextView) lock.findViewById(R.id.tv_lock_input_state)).getText().toString());
		// The stored 1234 entered key by key finishes the lock screen.
		type(lock, R.id.ll_lock_dial_1, R.id.ll_lock_dial_2, R.id.ll_lock_dial_3, R.id.ll_lock_dial_4);
		assertTrue(lock.isFinishing());

		// Leaving for another app hides the whole UI: locked again on return.
		host.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		android.callActivityOnResume(terms);
		assertTrue(host.follow(1000) instanceof LockInputActivity);
	}

	/** The old version's call log and device id are taken over at the first start, and only then. */
	@Test
	public void oldVersionsCallLogAndDeviceIdAreTakenOverOnce() {
		AppHost host = new AppHost();
		new SystemDB(host.app).getWritableDatabase().execSQL("INSERT INTO CallLogDB (country_id, name, number, call_type, date) VALUES (?, ?, ?, ?, ?)",
				new Object[] { "KOR", "Mum", "1012345678", "4", "2014-05-01 10:00:00" });
		host.app.getSharedPreferences("Option", 0).edit().putString("dc_id", "old-device-id").commit();
		// The app is launched twice, each time up to Terms. If the takeover ran again on the
		// second start, the old row would be copied twice and the log size would be 2.
		host.until(Terms.class, host.launch());
		host.until(Terms.class, host.launch());
		ArrayList<CallLogInfo> log = new GlobalSQLiteExecute(host.app).getCallLogInfo(null);
		assertEquals(1, log.size());
		assertEquals("1012345678", log.get(0).phoneNumber);
		// The old row's call_type "4" is expected back as CALL_TYPE_DATA, and the old dc_id as
		// DEVICE_ID in COMMON.
		assertEquals(CallLogInfo.CALL_TYPE_DATA, log.get(0).callType);
		assertEquals("old-device-id", host.app.getSharedPreferences("COMMON", 0).getString("DEVICE_ID", ""));
	}

	/**
	 * Clicks the given dial keys on the lock screen in order, with no settle between presses, so
	 * each press is handled synchronously by its click listener.
	 */
	private static void type(Activity lock, int... keys) {
		for (int key : keys) {
			lock.findViewById(key).performClick();
		}
	}
}
