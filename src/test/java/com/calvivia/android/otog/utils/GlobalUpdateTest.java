/*
 * Runs GlobalUpdate against the stub server and checks what it writes locally. The data update
 * stores service countries, call modes, exchange and rates in the database, the application and
 * the preferences, and signals completion through its listener. The pin update, run for a
 * signed-up user with credit, refreshes the application's pin table and the current-pin
 * preference. Both updates run asynchronously, so the tests poll with CallFixture.until.
 */
package com.calvivia.android.otog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalUpdateTest {

	@Test
	public void dataUpdateStoresCountriesCallModesExchangeAndRatesFromTheUpdateServer() throws Exception {
		AppHost host = new AppHost();
		GlobalSQLiteExecute sql = new GlobalSQLiteExecute(host.app);
		GlobalUpdate update = new GlobalUpdate(host.app, sql, (OTOGlobalApplication) host.app);
		// Atomic so that the listener's write is seen by the polling lambda.
		final AtomicBoolean done = new AtomicBoolean();
		// The listener is set before the update starts, so its completion call cannot be missed.
		update.setGlobalUpdateListener(() -> done.set(true));
		update.startGlobalDataUpdate();

		assertTrue(CallFixture.until(host, 10000, done::get));
		assertEquals(3, sql.getServiceCountry().size());
		assertEquals("CMT0001", sql.getServiceCountryCallMode("US").get(0).callTypeCode);
		assertEquals("USD", ((OTOGlobalApplication) host.app).getExchange().exchangeId);
		// 3320 rows of product WD9999 become the location's voice and data products (dollars per minute).
		assertEquals("0.040", sql.getRateInfo("US", "US", "RATE0001").get("US0001KOR").mobileRate);
		// Rates are read per location and rate id and compared as strings, so the stored
		// formatting ("0.02", "0.040") must match exactly.
		assertEquals("0.02", sql.getRateInfo("US", "US", "RATE0001").get("US0004JPN").landlineRate);
		// The service-nation version saved by the update, read as a long with 0 as the default.
		assertEquals(30, host.app.getSharedPreferences("GLOBAL", 0).getLong("SNI_VER", 0));
	}

	@Test
	public void pinUpdateFallsBackTo1066WithoutTheServerKeyAndKeepsTheNewestPinCurrent() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550113");
		OTOGlobalApplication app = (OTOGlobalApplication) host.app;
		// Credit is kept in hundredths: the 500 set here shows up in the pin table as "5.00".
		StubServer.CREDIT.put(CallFixture.myId(app), 500L);
		app.getSharedPreferences("TALK", 0).edit().remove("RSA_MODULUS").commit(); // 1065 can't be encrypted
		// CURRENT_PIN is set to a key that is absent from the pin table, so the wait below passes
		// only once the update writes the newest pin.
		app.getSharedPreferences("GLOBAL", 0).edit().putString("CURRENT_PIN", "gone").commit();
		new GlobalUpdate(app, new GlobalSQLiteExecute(app), app).startPinUpdate();

		// Waits until CURRENT_PIN names an entry of the pin table and the user's "P" plus id entry
		// shows the 500 credit as "5.00".
		assertTrue(CallFixture.until(host, 10000, () -> app.getPinTable().containsKey(app.getSharedPreferences("GLOBAL", 0)
				.getString("CURRENT_PIN", "")) && "5.00".equals(app.getPinTable().get("P" + CallFixture.myId(app)).remainBasicCredit)));
		// After the update, the outgoing call number equals the registered number; the different
		// defaults ("?" and "") keep two missing values from matching.
		assertEquals(app.getSharedPreferences("GLOBAL", 0).getString("REGIST_PHONE_NUMBER", "?"),
				app.getSharedPreferences("GLOBAL", 0).getString("OUTGOING_CALL_NUMBER", ""));
	}
}
