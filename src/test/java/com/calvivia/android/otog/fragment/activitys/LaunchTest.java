package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** The start chain from the launcher (JOBS §0) and the passcode lock every screen shows on return (I2, L11). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallLeadsFromTheLauncherToTerms() {
		AppHost host = new AppHost();
		assertTrue(host.launch() instanceof LoadingActivity);
		assertTrue(host.follow(5000) instanceof Terms);
	}

	@Test
	public void passcodeLocksTheScreenAfterScreenOffUntilTheRightCode() {
		AppHost host = new AppHost();
		SharedPreferences common = host.app.getSharedPreferences("COMMON", 0);
		common.edit().putString("LOCK_PASSWORD", "1234").commit();
		host.launch();
		Activity terms = host.follow(5000);
		assertTrue(terms instanceof Terms);

		// The screen goes off and on: the app comes back behind its lock.
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		android.callActivityOnPause(terms);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.settle(50);
		android.callActivityOnResume(terms);
		Activity lock = host.follow(1000);
		assertTrue(lock instanceof LockInputActivity);
		assertFalse(common.getBoolean("IS_BACKGROUND", true));

		type(lock, R.id.ll_lock_dial_1, R.id.ll_lock_dial_1, R.id.ll_lock_dial_1, R.id.ll_lock_dial_1);
		assertFalse(lock.isFinishing());
		assertEquals(lock.getString(R.string.membership_leave_p_password_wrong_msg),
				((TextView) lock.findViewById(R.id.tv_lock_input_state)).getText().toString());
		type(lock, R.id.ll_lock_dial_1, R.id.ll_lock_dial_2, R.id.ll_lock_dial_3, R.id.ll_lock_dial_4);
		assertTrue(lock.isFinishing());

		// Leaving for another app hides the whole UI: locked again on return.
		host.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		android.callActivityOnResume(terms);
		assertTrue(host.follow(1000) instanceof LockInputActivity);
	}

	private static void type(Activity lock, int... keys) {
		for (int key : keys) {
			lock.findViewById(key).performClick();
		}
	}
}
