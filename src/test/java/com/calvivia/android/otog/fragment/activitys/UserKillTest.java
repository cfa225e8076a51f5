package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;

/** The number signed up on another device; this one is told so, closes, and next starts at Terms. */
@RunWith(RobolectricTestRunner.class)
public class UserKillTest {

	@Test
	public void numberTakenByAnotherDeviceEndsThisOne() {
		AppHost host = new AppHost();
		host.signUp("2025550104", "Alice");
		host.register("2025550104", "Alice on a new phone");
		Activity kill = host.until(UserKillActivity.class, host.launch());
		assertFalse(kill.getSharedPreferences("TALK", Context.MODE_PRIVATE).getBoolean("IS_REGIST", true));
		host.dialogOk();
		host.waitFor("the app closing", kill::isFinishing);
		host.until(Terms.class, host.launch());
	}
}
