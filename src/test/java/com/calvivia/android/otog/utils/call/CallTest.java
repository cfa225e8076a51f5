/*
 * Drives dial-pad calls end to end against the stub server. Each test signs up a user through
 * CallFixture, sets that user's credit on StubServer, dials a Korean number, presses a call button
 * and follows the screens that start. Data calls go through connectedDataCall; after hang-up the
 * quality dialog appears, and its rating goes to the server and the call log. The voice test sets
 * the SIM and network country to Japan so the call goes by callback. Waits are bounded polls of
 * app time with CallFixture.until.
 */
package com.calvivia.android.otog.utils.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.mvoipcall.MvoipCalling;
import com.calvivia.android.otog.dialog.DialogCallQuality;
import com.calvivia.android.otog.fragment.activitys.CallBack;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.fragment.activitys.MyInfoLogInActivity;

import stubserver.StubServer;

/** Dial pad calls through BaseFragmentActivity.calling and Call (1070) against the server; callback, in-call controls, rating. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

	@Test
	public void dataCallWithoutCreditIsRefusedAndOpensTheChargeFlow() throws Exception {
		AppHost host = new AppHost();
		// No credit is put on StubServer for this user, so the data call is refused.
		Activity main = CallFixture.signedUp(host, "2025550111");
		CallFixture.dial(main, "821012345678");
		main.findViewById(R.id.ll_dial_center_dial_data_call).performClick();

		// Dialogs are found by their message text.
		Dialog refused = CallFixture.dialog(host, main.getString(R.string.credit_lack_error_pop_desc));
		assertNotNull(refused);
		refused.findViewById(R.id.btn_ok).performClick();
		// A phone-only user is asked for an account first; with one, the charge page opens.
		Dialog account = CallFixture.dialog(host, main.getString(R.string.free_charge_reward_sign_up));
		assertNotNull(account);
		account.findViewById(R.id.btn_ok).performClick();
		// Confirming the account dialog starts the login screen.
		assertEquals(MyInfoLogInActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dataCallWithCreditRunsThroughTheSipStatesToTheQualityDialog() throws Exception {
		AppHost host = new AppHost();
		Activity call = connectedDataCall(host, "2025550112");
		assertTrue(call instanceof MvoipCalling);
		// The dialed 821012345678 reaches the call screen without its 82 dial code.
		assertEquals("1012345678", call.getIntent().getStringExtra("PHONE_NUMBER"));
		// The call screen receives the loopback address as its server.
		assertEquals("127.0.0.1", call.getIntent().getStringExtra("SERVER_IP"));
		call.findViewById(R.id.ll_mvoip_hang_up).performClick();
		assertTrue(CallFixture.until(host, 10000, () -> ShadowDialog.getLatestDialog() instanceof DialogCallQuality));
		Dialog rate = ShadowDialog.getLatestDialog(); // four stars reach the server (1073) and the call log, and the screen closes
		// rl_call_quality_star3 stands for the four-star rating that the checks below expect.
		rate.findViewById(R.id.rl_call_quality_star3).performClick();
		rate.findViewById(R.id.btn_join).performClick();
		// callQuality is compared through Long.valueOf(4), so a null (no rating yet) just keeps
		// the poll waiting.
		assertTrue(CallFixture.until(host, 10000, () -> Long.valueOf(4).equals(StubServer.callQuality(CallFixture.myId(host.app)))));
		// Server requests are logged as path plus query, and the call-log request must carry
		// quality=4.
		assertTrue(CallFixture.until(host, 10000, () -> StubServer.LOGS.stream().anyMatch(l -> l.startsWith("/calllog.php?") && l.contains("quality=4"))));
		assertTrue(CallFixture.until(host, 5000, call::isFinishing));
	}

	@Test
	public void dataCallReportsToTheCallLogWhenItStartedNotItsLastSecond() throws Exception {
		AppHost host = new AppHost();
		Activity call = connectedDataCall(host, "2025550117");
		// A condition that never holds just lets 4000 ms of app time pass; the false result is
		// ignored.
		CallFixture.until(host, 4000, () -> false); // the call lasts four seconds
		call.findViewById(R.id.ll_mvoip_hang_up).performClick();
		assertTrue(CallFixture.until(host, 10000, () -> ShadowDialog.getLatestDialog() instanceof DialogCallQuality));
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rl_call_quality_star3).performClick();
		rate.findViewById(R.id.btn_join).performClick();
		assertTrue(CallFixture.until(host, 10000, () -> StubServer.LOGS.stream().anyMatch(l -> l.startsWith("/calllog.php?"))));
		String log = StubServer.LOGS.stream().filter(l -> l.startsWith("/calllog.php?")).findFirst().get();
		// stime and etime are URL-encoded timestamps in this pattern; both are parsed the same
		// way, so their difference is valid.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The regex keeps only the value between stime= and the next &, so "a=1&stime=X&etime=Y"
		// gives "X".
		long start = f.parse(URLDecoder.decode(log.replaceAll(".*[?&]stime=([^&]*).*", "$1"), "UTF-8")).getTime();
		long end = f.parse(URLDecoder.decode(log.replaceAll(".*[?&]etime=([^&]*).*", "$1"), "UTF-8")).getTime();
		// The timestamps have one-second resolution, so four seconds of talk may show as only
		// three: hence at least 3000 ms rather than 4000.
		assertTrue(log, end - start >= 3000);
	}

	@Test
	public void voiceCallWhereTheServerCallsBackWaitsOnTheCallbackScreenWhichCannotBeLeftAtOnce() throws Exception {
		AppHost host = new AppHost();
		TelephonyManager phone = host.app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimCountryIso("jp"); // in Japan voice calls go by callback
		shadowOf(phone).setNetworkCountryIso("jp");
		Activity main = CallFixture.signedUp(host, "2025550115");
		// Credit is put on StubServer only after sign-up, once the user's id exists.
		StubServer.CREDIT.put(CallFixture.myId(host.app), 1000L);
		CallFixture.dial(main, "821012345678");
		TextView rate = main.findViewById(R.id.tv_dial_country_rate_voice_mobile); // per minute, of the callback mode the server set (CMT0003)
		// The rate loads asynchronously, so it is polled; it must read 4.00 followed by U+FFE0,
		// the full-width cent sign. The current text serves as the failure message.
		assertTrue(rate.getText().toString(), CallFixture.until(host, 10000, () -> rate.getText().toString().equals("4.00\uffe0")));
		main.findViewById(R.id.ll_dial_center_dial_voice_call).performClick();

		// The voice call opens the callback waiting screen, not the data call screen.
		Activity wait = host.follow(10000);
		assertTrue(wait instanceof CallBack);
		// The number is shown without its dial code.
		assertEquals("1012345678", ((TextView) wait.findViewById(R.id.tv_call_back_number)).getText().toString());
		TextView count = wait.findViewById(R.id.tv_call_back_remain_time);
		// The countdown shows the remaining seconds in parentheses; within three seconds it must
		// read between (00:10) and (00:14).
		assertTrue(CallFixture.until(host, 3000, () -> count.getText().toString().matches("\\(00:1[0-4]\\)")));
		wait.findViewById(R.id.ll_call_back_hang_up).performClick(); // too early: the server is calling back
		// The early hang-up shows the cb_p_delay toast and leaves the screen open.
		assertEquals(wait.getString(R.string.cb_p_delay), ShadowToast.getTextOfLatestToast());
		assertFalse(wait.isFinishing());
	}

	@Test
	public void inCallControlsMuteTheCallSwitchTheSpeakerAndSendKeypadDigitsUntilTheCallEnds() throws Exception {
		AppHost host = new AppHost();
		Activity call = connectedDataCall(host, "2025550116");

		AudioManager audio = host.app.getSystemService(AudioManager.class);
		call.findViewById(R.id.ll_mvoip_mute).performClick();
		call.findViewById(R.id.ll_mvoip_speaker).performClick();
		// getCreatedFromResId gives the drawable resource the mute icon was built from, so the
		// icon has switched to cm_ico_mute_on.
		assertEquals(R.drawable.cm_ico_mute_on, shadowOf(((ImageView) call.findViewById(R.id.iv_mvoip_mute)).getDrawable()).getCreatedFromResId());
		assertTrue(audio.isSpeakerphoneOn());
		// Opening the in-call keypad makes its pad visible.
		call.findViewById(R.id.ll_mvoip_dial_on).performClick();
		assertEquals(View.VISIBLE, call.findViewById(R.id.ll_mvoip_dial_pad).getVisibility());
		// Pressing 1, 0 and # in order appends "10#" to the DTMF field.
		for (int key : new int[] { R.id.ll_mvoip_dial_1, R.id.ll_mvoip_dial_0, R.id.ll_mvoip_dial_sharp }) {
			call.findViewById(key).performClick();
		}
		assertEquals("10#", ((TextView) call.findViewById(R.id.et_mvoip_dtmf_number)).getText().toString());

		call.findViewById(R.id.ll_mvoip_hang_up).performClick();
		// Hang-up must reach the quality dialog before the speaker state is checked.
		assertTrue(CallFixture.until(host, 10000, () -> ShadowDialog.getLatestDialog() instanceof DialogCallQuality));
		assertTrue(CallFixture.until(host, 5000, () -> !audio.isSpeakerphoneOn())); // the phone's audio is given back as it was
	}

	/** A signed-up user with credit dials Korea by data call; returns the call screen once its state shows the call's time. */
	private static Activity connectedDataCall(AppHost host, String phone) throws Exception {
		Activity main = CallFixture.signedUp(host, phone);
		StubServer.CREDIT.put(CallFixture.myId(host.app), 1000L);
		CallFixture.dial(main, "821012345678");
		main.findViewById(R.id.ll_dial_center_dial_data_call).performClick();
		// Waits up to ten seconds for the call screen to start.
		Activity call = host.follow(10000);
		TextView state = call.findViewById(R.id.tv_mvoip_procces);
		// A digit in the state text means the call time is showing, which marks the call as
		// connected.
		assertTrue(CallFixture.until(host, 10000, () -> state.getText().toString().matches(".*\\d.*")));
		return call;
	}
}
