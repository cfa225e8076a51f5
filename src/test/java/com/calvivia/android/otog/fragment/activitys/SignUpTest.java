package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;

/** A5, A6, A9, A10: sign-up from the app's start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void signUpReachesMainWithSession() {
		AppHost host = new AppHost();
		Activity main = host.signUp("2025550101", "Alice");
		SharedPreferences talk = main.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		assertTrue(talk.getBoolean("IS_REGIST", false));
		assertEquals("Alice", talk.getString("MY_PROFILE_NAME", ""));
		assertTrue(talk.getString("SESSION_ID", "").length() >= 32);
	}
}
