/*
 * Exercises the phone registration screen against StubServer in four cases: a wrong code, a number
 * already bound to another device, re-registration from My info to a new number, and
 * re-registration with a Korean SIM. Each test builds its own AppHost and uses its own numbers.
 * The flows that must succeed read the real code back from StubServer.lastCode before typing it.
 * Outcomes are checked through the TALK preferences, DeviceInfoUtil and direct packet posts rather
 * than only through screen text.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.auth.KCPSmartEncActivity;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

import stubserver.StubServer;

/** Phone registration (non-KR) sends the 4-digit code as typed, turns a wrong one away and stays; a number used elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistTest {

	@Test
	public void wrongCodeIsRefused() {
		AppHost host = new AppHost();
		// No button is clicked after the four digits are typed, so typing the full code is
		// expected to submit it on its own.
		Activity regist = host.toCode("2025550103");
		host.type(regist, R.id.et_phone_regist_step_2_certification_number, "0000");
		host.waitFor("error dialog", () -> AppHost.dialogText() != null);
		assertEquals(regist.getString(R.string.reg_p_cert_num_err_desc2), AppHost.dialogText());
		// The settle gives any late navigation time to happen; a null next activity shows the
		// refusal kept the user here.
		host.settle(300);
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	/** A number in use on another device: the first send warns; accepting the warning sends the code and the account comes here. */
	@Test
	public void numberUsedOnAnotherDeviceWarnsThenMovesHere() {
		AppHost host = new AppHost();
		// The first element of register's result is compared with MY_PROFILE_MY_ID below. Other
		// tests pass the second element to the packet posts.
		String[] bob = host.register("2025550132", "Bob");
		Activity terms = host.until(Terms.class, host.launch());
		host.click(terms, R.id.btn_terms_next);
		Activity regist = host.until(PhoneRegist.class, terms);
		host.type(regist, R.id.et_phone_regist_step_1_phone_number, "2025550132");
		host.click(regist, R.id.btn_phone_regist_step_1_next);
		// This first OK accepts an earlier dialog. Only after it does the test look for the
		// used-number warning, matched by its exact title, two newlines and description.
		host.dialogOk();
		String warning = regist.getString(R.string.used_num_info_pop_title) + "\n\n" + regist.getString(R.string.used_num_info_pop_desc);
		host.waitFor("the warning", () -> warning.equals(AppHost.dialogText()));
		host.dialogOk();
		// The code is typed only once StubServer has recorded one for this number, so the typing
		// never runs ahead of the send.
		host.waitFor("the code", () -> StubServer.lastCode("2025550132") != null);
		host.type(regist, R.id.et_phone_regist_step_2_certification_number, StubServer.lastCode("2025550132"));
		Activity info = host.until(InputMyInfoActivity.class, regist);
		host.type(info, R.id.et_loading_sign_up_name, "Bob");
		host.click(info, R.id.btn_loading_sign_up_next);
		host.until(MainFragmentActivity.class, info);
		// Ending up with the id of the account made by register, not a new one, shows the account
		// moved to this device.
		assertEquals(bob[0], host.app.getSharedPreferences("TALK", 0).getString("MY_PROFILE_MY_ID", ""));
	}

	/** Re-registering from My info with a new SIM number (1017) moves the account to that number. */
	@Test
	public void reRegisterMovesAccountToNewNumber() {
		AppHost host = new AppHost();
		// The extra number given to register is the one this device later re-registers to. The
		// final check expects the re-registered user in that account's friend list.
		String[] bob = host.register("2025550131", "Bob", "2025550130");
		host.signUp("2025550129", "Alice");
		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		host.click(myInfo, R.id.ll_my_profile_detail_reregist);
		Activity config = host.until(ContactsSynchConfig.class, myInfo);
		host.click(config, R.id.btn_contacts_synch_ok);
		// This form of toCode takes the PhoneRegist screen reached through the sync screen, unlike
		// the one-argument form used for a fresh registration.
		Activity regist = host.toCode(host.until(PhoneRegist.class, config), "2025550130");
		host.type(regist, R.id.et_phone_regist_step_2_certification_number, StubServer.lastCode("2025550130"));
		host.until(MainFragmentActivity.class, regist);
		assertEquals("2025550130", DeviceInfoUtil.getPhoneNumber(host.app));
		// Posts the friend-list request straight to the server as the registered account. The
		// second element of register's result both builds the packet and is the last argument.
		JSONArray bobs = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(bob[1]), bob[1]).get("friend_list");
		assertEquals("Alice", ((JSONObject) bobs.get(0)).get("nick_name"));
	}

	/** Re-registering with a Korean SIM keeps Korea as the contacts' country on the way to the identity check. */
	@Test
	public void reRegisterWithKoreanSimKeepsKoreaAsContactCountry() {
		AppHost host = new AppHost();
		host.signUp("2025550128", "Alice");
		// The SIM country is set only after sign-up, so only the re-registration sees Korea.
		// Choosing the SIM-country row on the sync screen then leads to the identity check instead
		// of PhoneRegist.
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		host.click(myInfo, R.id.ll_my_profile_detail_reregist);
		Activity config = host.until(ContactsSynchConfig.class, myInfo);
		host.click(config, R.id.ll_contacts_synch_country_sim);
		host.click(config, R.id.btn_contacts_synch_ok);
		host.until(KCPSmartEncActivity.class, config);
		assertEquals("KR", host.app.getSharedPreferences("TALK", 0).getString("CONTACT_COUNTRY", ""));
	}
}
