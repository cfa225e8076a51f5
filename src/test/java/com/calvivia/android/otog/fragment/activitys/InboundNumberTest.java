package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.OTONumberInfo;

import stubserver.StubServer;

/** OTO numbers: the countries and free numbers (1076, 1077), reserving (1078), the owned list and answering (1065, 1082). */
@RunWith(RobolectricTestRunner.class)
public class InboundNumberTest {

	/** Picking a number reserves it for the pay page (unpaid here), so it is not the user's; once paid (given by the test) it is listed under its title with the answer switch and no Cancel/Apply bar. */
	@Test
	public void pickedNumberStaysUnownedUnpaidAndAPaidOneIsListedWithItsAnswerSwitchKept() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550131");
		Activity buy = host.start(new Intent(host.app, BuyInboundNumberActivity.class)); // the number list's buy button
		host.click(buy, R.id.btn_inbound_number_pre);
		host.click(buy, R.id.ll_inbound_number_buy); // the SIM's country (USA) has free numbers: they are listed
		TextView first = buy.findViewById(R.id.tv_inbound_number_0);
		assertTrue(CallFixture.until(host, 10000, () -> first.getText().toString().startsWith("2025550")));
		String number = first.getText().toString();
		host.click(buy, R.id.ll_inbound_number_0);
		assertEquals(ChargeWebView.class, host.until(ChargeWebView.class, buy).getClass()); // the pay page (unpaid)
		assertNull(StubServer.inboundCall(number, "+14155550100")); // not the user's number

		assertTrue(StubServer.giveNumber(number, CallFixture.myId(host.app)));
		Activity list = host.start(new Intent(host.app, InboundNumberSettingActivity.class));
		ListView rows = list.findViewById(R.id.lv_number_list); // title, the number, answer setting, buy more
		assertTrue(CallFixture.until(host, 10000, () -> rows.getChildCount() == 4));
		assertEquals(number, ((OTONumberInfo) rows.getAdapter().getItem(1)).userPhone);
		assertTrue(rows.getChildAt(0).findViewById(R.id.tv_number_item_title).isShown());
		assertTrue(rows.getChildAt(2).findViewById(R.id.iv_number_list_answer_state).isShown());
		assertFalse(list.findViewById(R.id.btn_common_bottom_right).isShown()); // Cancel/Apply only pick a caller ID
		assertNotNull(StubServer.inboundCall(number, "+14155550100"));
		rows.getChildAt(2).findViewById(R.id.iv_number_list_answer_state).performClick(); // answering off (1082)
		assertTrue(CallFixture.until(host, 10000, () -> StubServer.inboundCall(number, "+14155550100") == null));
	}
}
