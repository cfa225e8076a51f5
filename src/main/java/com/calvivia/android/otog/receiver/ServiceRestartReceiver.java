/*
 * Starts OTOGlobalService when a broadcast carries either this app's restart action or the system
 * boot-completed action; intents with any other action are ignored and nothing is started.
 */
package com.calvivia.android.otog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvivia.android.otog.service.OTOGlobalService;

public class ServiceRestartReceiver extends BroadcastReceiver {

	public static final String ACTION_RESTART_ALARMSERVICE = "ACTION.RESTART.OTOGlobal";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_RESTART_ALARMSERVICE) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Intent i = new Intent(context, OTOGlobalService.class);
			context.startService(i);
		}
	}
}
