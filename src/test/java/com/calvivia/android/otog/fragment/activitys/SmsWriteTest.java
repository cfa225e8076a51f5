/*
 * Sends an SMS from SmsWrite against StubServer's CREDIT map. With no credit for this user, the
 * send is refused with the credit-lack dialog. After 100 is put in the map, the send succeeds: the
 * screen finishes, the message is logged locally and the balance drops by the price. The history
 * screen then lists that one message, and tapping it starts SmsWrite again with the same contact
 * uid and number.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;

import stubserver.StubServer;

/** International SMS (1072) at its price, charged to the SMS PIN; the SMS history. */
@RunWith(RobolectricTestRunner.class)
public class SmsWriteTest {

	@Test
	public void smsIsRefusedWithoutCreditAndSentWithItThenListedInTheHistoryToWriteAgain() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550114");
		// The contact uid and number arrive as extras. The price label is checked right after
		// start, before any send.
		Activity write = host.start(new Intent(host.app, SmsWrite.class).putExtra(SmsWrite.INTENT_CONTACT_UID, "KOR")
				.putExtra(SmsWrite.INTENT_CONTACT_NUMBER, "1012345678"));
		assertEquals(write.getString(R.string.otog_sms_usecount, "10.00\uffe0"), // the SMS price in US cents
				((TextView) write.findViewById(R.id.tv_sms_price)).getText().toString());
		((EditText) write.findViewById(R.id.et_sms_input_message)).setText("hello");
		write.findViewById(R.id.ll_sms_send).performClick();
		assertNotNull(CallFixture.dialog(host, write.getString(R.string.credit_lack_error_pop_desc)));
		// Closes the refusal before credit is added.
		CallFixture.dialog(host, "").dismiss();

		// Credit is written straight into the stub server's map, keyed by this user's id.
		StubServer.CREDIT.put(CallFixture.myId(host.app), 100L);
		write.findViewById(R.id.ll_sms_send).performClick();
		// The screen finishing is the sign the send went through; until's result is asserted so a
		// timeout fails.
		assertTrue(CallFixture.until(host, 10000, write::isFinishing));
		assertEquals("hello", new GlobalSQLiteExecute(host.app).getSMSLogInfo().get(0).msgContent);
		assertEquals(90L, (long) StubServer.CREDIT.get(CallFixture.myId(host.app))); // US cents: $1.00 less the 10-cent SMS

		Activity history = host.start(new Intent(host.app, SmsHistoryList.class));
		ListView rows = history.findViewById(R.id.lv_sms_list);
		assertTrue(CallFixture.until(host, 10000, () -> rows.getCount() == 1));
		// The one logged row is tapped, and the intent it starts is inspected for the extras
		// rather than a new screen.
		rows.performItemClick(null, 0, 0);
		Intent again = shadowOf(history).getNextStartedActivity();
		assertEquals("KOR", again.getStringExtra(SmsWrite.INTENT_CONTACT_UID));
		assertEquals("1012345678", again.getStringExtra(SmsWrite.INTENT_CONTACT_NUMBER));
	}
}
