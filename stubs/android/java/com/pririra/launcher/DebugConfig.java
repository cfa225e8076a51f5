// Stand-in for the launcher SDK, which can't be had here: debug logging follows whether the app is a debuggable build.
package com.pririra.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugConfig {

	private final Context context;

	public DebugConfig(Context context) {
		this.context = context;
	}

	public boolean isDebugOn() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
