// Stand-in for the launcher SDK's visual ARS client, which can't be had here: no visual ARS message arrives and no service runs.
package com.pririra.launcher.visualars;

import android.content.Context;
import android.content.Intent;

public class VisualArsClientManager {

	public VisualArsClientManager(Context context) {
	}

	public static boolean isCloudMessage(Intent intent) {
		return false;
	}

	public boolean runService(Intent intent) {
		return false;
	}
}
