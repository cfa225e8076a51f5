/*
 * Opens rows of SettingActivity for a freshly signed-up user and follows the screen each one
 * starts: the voice-quality test call, the call-mode guide, the ringtone picker and the two-step
 * rate lookup. JUnit makes a new instance for each test method, so the host field gives each test
 * its own AppHost. row signs up, taps and follows; pick waits for a country list and taps one
 * entry. Server round trips are awaited with CallFixture.until, and its result is asserted so a
 * timeout fails the test.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.mvoipcall.MvoipCalling;
import com.calvivia.android.otog.fragment.activitys.BellSoundSelectActivity;
import com.calvivia.android.otog.fragment.activitys.CallModeHelpActivity;
import com.calvivia.android.otog.fragment.activitys.CommonWebView;
import com.calvivia.android.otog.fragment.activitys.RateCountrySelect;
import com.calvivia.android.otog.fragment.activitys.VoiceQuality;
import com.calvivia.android.otog.info.CountryItem;

/** Voice-quality test, call-mode guide, ringtone, rate lookup: the call rows of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DialSettingsTest {

	private final AppHost host = new AppHost();

	/** The settings screen of a signed-up user, with the given row tapped: the screen it opens. */
	private Activity row(String phone, int id) {
		// Each caller passes its own phone number, so every test signs up a separate account.
		host.signUp(phone, "Mina");
		Activity setting = host.start(new Intent(host.app, SettingActivity.class)); // More's settings row
		setting.findViewById(id).performClick();
		return host.follow(3000);
	}

	@Test
	public void voiceQualityTestPlacesATestCallThroughTheQualityServer() throws Exception {
		Activity quality = row("2025550161", R.id.ll_setting_dial_quality);
		assertTrue(quality instanceof VoiceQuality);
		quality.findViewById(R.id.ll_voice_quality_mode_test).performClick(); // 3400
		// The call screen gets a longer wait than the 3000 used for plain screen changes.
		Activity call = host.follow(10000);
		assertTrue(call instanceof MvoipCalling);
		assertEquals("CALL_TEST", call.getIntent().getStringExtra("UNIQUE_ID"));
		// Both extras are read from the started call's own intent, whatever route the quality
		// screen took to build it.
		assertEquals("127.0.0.1", call.getIntent().getStringExtra("SERVER_IP"));
		TextView state = call.findViewById(R.id.tv_mvoip_procces);
		// The pattern matches any text containing at least one digit, which is taken as the call
		// having progressed.
		assertTrue(CallFixture.until(host, 10000, () -> state.getText().toString().matches(".*\\d.*")));
		call.findViewById(R.id.ll_mvoip_hang_up).performClick();
		assertTrue(CallFixture.until(host, 10000, call::isFinishing));
	}

	@Test
	public void callModeGuideShowsTheChosenModesDetailsAndBackReturnsToTheList() {
		Activity guide = row("2025550162", R.id.ll_setting_dial_usage);
		assertTrue(guide instanceof CallModeHelpActivity);
		guide.findViewById(R.id.ll_call_mode_select_data).performClick();
		assertEquals(guide.getString(R.string.use_world_7),
				((TextView) guide.findViewById(R.id.tv_call_mode_select_detail_explain)).getText().toString());
		// Choosing a mode hides the list's first step while its detail shows. The title-bar back
		// first restores it, and only a second press finishes the screen.
		assertEquals(View.GONE, guide.findViewById(R.id.ll_call_mode_select_step_1).getVisibility());
		guide.findViewById(R.id.ll_cm_title_bar_left).performClick(); // the detail page goes back to the list
		assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_call_mode_select_step_1).getVisibility());
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.ll_cm_title_bar_left).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void ringtoneIsKeptOnceTheServerTookItAndNotWithoutASession() throws Exception {
		host.signUp("2025550163", "Mina");
		Activity setting = host.start(new Intent(host.app, SettingActivity.class));
		setting.findViewById(R.id.ll_setting_noti_ring_sound).performClick();
		Activity bell = host.follow(3000);
		assertTrue(bell instanceof BellSoundSelectActivity);
		ListView sounds = bell.findViewById(R.id.lv_sound_select);
		// Until the save is accepted, the chosen row is not stored.
		sounds.performItemClick(null, 7, 7); // "Spring" plays
		String session = host.app.getSharedPreferences("TALK", 0).getString("SESSION_ID", "");
		// The session id is kept, then blanked, to show the save is refused without one. It is
		// written back before the second try.
		host.app.getSharedPreferences("TALK", 0).edit().putString("SESSION_ID", "").commit();
		bell.findViewById(R.id.btn_common_bottom_right).performClick(); // nothing is sent without a session
		host.settle(300);
		assertFalse(bell.isFinishing());
		// Panorama is both the fallback passed to getString and the expected value, so this passes
		// if BELL_RING is absent or still Panorama.
		assertEquals("Panorama", host.app.getSharedPreferences("TALK", 0).getString("BELL_RING", "Panorama"));

		host.app.getSharedPreferences("TALK", 0).edit().putString("SESSION_ID", session).commit();
		bell.findViewById(R.id.btn_common_bottom_right).performClick(); // 1110
		assertTrue(CallFixture.until(host, 10000, bell::isFinishing));
		assertEquals("Spring", host.app.getSharedPreferences("TALK", 0).getString("BELL_RING", ""));
	}

	@Test
	public void rateLookupFromOneCountryToAnotherOpensTheirRatePage() throws Exception {
		Activity from = row("2025550164", R.id.ll_setting_dial_compare);
		assertTrue(from instanceof RateCountrySelect);
		// Each RateCountrySelect gets one pick. The source row's id is JPN, yet the final URL
		// carries src_id=JP, while the destination stays KOR.
		pick(from, "JPN"); // the service countries
		Activity to = host.follow(3000);
		assertTrue(to instanceof RateCountrySelect);
		pick(to, "KOR"); // every country
		Activity page = host.follow(3000);
		assertTrue(page instanceof CommonWebView);
		assertTrue(page.getIntent().getStringExtra("URL"),
				page.getIntent().getStringExtra("URL").contains("/rateinfo.oto?src_id=JP&dest_id=KOR&payment_id=ADVANCE&currency=USD"));
	}

	private void pick(Activity select, String uniqueId) throws Exception {
		ListView rows = select.findViewById(R.id.lv_location_select_list);
		// Waits up to 5000 for the list to fill before scanning it.
		assertTrue(CallFixture.until(host, 5000, () -> rows.getCount() > 0));
		for (int i = 0; i < rows.getCount(); i++) {
			Object c = rows.getItemAtPosition(i);
			// Only a CountryItem with this id and a nonzero iType is clicked; other rows are
			// passed over.
			if (c instanceof CountryItem && uniqueId.equals(((CountryItem) c).strUniqueId) && ((CountryItem) c).iType != 0) {
				rows.performItemClick(null, i, i);
				return;
			}
		}
		// Reaching the end without a match fails with the id that was missing.
		throw new AssertionError("no " + uniqueId);
	}
}
