// Stand-in for the launcher SDK, which can't be had here: the job that takes launcher pushes; no launcher message is acted on here.
package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.pririra.util.PririraLog;

public class FCCIntentService extends JobIntentService {

	private static final int JOB_ID = 0x4fcc;

	public static void enqueueWork(Context context, Intent intent) {
		enqueueWork(context, FCCIntentService.class, JOB_ID, intent);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		PririraLog.d("FCCIntentService", "dropped " + intent.getAction());
	}
}
