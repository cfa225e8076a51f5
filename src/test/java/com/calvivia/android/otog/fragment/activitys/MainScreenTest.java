package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calvivia.android.otog.AppHost;

/** B1: a user who signed up lands on the main screen, with its tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	@Test
	public void signedUpUserSeesMainScreen() throws Exception {
		AppHost host = new AppHost();
		Activity main = host.signUp("2025550143", "Mina");
		assertTrue(main instanceof MainFragmentActivity);
		host.settle(1000);
		AppHost.screenshot(main, "main-screen");
	}
}
