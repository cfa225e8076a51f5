package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;

/** A6: phone registration (non-KR) turns a wrong code away and stays on the code page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistTest {

	@Test
	public void wrongCodeIsRefused() {
		AppHost host = new AppHost();
		Activity regist = host.toCode("2025550103");
		host.type(regist, R.id.et_phone_regist_step_2_certification_number, "0000");
		host.click(regist, R.id.btn_phone_regist_step_2_next);
		host.waitFor("error dialog", () -> AppHost.dialogText() != null);
		assertEquals(regist.getString(R.string.reg_p_cert_num_err_desc2), AppHost.dialogText());
		host.settle(300);
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}
}
