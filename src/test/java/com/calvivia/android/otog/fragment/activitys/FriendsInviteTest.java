/*
 * Tapping the SMS invite must start an ACTION_SEND intent whose text ends with the invite link.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;

/** Inviting by SMS hands the invitation text with the invite link to the SMS app. */
@RunWith(RobolectricTestRunner.class)
public class FriendsInviteTest {

	@Test
	public void smsInviteCarriesLink() {
		AppHost host = new AppHost();
		host.signUp("2025550135", "Alice");
		Activity invite = host.start(new Intent(host.app, FriendsInviteActivity.class));
		host.click(invite, R.id.ll_friends_invite_sms);
		// Robolectric records started intents instead of launching them; the next one is the SMS
		// hand-off.
		Intent sms = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		// The expected text ends with two spaces and then the link, so any change to the separator
		// breaks this.
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith("  http://invite.example/land.jsp"));
	}
}
