package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogRewardResult;

/** The charge page, free credit (offer wall, reward check on :8008) and the KR SMS name check, from the More screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreCreditTest {

	private final AppHost host = new AppHost();

	/** A signed-up user's More screen, once the row asked for an account and one was made (1025). */
	private Activity moreWithAccount(String phone, int row) throws Exception {
		Activity main = host.signUp(phone, "Mina");
		main.findViewById(R.id.ll_dial_title_bar_right).performClick();
		Activity more = host.until(MoreActivity.class, main);
		more.findViewById(row).performClick();
		if (row != R.id.ll_more_free_credit) { // asked first
			host.dialogOk();
		}
		Activity login = host.follow(3000); // phone-only users have no account yet
		assertTrue(login instanceof MyInfoLogInActivity);
		login.findViewById(R.id.btn_my_info_sign_up).performClick();
		Activity signUp = host.follow(3000);
		host.type(signUp, R.id.et_sign_up_id, "mina" + phone + "@mail.net");
		host.type(signUp, R.id.et_sign_up_pass_word, "secret12");
		host.type(signUp, R.id.et_sign_up_confirm_pass_word, "secret12");
		signUp.findViewById(R.id.btn_common_bottom_right).performClick();
		assertTrue(CallFixture.until(host, 10000, () -> !host.app.getSharedPreferences("TALK", 0).getString("AUTH_ID", "").isEmpty()));
		Activity back;
		do {
			back = host.back();
		} while (!(back instanceof MoreActivity));
		return back;
	}

	@Test
	public void freeCreditCheckAfterTheOfferWallGivesNothingAndKeepsTheCheckTime() throws Exception {
		Activity more = moreWithAccount("2025550171", R.id.ll_more_free_credit);
		assertTrue(more instanceof MoreActivity);
		more.findViewById(R.id.ll_more_free_credit).performClick(); // the offer wall closes, then the reward is checked
		assertTrue(CallFixture.until(host, 10000,
				() -> !"0".equals(host.app.getSharedPreferences("TALK", 0).getString("REWARD_CHECK_TIME", "0"))));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogRewardResult);
	}

	@Test
	public void koreanSmsNeedsTheNameCheckWhichStaysUnpassedWithoutTheIdentityService() throws Exception {
		Activity more = moreWithAccount("2025550172", R.id.ll_more_sms);
		// A Korean SIM's user (signing up in Korea itself goes through the KCP identity service, which isn't here).
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
		host.app.getSharedPreferences("COMMON", 0).edit().putString("SIM_SUB_CTR", "KR").commit();
		more.findViewById(R.id.ll_more_sms).performClick();
		Activity check = host.follow(3000);
		assertTrue(String.valueOf(check), check instanceof SmsNameCheck);
		check.findViewById(R.id.btn_common_bottom_right).performClick();
		WebView web = check.findViewById(R.id.wb_name_check);
		String start = shadowOf(web).getLastLoadedUrl();
		assertTrue(start, start.endsWith("user_chat_id=" + CallFixture.myId(host.app)));

		HttpURLConnection page = (HttpURLConnection) new URL(start).openConnection(); // the browser follows the service
		assertEquals(200, page.getResponseCode());
		shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
		assertNotEquals(-1, page.getURL().toString().indexOf("res_code="));
		assertTrue(check.isFinishing());
		assertFalse(host.app.getSharedPreferences("TALK", 0).getBoolean("IS_SMS_NAME_CHECK", false));
	}

	/** The charge row posts the user and device to the pay page; leaving it unpaid hands no success back. */
	@Test
	public void chargeRowPostsTheUserToThePayPageWhichEndsUnpaid() throws Exception {
		Activity more = moreWithAccount("2025550173", R.id.ll_more_credit);
		more.findViewById(R.id.ll_more_credit).performClick();
		Activity pay = host.follow(3000);
		assertTrue(String.valueOf(pay), pay instanceof ChargeWebView);
		assertTrue(pay.getIntent().getStringExtra("URL").endsWith("/main.oto?view_id=charge"));
		String post = pay.getIntent().getStringExtra("POST");
		assertTrue(post, post.startsWith("user_id_inside=" + CallFixture.myId(host.app) + "&") && post.contains("&is_rooting="));
		WebView web = pay.findViewById(R.id.wb_common);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://pay.chargeportal.example:8888/pay_end.jsp");
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}
}
