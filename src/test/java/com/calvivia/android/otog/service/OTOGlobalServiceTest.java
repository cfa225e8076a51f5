/*
 * Checks that OTOGlobalService.startUserKill brings up UserKillActivity, and that a second request
 * while that screen is showing starts no second one.
 */
package com.calvivia.android.otog.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.fragment.activitys.UserKillActivity;

/** The background service's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class OTOGlobalServiceTest {

	@Test
	public void userKillShowsTheKillScreenOnce() {
		AppHost host = new AppHost();
		host.launch();
		// Following the launched activity first leaves the kill screen as the next activity
		// started.
		host.follow(5000);
		OTOGlobalService.startUserKill(host.app);
		Activity kill = host.follow(1000);
		assertTrue(kill instanceof UserKillActivity);
		OTOGlobalService.startUserKill(host.app);
		// A null result within 300 ms means no new activity was started.
		assertNull("not again over itself", host.follow(300));
	}
}
