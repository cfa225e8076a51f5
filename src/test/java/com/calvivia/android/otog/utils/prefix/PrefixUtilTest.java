/*
 * Checks that PrefixUtil.getPrefix classifies numbers as mobile or fixed line from the country's
 * unique id, its dial code and the number, with Turkish, Norwegian and British Indian Ocean
 * Territory examples.
 */
package com.calvivia.android.otog.utils.prefix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefixUtilTest {

	@Test
	public void tellsMobileFromFixedNumbers() {
		PrefixUtil pUtil = new PrefixUtil();

		// Turkey: 532 mobile, 212 Istanbul
		assertEquals(PrefixUtil.PREFIX_MOBILE, pUtil.getPrefix("TUR", "90", "905321234567"));
		// Numbers are passed both with the dial code (905321234567) and without it (2121234567).
		assertEquals(PrefixUtil.PREFIX_LAND, pUtil.getPrefix("TUR", "90", "2121234567"));
		// Norway: 4 and 9 mobile, 22 Oslo
		assertEquals(PrefixUtil.PREFIX_MOBILE, pUtil.getPrefix("NOR", "47", "91234567"));
		// Eight-digit Norwegian numbers without the 47 dial code.
		assertEquals(PrefixUtil.PREFIX_LAND, pUtil.getPrefix("NOR", "47", "22123456"));
	}

	@Test
	public void diegoGarciaMobilesAreMobile() {
		PrefixUtil pUtil = new PrefixUtil();

		// British Indian Ocean Territory (+246): 38 mobile, 37 fixed
		assertEquals(PrefixUtil.PREFIX_MOBILE, pUtil.getPrefix("IOT", "246", "2463801234"));
		// "2463801234" carries the 246 dial code before the 38 mobile prefix; "3701234" is
		// national and starts with 37.
		assertEquals(PrefixUtil.PREFIX_LAND, pUtil.getPrefix("IOT", "246", "3701234"));
	}
}
