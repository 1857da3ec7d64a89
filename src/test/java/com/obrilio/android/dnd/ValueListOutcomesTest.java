/*
 * Checks ValueListOutcomes on a US board with only four live values. afterIntoEi scores every way
 * of going from 4 live boxes to 2 and fills an ExpectationInformation with the range of outcomes,
 * the per mille shares below the current expectation and below the offer, and a cumulative share
 * at evaluation points. makeOutcomeSummaryInEi then turns that into a short sparse summary.
 */
package com.obrilio.android.dnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueListOutcomesTest {

	/** A US board with only $1, $100, $1,000 and $10,000 live. */
	private static GameState fourLive() {
		GameState gs = new GameState(Version.US);
		for (int i = 0; i < gs.numValues; i++) {
			// Indexes 1, 7, 13 and 15 hold 100, 10,000, 100,000 and 1,000,000 cents; every other
			// box is removed.
			if (i != 1 && i != 7 && i != 13 && i != 15) gs.removeValueByIndex(i);
		}
		return gs;
	}

	@Test
	public void scoresEveryWayToTwoBoxesLeft() {
		GameState gs = fourLive();
		// Goes from 4 live to 2, with an offer of 52,000 cents. The expectation is (100 + 10,000 +
		// 100,000 + 1,000,000) / 4 = 277,525.
		ExpectationInformation ei = new ExpectationInformation(gs.getUniquePostionCode(), Version.US, 4, 2,
				GameState.expectedValue(gs), 52000);
		assertEquals(277525, ei.expectationNow);
		ValueListOutcomes.afterIntoEi(ei, gs);
		// The six pairs left average 5050, 50050, 55000, 500050, 505000 and 550000.
		assertEquals(6, ei.expectationListFullLength);
		assertEquals(550000, ei.highestExpectationThen);
		assertEquals(5050, ei.lowestExpectationThen);
		assertEquals(500, ei.pmWorseThanExpectation); // 3 of 6 below 277525
		// 2 of 6 is 333.3 per mille, truncated to 333.
		assertEquals(333, ei.pmWorseThanOffer); // 2 of 6 below 52000
		// The shares are cumulative and reach 1000. 1 of 6 shows as 166, again truncated.
		assertArrayEquals(new int[] {0, 166, 166, 500, 500, 500, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000},
				ei.pmAtEvalPoints);

		ValueListOutcomes.makeOutcomeSummaryInEi(4, ei);
		SparseIntArray summary = ei.expecatationThenSummary;
		// The summary has three entries, keyed by per mille share.
		assertEquals(3, summary.size());
		assertEquals(0, summary.keyAt(0));
		assertEquals(1, summary.valueAt(0));
		assertEquals(500, summary.keyAt(1));
		assertEquals(100000, summary.valueAt(1));
		assertEquals(1000, summary.keyAt(2));
		assertEquals(750000, summary.valueAt(2));
	}

	@Test
	public void removingNoneOrAllLeavesNothingToScore() {
		GameState gs = fourLive();
		// Going to 4 removes nothing and going to 0 removes everything. Either way there are no
		// pairs to score, so the figures are -1 and the summary is a single 0 at 0.
		for (int to : new int[] {4, 0}) {
			ExpectationInformation ei = new ExpectationInformation(0, Version.US, 4, to, GameState.expectedValue(gs), 52000);
			ValueListOutcomes.afterIntoEi(ei, gs);
			assertEquals(-1, ei.lowestExpectationThen);
			assertEquals(-1, ei.pmWorseThanExpectation);
			assertEquals(-1, ei.pmWorseThanOffer);
			ValueListOutcomes.makeOutcomeSummaryInEi(4, ei);
			assertEquals(1, ei.expecatationThenSummary.size()); // one entry, 0 at 0
			assertEquals(0, ei.expecatationThenSummary.keyAt(0));
			assertEquals(0, ei.expecatationThenSummary.valueAt(0));
		}
	}
}
