/*
 * Sets both the SIM and network country to kr, launches, accepts Terms and expects the
 * identity-check screen instead of PhoneRegist. The test plays the web page's part: it checks that
 * the loaded URL carries the device id, then calls the WebView client's onPageFinished with the
 * end page's URL, which moves the flow on to the profile screen. The saved phone number is the
 * uuid parameter without its leading zero: 01012345678 becomes 1012345678.
 */
package com.calvivia.android.otog.fragment.activitys.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.InputMyInfoActivity;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.fragment.activitys.Terms;
import com.calvivia.android.otog.utils.DeviceInfoUtil;

/** With a Korean SIM, sign-up goes through the identity check page (2000) instead of the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class KCPSmartEncActivityTest {

	@Test
	public void koreanSignUpByIdentityCheck() {
		AppHost host = new AppHost();
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
		shadowOf(host.app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");
		Activity terms = host.until(Terms.class, host.launch());
		host.click(terms, R.id.btn_terms_next);
		Activity check = host.until(KCPSmartEncActivity.class, terms);
		// The identity service's page, done, redirects to its end page with the checked number.
		WebView page = check.findViewById(R.id.wb);
		// The URL doubles as the assertion message, so a failure shows what was loaded. The
		// trailing & keeps a longer id that merely starts with this one from passing.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("device_id=356938035643809&"));
		// Calling the client directly stands in for the page finishing. The uuid here is what
		// later becomes the phone number.
		shadowOf(page).getWebViewClient().onPageFinished(page,
				"http://gateway.example:8805/namecheck/smart_enc/smartcert_end.jsp?res_code=0000&uuid=01012345678");
		Activity info = host.until(InputMyInfoActivity.class, check);
		host.type(info, R.id.et_loading_sign_up_name, "Minji");
		host.click(info, R.id.btn_loading_sign_up_next);
		host.until(MainFragmentActivity.class, info);
		assertEquals("1012345678", DeviceInfoUtil.getPhoneNumber(host.app));
	}
}
