package com.calvivia.android.otog;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as Android would, from its launcher, follows each
 * activity it starts in turn, and saves a PNG of each screen shown, printing the paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		Activity screen = host.launch();
		for (int i = 1; screen != null && i <= 8; i++) {
			String name = String.format("%02d-%s", i, screen.getClass().getSimpleName());
			System.out.println("screen " + AppHost.screenshot(screen, name).getAbsolutePath());
			screen = host.follow(Long.getLong("start.wait", 3000));
		}
	}
}
