/*
 * Checks how ValueListRenderer formats amounts in minor units for each version. valueToText drops
 * the minor units once an amount reaches one whole unit, while valueToTextForceSmallValuesClear
 * keeps them. UK amounts under a pound show as pence with "p", FR uses "." between thousands and
 * "," before decimals, and NUM gives "Version error".
 */
package com.obrilio.android.dnd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueListRendererTest {

	/**
	 * Arguments alternate a value and its expected text. Each value is cast to Integer, so a list
	 * that is not made of such pairs throws.
	 */
	private static void check(int version, Object... valueAndText) {
		for (int i = 0; i < valueAndText.length; i += 2) {
			assertEquals(valueAndText[i + 1], ValueListRenderer.valueToText(version, (Integer) valueAndText[i]));
		}
	}

	private static void checkClear(int version, Object... valueAndText) {
		for (int i = 0; i < valueAndText.length; i += 2) {
			assertEquals(valueAndText[i + 1],
					ValueListRenderer.valueToTextForceSmallValuesClear(version, (Integer) valueAndText[i]));
		}
	}

	@Test
	public void boxValuesShowInWholeUnitsBeyondOneUnit() {
		// 25,050 shows as £250 and 99,999 as $999: the minor units are cut off, not rounded.
		check(Version.UK, 50, "50p", 25050, "£250", 100000, "£1,000", 25000000, "£250,000");
		check(Version.US, 1, "$0.01", 99999, "$999", 100000, "$1,000", 100000000, "$1,000,000");
		check(Version.FR, 5, "€0,05", 50000, "€500", 200000, "€2.000", 150000000, "€1.500.000");
		check(Version.DEFAULT, 100, "$1"); // an en-US locale
		check(Version.NUM, 100, "Version error");
	}

	@Test
	public void enteredAmountsKeepTheirMinorUnits() {
		// The same amounts keep their pence or cents here, for example 12,345 as £123.45.
		checkClear(Version.UK, 7, "7p", 12345, "£123.45", 123456, "£1,234.56");
		checkClear(Version.US, 7, "$0.07", 12345, "$123.45", 123456, "$1,234.56", 123456789, "$1,234,567.89");
		checkClear(Version.FR, 7, "€0,07", 12345, "€123,45", 123456, "€1.234,56", 123456789, "€1.234.567,89");
		checkClear(Version.NUM, 100, "Version error");
	}
}
