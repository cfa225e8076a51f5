/*
 * Drives a signed-up user's account screens (e-mail account, log-in, password, profile, PIN and
 * currency, withdrawal) through the AppHost harness under Robolectric. Results are checked in two
 * places: the app's "TALK" shared preferences, and the stub backend, which is reached by posting
 * TalkMakePacket packets directly. JUnit builds a new instance for each test, so every test gets
 * its own host. signUp must run before anything reads the talk field, because it is the only code
 * that sets it. emailSignUp chains the phone sign-up and the e-mail account creation for the tests
 * that need an account with a password.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

import stubserver.StubServer;

/** The e-mail account, the profile, the PIN and the currency of a signed-up user. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * One harness per test instance; each test's sign-up, screens and waits all go through it.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Stays null until signUp runs; waitFor conditions and asserts read preferences through it.
	 */
	private SharedPreferences talk;

	private void signUp(String phone) {
		// The Activity returned by the sign-up is used only to reach the app-wide "TALK"
		// preferences.
		talk = host.signUp(phone, "Alice").getSharedPreferences("TALK", Context.MODE_PRIVATE);
	}

	/** Signs up and makes the e-mail account from the log-in screen (typed with capitals; the app keeps it lower-case). */
	private void emailSignUp(String phone) {
		signUp(phone);
		Activity login = host.start(new Intent(host.app, MyInfoLogInActivity.class));
		host.click(login, R.id.btn_my_info_sign_up);
		Activity signUp = host.until(SignUpActivity.class, login);
		host.type(signUp, R.id.et_sign_up_id, "Alice@Example.com");
		host.type(signUp, R.id.et_sign_up_pass_word, "secret1");
		host.type(signUp, R.id.et_sign_up_confirm_pass_word, "secret1");
		host.click(signUp, R.id.btn_common_bottom_right);
		// The save is asynchronous, so the test polls the stored ID instead of asserting right
		// after the click; the lambda needs talk set by signUp above.
		host.waitFor("account saved", () -> "alice@example.com".equals(talk.getString("AUTH_ID", "")));
	}

	@Test
	public void emailSignUpSavesAccount() {
		// The check is the wait inside emailSignUp; this test asserts nothing further.
		emailSignUp("2025550105");
	}

	/** On a new phone (a new number), the account made on the old one. */
	@Test
	public void logInRefusesWrongPasswordThenLogsIn() {
		// register returns { user id, session id }; index 1 is the session that the backend posts
		// below authenticate with.
		String[] oldPhone = host.register("2025550104", "Ally");
		// Attaches the e-mail ID and password to the old user on the backend, so the later log-in
		// has an account to find.
		AppHost.post("1025", TalkMakePacket.make1025(oldPhone[1], "alice@example.com", "secret1", "2"), oldPhone[1]);
		// A second number makes a separate local user, whose preferences must end up holding the
		// old account.
		signUp("2025550106");
		Activity login = host.start(new Intent(host.app, MyInfoLogInActivity.class));
		host.type(login, R.id.et_my_info_id, "alice@example.com");
		host.type(login, R.id.et_my_info_pass_word, "wrong12");
		host.click(login, R.id.btn_my_info_log_in);
		// The refusal arrives as a dialog, so the test waits until one shows before comparing its
		// text.
		host.waitFor("error dialog", () -> AppHost.dialogText() != null);
		assertEquals(login.getString(R.string.login_p_not_matching), AppHost.dialogText());
		// The dialog must be dismissed before the second try, or the next click would not reach
		// the log-in screen.
		host.dialogOk();
		host.type(login, R.id.et_my_info_pass_word, "secret1");
		host.click(login, R.id.btn_my_info_log_in);
		// The log-in screen finishing is the signal of success.
		host.waitFor("logged in", login::isFinishing);
		assertEquals("alice@example.com", talk.getString("AUTH_ID", ""));
		// "Ally" is the name given at the old registration, so this shows the log-in pulled the
		// old account's profile, not the local "Alice".
		assertEquals("Ally", talk.getString("MY_PROFILE_NAME", ""));
	}

	/** The account's ID was typed with capitals; the app sends it lower-case. */
	@Test
	public void changePassword() {
		emailSignUp("2025550107");
		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		host.click(myInfo, R.id.ll_my_info_change_password);
		// Changing the password first asks for the current one in a dialog; the newest dialog is
		// that one.
		Dialog old = ShadowDialog.getLatestDialog();
		((TextView) old.findViewById(R.id.et_edittext_dialog)).setText("secret1");
		old.findViewById(R.id.btn_common_bottom_right).performClick();
		Activity change = host.until(ChangePassWordActivity.class, myInfo);
		host.type(change, R.id.et_change_pass_word, "secret2");
		host.type(change, R.id.et_change_confirm_pass_word, "secret2");
		host.click(change, R.id.btn_common_bottom_right);
		// The screen finishing marks the change as accepted.
		host.waitFor("password changed", change::isFinishing);
		String sid = talk.getString("SESSION_ID", "");
		// Verifies against the backend with the new password; json-simple parses integers as Long,
		// hence 1L.
		assertEquals(1L, AppHost.post("1075", TalkMakePacket.make1075(sid, "alice@example.com", "secret2"), sid).get("ret_code"));
	}

	@Test
	public void profileNameReachesFriends() {
		// The third argument is a number Bob's side holds, the one Alice signs up with next, which
		// makes the two friends.
		String[] bob = host.register("2025550112", "Bob", "2025550113");
		signUp("2025550113");
		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		host.type(myInfo, R.id.et_my_profile_name, "Alicia");
		host.type(myInfo, R.id.et_my_profile_message, "hi");
		host.click(myInfo, R.id.btn_common_bottom_right);
		// Saving closes MyInfo, so its finishing marks the save as done.
		host.waitFor("profile saved", myInfo::isFinishing);
		assertEquals("Alicia", talk.getString("MY_PROFILE_NAME", ""));
		// Bob's friend list is read with his session; Alice is his only friend, so she is entry 0.
		JSONObject alice = (JSONObject) ((JSONArray) AppHost.post("1201", TalkMakePacket.make1201(bob[1]), bob[1]).get("friend_list")).get(0);
		assertEquals("Alicia", alice.get("nick_name"));
		assertEquals("hi", alice.get("state_name"));
	}

	/** Any country of the list is priced per minute in US cents; a newly bought PIN becomes current; the PIN and currency picked in MyInfo are what the dial pad prices in. */
	@Test
	public void pinAndCurrencyPickedInMyInfoAreWhatTheDialPadPricesIn() throws Exception {
		// CallFixture gives a signed-up user on the dial pad; the same rate view is reread after
		// returning from MyInfo.
		Activity main = CallFixture.signedUp(host, "2025550116");
		CallFixture.dial(main, "4915123456789"); // Germany
		TextView rate = main.findViewById(R.id.tv_dial_country_rate_voice_mobile);
		// The first price shown is the prepaid PIN's, in US cents, ending with the full-width cent
		// sign.
		host.waitFor("the prepaid PIN's rate in US cents", () -> rate.getText().toString().equals("6.00\uffe0"));
		// Adding the user's ID to the stub's SAVER_PIN set makes the backend report a second,
		// newer PIN.
		StubServer.SAVER_PIN.add(CallFixture.myId(host.app)); // a second PIN is bought
		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		// Both conditions are needed: the arrow shows that more than one PIN can be picked, and
		// the name shows that the new one is current.
		host.waitFor("the new PIN made current", () -> myInfo.findViewById(R.id.iv_my_info_credit_more).getVisibility() == View.VISIBLE
				&& "Asia saver".equals(((TextView) myInfo.findViewById(R.id.tv_my_info_credit_name)).getText().toString()));
		host.click(myInfo, R.id.ll_my_info_credit);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dlg_exchange)).performItemClick(null, 1, 1); // the older PIN
		host.click(myInfo, R.id.ll_my_info_currency);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dlg_exchange)).performItemClick(null, 0, 0); // JPY, USD
		// Saves both picks; MyInfo finishing shows they were accepted.
		host.click(myInfo, R.id.btn_common_bottom_right);
		host.waitFor("saved", myInfo::isFinishing);
		// Returns to the dial pad so the rate view recomputes with the picked PIN and currency.
		host.back();
		// The expected text comes from the app's own converter rather than a literal, so the test
		// follows its rounding; 0.060 dollars is the 6.00 cents seen before.
		String yen = StringUtil.changeMoneyFromCurrency("0.060", "98.16500", 1, "JPY", true) + "\u00a5"; // the prepaid plan's rate in yen
		host.waitFor("the rate of the picked PIN in yen", () -> rate.getText().toString().equals(yen));
	}

	@Test
	public void withdrawEndsTheAccount() {
		// Withdrawal needs an account with a password, hence the e-mail sign-up.
		emailSignUp("2025550115");
		Activity myInfo = host.start(new Intent(host.app, MyInfoMainActivity.class));
		host.click(myInfo, R.id.btn_my_info_sign_out);
		// Withdrawal is three pages in one activity; the views found next are each shown on only
		// one of them.
		Activity out = host.until(MembershipWithrawal.class, myInfo);
		ListView reasons = out.findViewById(R.id.lv_membership_withdrawal);
		View agree = out.findViewById(R.id.iv_membership_withdrawal_agree), password = out.findViewById(R.id.et_membership_withdrawal_password),
				done = out.findViewById(R.id.btn_enter_info_next);
		// The reasons load asynchronously, so the list is waited on before its visibility is
		// checked.
		host.waitFor("reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);
		assertTrue(reasons.isShown() && !agree.isShown() && !password.isShown() && !done.isShown()); // each page shows its own views
		// A reason is picked first, then the right button moves to the second page.
		reasons.performItemClick(null, 0, 0);
		host.click(out, R.id.btn_common_bottom_right);
		assertTrue(!reasons.isShown() && agree.isShown() && password.isShown() && !done.isShown());
		host.click(out, R.id.iv_membership_withdrawal_agree);
		host.type(out, R.id.et_membership_withdrawal_password, "secret1");
		host.click(out, R.id.btn_common_bottom_right);
		// The password is checked asynchronously, so the last page is waited on before the views
		// are compared.
		host.waitFor("last page", () -> out.findViewById(R.id.ll_membership_withdrawal_page_2).getVisibility() == View.VISIBLE);
		assertTrue(!agree.isShown() && !password.isShown() && done.isShown());
		host.click(out, R.id.btn_enter_info_next);
		// Once the user confirms, the backend lookup of the account's e-mail answers -507; it runs
		// without a session.
		assertEquals(-507L, AppHost.post("1055", TalkMakePacket.make1055("alice@example.com"), null).get("ret_code"));
		// The app closes itself after withdrawal.
		host.waitFor("the app closing", out::isFinishing);
		// A fresh launch lands on Terms again, the start of a new sign-up.
		host.until(Terms.class, host.launch());
	}
}
