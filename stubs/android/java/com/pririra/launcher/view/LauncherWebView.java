// Stand-in for the launcher SDK, which can't be had here: the screen for launcher pages; there is no launcher page to show, so it closes at once.
package com.pririra.launcher.view;

import android.app.Activity;
import android.os.Bundle;

public class LauncherWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
