/*
 * Drives the EnterOffer keypad in Robolectric. Each test opens the activity with a version extra,
 * clicks key views and reads the amount text after each batch of presses. The one test checks that
 * the amount stops at a cap and that delete takes off the last digit.
 */
package com.obrilio.android.dnd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterOfferTest {

	/**
	 * setup() runs the activity through create, start and resume, so its key views exist before
	 * any click.
	 */
	private static EnterOffer open(int version) {
		return Robolectric.buildActivity(EnterOffer.class, new Intent().putExtra(EnterOffer.versionCode, version))
				.setup().get();
	}

	/**
	 * With no keys this only reads the current amount, which is how the starting "$0.00" is
	 * checked.
	 */
	private static String press(EnterOffer eo, int... keys) {
		for (int key : keys) eo.findViewById(key).performClick();
		return ((TextView) eo.findViewById(R.id.eoValueTV)).getText().toString();
	}

	@Test
	public void theAmountStopsAtTwentyTopBoxesAndDeletesDigitByDigit() {
		EnterOffer eo = open(Version.US);
		assertEquals("$0.00", press(eo));
		// Digits enter minor units, so 1 followed by three 000 keys is 1,000,000,000 cents, shown
		// as $10,000,000.00.
		assertEquals("$10,000,000.00", press(eo, R.id.eo1TV, R.id.eo000TV, R.id.eo000TV, R.id.eo000TV));
		assertEquals("$20,000,000.00", press(eo, R.id.eo000TV)); // 20 x $1,000,000
		// At the cap a further digit leaves the amount unchanged.
		assertEquals("$20,000,000.00", press(eo, R.id.eo9TV));
		// Delete divides by ten: 2,000,000,000 cents becomes 200,000,000, and seven more deletes
		// bring it down to 20 cents.
		assertEquals("$2,000,000.00", press(eo, R.id.eoDeleteTV));
		assertEquals("$0.20", press(eo, R.id.eoDeleteTV, R.id.eoDeleteTV, R.id.eoDeleteTV, R.id.eoDeleteTV,
				R.id.eoDeleteTV, R.id.eoDeleteTV, R.id.eoDeleteTV));
		assertEquals("$0.00", press(eo, R.id.eoDeleteTV, R.id.eoDeleteTV));
	}
}
