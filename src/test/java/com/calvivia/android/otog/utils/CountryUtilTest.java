/*
 * Exercises CountryUtil's lookups against the bundled country data: by two-letter code,
 * three-letter code or unique id, and by the leading dial code of a number. It also checks lookups
 * within the service countries stored in the database, the splitting of international numbers, and
 * flag lookup. Each test uses a CountryUtil built on the Robolectric application; one test first
 * fills a GlobalSQLiteExecute with service countries.
 */
package com.calvivia.android.otog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.ServiceCountry;

@RunWith(RobolectricTestRunner.class)
public class CountryUtilTest {

	/**
	 * Rebuilt by setUp before each test, so no state carries over between tests.
	 */
	private CountryUtil cUtil;

	@Before
	public void setUp() {
		cUtil = new CountryUtil(RuntimeEnvironment.getApplication());
	}

	@Test
	public void findsCountryByIso2Iso3AndDialCode() {
		// countryISOTable is keyed by the two-letter code, and its entries carry the three-letter
		// unique id.
		assertEquals("KOR", cUtil.countryISOTable.get("KR").strUniqueId);
		assertEquals("Japan", cUtil.getCountry("JP").strCountryName);
		assertEquals("82", cUtil.getCountry("KOR").strCountryCode);
		// The Dominican Republic is split into area entries with suffixed ids, so a lookup by DOM
		// yields DOMA rather than DOM.
		assertEquals("DOMA", cUtil.getCountry("DOM").strUniqueId);
		// An unknown code gives null, not a default country.
		assertNull(cUtil.getCountry("XX"));

		// The longest matching leading dial code decides: "821012345678" starts with 82 (Korea)
		// and "442071234567" with 44 (United Kingdom).
		assertEquals("KOR", cUtil.getCountryFromCountryCode("821012345678").strUniqueId);
		assertEquals("GBR", cUtil.getCountryFromCountryCode("442071234567").strUniqueId);
		// +1 is shared: a bare number goes to the United States, a longer code wins, the selected
		// country of the same code is kept
		assertEquals("USA", cUtil.getCountryFromCountryCode("12125551234").strUniqueId);
		// 1876 is matched before the bare 1, so Jamaica wins over the United States.
		assertEquals("JAM", cUtil.getCountryFromCountryCode("18765551234").strUniqueId);
		// With CAN as the selected country, a +1 number whose area code (604) matches no longer
		// code stays Canadian.
		assertEquals("CAN", cUtil.getCountryFromCountryCode("CAN", "16045551234").strUniqueId);
		// 1907 matches the Alaska entry USAA.
		assertEquals("USAA", cUtil.getCountryFromCountryCode("19075551234").strUniqueId);
		// Alaska is no service country of its own
		assertEquals("USA", cUtil.getCountryFromCountryCodeInsideServiceCountry("19075551234").strUniqueId);
		// "8" matches no dial code, so the result is null.
		assertNull(cUtil.getCountryFromCountryCode("8"));
	}

	@Test
	public void serviceCountriesOfTheDatabaseTakeTheAreasOfBothDominicaAndPuertoRico() {
		// A database on the Robolectric application; commitServiceCountry stores the two rows
		// below as service countries.
		GlobalSQLiteExecute sql = new GlobalSQLiteExecute(RuntimeEnvironment.getApplication());
		List<ServiceCountry> list = new ArrayList<ServiceCountry>();
		// Each row gives the service nation id, then the unique id; useYn "Y" marks the country as
		// in use.
		for (String[] row : new String[][] { { "DO", "DOM" }, { "PR", "PRI" } }) {
			ServiceCountry country = new ServiceCountry();
			country.serviceNationId = row[0];
			country.nationUniqueId = row[1];
			country.useYn = "Y";
			list.add(country);
		}
		sql.commitServiceCountry(list);
		// This constructor ties the service-country lookups to the database just filled.
		CountryUtil util = new CountryUtil(RuntimeEnvironment.getApplication(), sql);

		// With DOM and PRI as service countries, 1829 resolves to the Dominican area DOMB and 1787
		// to the Puerto Rico area PRIA.
		assertEquals("DOMB", util.getCountryFromCountryCodeInsideServiceCountry("18295551234").strUniqueId);
		assertEquals("PRIA", util.getCountryFromCountryCodeInsideServiceCountry("17875551234").strUniqueId);
	}

	@Test
	public void analysisPhoneNumberSplitsInternationalNumbers() {
		// analysisPhoneNumber turns "+821012345678" into dial code plus national number
		// "821012345678". Cutting off the country code 82 leaves "1012345678".
		String korean = cUtil.analysisPhoneNumber("KOR", "+821012345678");
		CountryItem kor = cUtil.getCountryFromCountryCode(korean);
		assertEquals("KOR", kor.strUniqueId);
		assertEquals("1012345678", korean.substring(kor.strCountryCode.length()));

		// From Korea, 001 is taken as the international prefix: "001442071234567" becomes
		// "442071234567", which is 44 followed by 2071234567.
		String british = cUtil.analysisPhoneNumber("KOR", "001442071234567");
		CountryItem gbr = cUtil.getCountryFromCountryCode(british);
		assertEquals("GBR", gbr.strUniqueId);
		assertEquals("2071234567", british.substring(gbr.strCountryCode.length()));

		// From the United States, 011 is the international prefix, leaving "819012345678".
		String japanese = cUtil.analysisPhoneNumber("USA", "011819012345678");
		assertEquals("819012345678", japanese);

		// a national number stays as it is
		assertEquals("01012345678", cUtil.analysisPhoneNumber("KOR", "01012345678"));
	}

	@Test
	public void flagOfEachCountryAndBlankForUnknown() {
		// A known unique id gets its own flag, and different countries get different flags.
		assertNotEquals(R.drawable.flag_blank, cUtil.getFlag("KOR"));
		assertNotEquals(cUtil.getFlag("KOR"), cUtil.getFlag("JPN"));
		// The two Dominican areas share one flag.
		assertEquals(cUtil.getFlag("DOMA"), cUtil.getFlag("DOMB"));
		// Flags are found by unique id, so a two-letter code or an empty string falls back to
		// flag_blank.
		assertEquals(R.drawable.flag_blank, cUtil.getFlag("KR"));
		assertEquals(R.drawable.flag_blank, cUtil.getFlag(""));
	}
}
