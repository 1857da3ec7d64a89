/*
 * Checks how ExpectationView turns a tap position into an action on a 400 by 200 view. width and
 * height are set directly, so no layout pass is needed.
 */
package com.obrilio.android.dnd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpectationViewTest {

	@Test
	public void tapsMapToTheirAreas() {
		ExpectationView view = new ExpectationView(RuntimeEnvironment.getApplication());
		view.width = 400;
		view.height = 200;
		// The centre and a point left of centre at mid-height both set the offer. The top-left
		// corner goes back, the bottom-right corner goes forward, and points on the top and bottom
		// edges do nothing.
		assertEquals(ExpectationView.TAP_ACTION_SET_OFFER, view.getTapAction(200, 100));
		assertEquals(ExpectationView.TAP_ACTION_SET_OFFER, view.getTapAction(30, 100)); // the centre diamond
		assertEquals(ExpectationView.TAP_ACTION_PREVIOUS_EXPECTACTION, view.getTapAction(10, 10));
		assertEquals(ExpectationView.TAP_ACTION_NEXT_EXPECTATION, view.getTapAction(390, 190));
		assertEquals(ExpectationView.TAP_ACTION_NONE, view.getTapAction(100, 0));
		assertEquals(ExpectationView.TAP_ACTION_NONE, view.getTapAction(300, 200));
	}
}
