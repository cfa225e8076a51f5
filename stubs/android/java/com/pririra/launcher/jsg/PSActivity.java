// Stand-in for the launcher SDK, which can't be had here: the photo picker of its web bridge; no photo is picked (RESULT_CANCELED).
package com.pririra.launcher.jsg;

import android.app.Activity;
import android.os.Bundle;

public class PSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
