/*
 * Runs sign-up from launch and checks what it leaves in the TALK preferences, then covers users
 * carried over from the old app version. Those tests seed the legacy Option preferences with
 * isRegist, a_cr_id and dc_id before launch. Whether a_cr_id matches a number registered on
 * StubServer decides between PhoneRegist and the profile screen. Launching twice on one AppHost
 * lets a single test see both branches.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;

/** Sign-up from the app's start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void signUpReachesMainWithSession() {
		AppHost host = new AppHost();
		Activity main = host.signUp("2025550101", "Alice");
		SharedPreferences talk = main.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		assertTrue(talk.getBoolean("IS_REGIST", false));
		assertEquals("Alice", talk.getString("MY_PROFILE_NAME", ""));
		// Only a lower bound on the session id's length is checked, not its content.
		assertTrue(talk.getString("SESSION_ID", "").length() >= 32);
	}

	/** An old version's user (1013) with no account goes to phone registration; with one, straight to the profile step. */
	@Test
	public void oldVersionsUserSkipsTheCodeStepOnlyWithAnAccount() {
		AppHost host = new AppHost();
		String[] bob = host.register("2025550133", "Bob");
		SharedPreferences old = host.app.getSharedPreferences("Option", 0);
		// a_cr_id names a number other than the registered one, so the old user has no account to
		// carry over.
		old.edit().putBoolean("isRegist", true).putString("a_cr_id", "2025550134").putString("dc_id", "device-2025550133").commit();
		Activity terms = host.until(Terms.class, host.launch());
		host.click(terms, R.id.btn_terms_next);
		host.until(PhoneRegist.class, terms);

		// Pointing a_cr_id at the registered number and launching again takes the other branch.
		// The user lands on the registered account's id.
		old.edit().putString("a_cr_id", "2025550133").commit();
		terms = host.until(Terms.class, host.launch());
		host.click(terms, R.id.btn_terms_next);
		Activity info = host.until(InputMyInfoActivity.class, terms);
		host.type(info, R.id.et_loading_sign_up_name, "Bob");
		host.click(info, R.id.btn_loading_sign_up_next);
		host.until(MainFragmentActivity.class, info);
		assertEquals(bob[0], host.app.getSharedPreferences("TALK", 0).getString("MY_PROFILE_MY_ID", ""));
	}

	/** An old version's user with an account whose phone is off the mobile network (Wi-Fi only) reaches the profile step too. */
	@Test
	public void oldVersionsUserWithoutNetworkCountryReachesTheProfileStep() {
		AppHost host = new AppHost();
		host.register("2025550135", "Bob");
		host.app.getSharedPreferences("Option", 0).edit().putBoolean("isRegist", true).putString("a_cr_id", "2025550135").putString("dc_id", "device-2025550135").commit();
		// With the network country ISO cleared and a_cr_id matching, the flow must still skip
		// PhoneRegist.
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("");
		Activity terms = host.until(Terms.class, host.launch());
		host.click(terms, R.id.btn_terms_next);
		host.until(InputMyInfoActivity.class, terms);
	}
}
