/*
 * Checks LauncherLinker's result codes and its push hand-over under Robolectric. The first test
 * calls initialize three times, each call meeting one more precondition, and records in order each
 * resultCode the listener receives. The second starts FCCListenerService with a c2dm RECEIVE
 * intent and expects exactly one pending job, aimed at FCCIntentService.
 */
package com.pririra.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;

/** The launcher SDK's start as OTOGlobalApplication.initFcc calls it, and its push hand-over. */
@RunWith(RobolectricTestRunner.class)
public class LauncherLinkerTest {

	@Test
	public void initializeStartsTheClientTaskOnlyWithKeyUrlAndPhoneState() {
		AppHost host = new AppHost();
		final List<Integer> results = new ArrayList<>();
		LauncherLinker linker = new LauncherLinker(host.app, new LauncherListener() {
			@Override
			public void recvLauncherResult(int resultCode, String desc) {
				results.add(resultCode);
			}
		});
		// A blank URL string is the input expected to yield -401.
		linker.initialize("[otoglobal]", " ", true, false, true, false, false);
		// Same call with a URL but before READ_PHONE_STATE is granted, expected to yield -300.
		linker.initialize("[otoglobal]", "https://mfcc.co.kr/cfg/saas.cfg", true, false, true, false, false);
		shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		linker.initialize("[otoglobal]", "https://mfcc.co.kr/cfg/saas.cfg", true, false, true, false, false);
		// Results arrive asynchronously; this settles at most 50 times and stops once three codes
		// are in, so a missing callback shows up as a failed list comparison instead of a hang.
		for (int i = 0; i < 50 && results.size() < 3; i++) {
			host.settle(20);
		}
		// no input: -401; no phone-state permission: -300; else the client task runs (here it finds no server)
		assertEquals(List.of(-401, -300, CqClientSaaSTask.RESULT_SERVICE_UNAVAILABLE), results);
	}

	@Test
	public void cloudMessageIsHandedToTheLauncherJob() {
		AppHost host = new AppHost();
		host.app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(host.app, FCCListenerService.class)
				.putExtra("from", "sender").putExtra("msg", "x"));
		// Runs the started service so its job is scheduled before the scheduler is queried.
		host.runServices();
		List<JobInfo> jobs = ((JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
		assertEquals(1, jobs.size());
		assertEquals(FCCIntentService.class.getName(), jobs.get(0).getService().getClassName());
	}
}
