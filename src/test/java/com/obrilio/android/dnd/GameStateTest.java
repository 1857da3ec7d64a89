/*
 * Exercises GameState without any UI. Boxes are removed, reinstated or toggled, either by index or
 * by value in minor units, and the live count then moves the next offer point while the viewed
 * point moves only when asked. The tests also store a game to a preference file and load it back,
 * and check the new game chosen from the default locale when nothing was saved. Each test builds
 * its own state.
 */
package com.obrilio.android.dnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

	@Test
	public void offerPointsFollowRemovalsAndReinstatements() {
		GameState gs = new GameState(Version.US);
		gs.verifyIndexes();
		assertEquals(20, gs.getViewedOfferPoint()); // 26 live: the next offer is at 20

		// Five removals take the live count from 26 to 21, which moves the next offer point on to
		// index 1.
		for (int i = 0; i < 5; i++) gs.removeValueByIndex(i);
		assertEquals(21, gs.numLiveValues);
		assertEquals(1, gs.nextOfferPointIndex);
		// removeValue finds the box by value in cents rather than by index; 21 live becomes 20.
		gs.removeValue(100000000); // $1,000,000
		assertEquals(20, gs.numLiveValues);
		assertEquals(2, gs.nextOfferPointIndex); // 20 live: the next offer is at 15
		assertEquals(15, gs.getViewedOfferPoint());

		// With 21 live the next point falls back to index 1, but the viewed point is still the one
		// at 15.
		gs.reinstateValueByIndex(0);
		assertEquals(1, gs.nextOfferPointIndex);
		assertEquals(15, gs.getViewedOfferPoint()); // the view does not move back by itself
		gs.reinstateValue(100000000);
		gs.removeValueByIndex(-1);
		gs.removeValueByIndex(26); // out of range: ignored
		gs.removeValue(3); // no box holds it
		// Out of range indexes and values that no box holds change nothing, so reinstating
		// $1,000,000 gives 22 live.
		assertEquals(22, gs.numLiveValues);
		assertTrue(gs.available[25]);

		// Two toggles cancel out. A second removal for evaluation of a box already removed is not
		// counted again, so 22 drops only to 21.
		gs.toggleValueByIndex(25);
		gs.toggleValueByIndex(25);
		gs.removeValueForEvalByIndex(24);
		gs.removeValueForEvalByIndex(24);
		assertEquals(21, gs.numLiveValues);
		gs.reinstateValueAfterEvalByIndex(24);
		assertEquals(22, gs.numLiveValues);
	}

	@Test
	public void theViewedOfferPointStaysBetweenTheNextAndTheLast() {
		// The UK game has 22 boxes and its next offer point is at 17. The viewed point can move
		// neither before the next point nor past the last one at 0, with seven steps between them.
		GameState gs = new GameState(Version.UK);
		gs.verifyIndexes();
		assertFalse(gs.gotoPreviousViewedOfferPoint());
		assertEquals(17, gs.getViewedOfferPoint());
		int steps = 0;
		while (gs.gotoNextViewedOfferPoint()) steps++;
		assertEquals(7, steps);
		assertEquals(0, gs.getViewedOfferPoint());
		assertFalse(gs.gotoNextViewedOfferPoint());
		while (gs.gotoPreviousViewedOfferPoint()) steps--;
		assertEquals(0, steps);
		assertEquals(17, gs.getViewedOfferPoint());
	}

	@Test
	public void aStoredGameLoadsBackWhole() {
		Context context = RuntimeEnvironment.getApplication();
		GameState gs = new GameState(Version.FR);
		// FR starts with 22 boxes, so two removals leave 20 live.
		gs.removeValueByIndex(3);
		gs.removeValueByIndex(21);
		gs.gotoNextViewedOfferPoint();
		gs.latestOffer = 123456;
		// "t" names the preference file. The loading constructor reads the same name with the same
		// flags.
		gs.store(context, "t", MainActivity.prefFileFlags);

		GameState loaded = new GameState(context, "t", MainActivity.prefFileFlags);
		assertEquals(Version.FR, loaded.countryVersion);
		assertEquals(20, loaded.numLiveValues);
		assertArrayEquals(gs.available, loaded.available);
		assertArrayEquals(gs.valueList, loaded.valueList);
		assertArrayEquals(gs.offerPoints, loaded.offerPoints);
		assertEquals(gs.nextOfferPointIndex, loaded.nextOfferPointIndex);
		assertEquals(gs.viewedOfferPointIndex, loaded.viewedOfferPointIndex);
		assertEquals(123456, loaded.latestOffer);
		assertEquals(gs.getUniquePostionCode(), loaded.getUniquePostionCode());
		assertEquals(GameState.expectedValue(gs), GameState.expectedValue(loaded));
	}

	@Test
	public void aNeverSavedGameIsTheLocalesNewGame() {
		Context context = RuntimeEnvironment.getApplication();
		// The default locale is put back in the finally block so later tests do not run under the
		// last case's locale.
		Locale before = Locale.getDefault();
		try {
			// Each case pairs a country code with the version number that a never-saved game
			// should pick.
			String[][] cases = {{"GB", "0"}, {"IM", "0"}, {"US", "1"}, {"FR", "2"}, {"DE", "1"}};
			for (String[] c : cases) {
				Locale.setDefault(new Locale("en", c[0]));
				// "never" names a preference file that nothing has written, so the locale decides
				// the version.
				GameState gs = new GameState(context, "never", MainActivity.prefFileFlags);
				int version = Integer.parseInt(c[1]);
				assertEquals(c[0], version, gs.countryVersion);
				assertArrayEquals(Version.getValueList(version), gs.valueList);
				assertEquals(gs.numValues, gs.numLiveValues);
				// A fresh game has every box live and no offer, marked by -1.
				assertEquals(-1, gs.latestOffer);
			}
		} finally {
			Locale.setDefault(before);
		}
	}
}
