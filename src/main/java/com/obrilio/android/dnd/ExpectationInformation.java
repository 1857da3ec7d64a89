package com.obrilio.android.dnd;

import android.util.SparseIntArray;

/**
 * Record of one expectation for a position. Fields left at -1 have not been filled in.
 */
public class ExpectationInformation {
    public static final int UNKNOWN = -1;
	public static final int JUST_MADE = 0;
	public static final int IN_PROCESS = 1;
	public static final int DONE = 2;
	public long positionId = -1; // the unique id of the basic position code
	public int status = JUST_MADE; // IN_PROCESS means the expectation is for a game currently being played
	public int from = -1;
	public int to = -1;
	public int expectationNow = -1; // for the current board state
	public int offerNow = -1; // for the current board state
	public int expectationListFullLength = -1; // length of the original list when first created
	public int expectationListNumUsed = -1; // count of entries in the list at the end of the series for this expectation
	public int lowestExpectationThen = -1;
	public int highestExpectationThen = -1;
	public int pmWorseThanExpectation = -1; // counts the number of moves when pm at that move was worse than current expectation just before that move
	public int pmWorseThanOffer = -1; // counts the number of moves when pm at that move was worse than the offer being responded to at that move
	public int[] pmAtEvalPoints = null;
	public int[] evalPoints = null;
	public SparseIntArray expecatationThenSummary = null; // if a count is needed of eval numbers of expectations use this.
	
	ExpectationInformation(long id, int countryVersion, int gs_from, int gs_to, int expectedValue, int offer) {
		positionId = id;
		from = gs_from;
		to = gs_to;
		expectationNow = expectedValue;
		offerNow = offer;
		// clone gives this record its own array, so writes to it never change the array Version
		// returned.
		evalPoints = Version.getEvalPoints(countryVersion).clone();
		// Parallel to evalPoints, with one slot per eval point, starting at zero.
		pmAtEvalPoints = new int[evalPoints.length];
	}
}
