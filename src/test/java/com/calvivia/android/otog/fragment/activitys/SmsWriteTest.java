package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;

import stubserver.StubServer;

/** H2 international SMS (1072), charged to the SMS PIN. */
@RunWith(RobolectricTestRunner.class)
public class SmsWriteTest {

	@Test
	public void smsIsRefusedWithoutCreditAndSentAndLoggedWithIt() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550114");
		Activity write = host.start(new Intent(host.app, SmsWrite.class).putExtra(SmsWrite.INTENT_CONTACT_UID, "KOR")
				.putExtra(SmsWrite.INTENT_CONTACT_NUMBER, "1012345678"));
		((EditText) write.findViewById(R.id.et_sms_input_message)).setText("hello");
		write.findViewById(R.id.ll_sms_send).performClick();
		assertNotNull(CallFixture.dialog(host, write.getString(R.string.credit_lack_error_pop_desc)));
		CallFixture.dialog(host, "").dismiss();

		StubServer.CREDIT.put(CallFixture.myId(host.app), 100L);
		write.findViewById(R.id.ll_sms_send).performClick();
		assertTrue(CallFixture.until(host, 10000, write::isFinishing));
		assertEquals("hello", new GlobalSQLiteExecute(host.app).getSMSLogInfo().get(0).msgContent);
		assertEquals(90L, (long) StubServer.CREDIT.get(CallFixture.myId(host.app)));
	}
}
