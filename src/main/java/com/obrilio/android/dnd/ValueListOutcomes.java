package com.obrilio.android.dnd;

import android.util.Log;
import android.util.SparseIntArray;

public class ValueListOutcomes {

	public static final int	UNKNOWN = -1;
	
	/**
	 * Builds a map from per mil of outcomes gone to the eval point reached there, with roughly
	 * numTicksBetweenEnds + 1 steps. A lowestExpectationThen of -1 means afterIntoEi has not
	 * scored any outcomes.
	 */
	static void makeOutcomeSummaryInEi(int numTicksBetweenEnds, ExpectationInformation ei) {
		int				ep, ep2, targetPMperTick, pmGone, nextTick, pmStep;
		SparseIntArray	result;
		
		result = new SparseIntArray();
		if (ei.lowestExpectationThen == UNKNOWN) {
			result.append(0, 0);
		} else {
			// Hm, firstly let me find the first non 0 pmGone
			// I only really need the first to start the summary
			// but I need the last one off the 0s to get the %ge right.
			for (ep = 0 ; ei.pmAtEvalPoints[ep] == 0 ; ep++) {}
			// Step back one so the summary starts at the last eval point that no outcome reaches,
			// and percentages are measured from there.
			if (ep > 0) ep--;

			// So the first expectation level to see is as follows
			result.append(0, ei.evalPoints[ep]);
			ep2 = ep;
			ep++;
			// With 4 ticks between the ends the step is 1000 / 5 = 200 per mil.
			targetPMperTick = 1000 / (numTicksBetweenEnds + 1);
			pmGone = 0;
			nextTick = 1;
			do {
				pmStep = ei.pmAtEvalPoints[ep] - ei.pmAtEvalPoints[ep2];
				// The -1 lets a total that falls just short of the tick through integer per mil
				// rounding still count, so with a step of 200 a total of 199 records.
				if (pmGone + pmStep >= nextTick * targetPMperTick - 1) {
					pmGone += pmStep;
					result.append(pmGone, ei.evalPoints[ep]);
					// The next tick comes from the total gone, so one large step can pass several
					// ticks. With 450 gone and a step of 200, the next threshold is 3 * 200 - 1 =
					// 599.
					nextTick = pmGone / targetPMperTick + 1;
					// ep2 moves only when a point is recorded, so the steps of skipped eval points
					// add up into the next comparison.
					ep2 = ep;
				}
				ep++;
			} while (ep < ei.pmAtEvalPoints.length);
		}
		ei.expecatationThenSummary = result;
	}


	static int	now(final GameState gs) {
		return(GameState.expectedValue(gs));
	}



	/**
	 * Scores every way of removing numRemove of the ei.from live values by the average of the
	 * values left. Needs exactly ei.from entries of gs.available set, because workValues is sized
	 * to ei.from.
	 */
	static void		afterIntoEi(ExpectationInformation ei, GameState gs) {
		final int[]		values;
		final boolean[]	available;
		int				numValues, numAvailable, numRemove, numWork, workStart;
		int				specific, combinationsLeft, endSum, numPMentries, numEvalPoints, numInExpectation, value;
		int				ep, offerBeats, expectationBeats, numSkip, skipRatio, upCount, downCount;
		int[]			removeList;
		int[]			workValues, pmAtEvalPoints;
		float			workFloat;
		
		values = gs.valueList;
		available = gs.available;
		numValues = gs.numValues;
		numRemove = ei.from - ei.to;
		// Removing none or all leaves nothing to compare, and removing all would make
		// numInExpectation zero.
		if (numRemove <= 0 || numRemove >= ei.from)  return;

		// So at each lot from -> to I will expect to see
		// from! / (remove! * (from-remove)!) different outcomes
		workFloat = 1.0f;
		numAvailable = ei.from;
		workStart = numAvailable - numRemove;
		upCount = numAvailable;
		downCount = 1;
		// Works out C(from, remove), dividing as it multiplies to keep the float small. For from 5
		// and remove 2 this is 5/1 * 4/2 = 10.
		do {
			if (upCount > workStart)  workFloat *= (float)(upCount--);
			if (downCount <= numRemove)  workFloat /= (float)(downCount++);
		} while (upCount > workStart && downCount <= numRemove);
		numPMentries = Math.round(workFloat);
		numWork = numPMentries;
		ei.expectationListFullLength = numWork;
		
		// Don't consider too many different candidates:
		// skip through the combinations so that at most about 100,000 are examined
		skipRatio = numWork / 100000 + 1;
		if (skipRatio != 1)  numWork = ((numWork-2)/skipRatio)+2;
		workValues = new int[numAvailable];
		removeList = new int[numRemove];
		
		// Collect the live values and start with the first numRemove of them removed
		specific = 0;
		endSum = 0;
		for (ep = 0 ; ep < numValues ; ep++)
			if (available[ep])
		{
			workValues[specific] = values[ep];
			if (specific < numRemove) {
				removeList[specific] = specific;
			} else {
				endSum += workValues[specific];
			}
			specific++;
		}
		numInExpectation = numAvailable - numRemove;
		offerBeats = 0;
		expectationBeats = 0;
		numEvalPoints = ei.evalPoints.length;
		pmAtEvalPoints = new int[numEvalPoints];
		// The first combination removes the first live values. With values ascending, as in the
		// Version tables, this leaves the highest average.
		ei.highestExpectationThen = endSum / numInExpectation;
		ei.expectationListNumUsed = numWork;
		// Counts down the combinations still to score. The loop stops at 1, and the last
		// combination is scored after the loop.
		combinationsLeft = numWork;

		for (;;) {
			value = endSum / numInExpectation;
			combinationsLeft--;

			if (value < ei.expectationNow) {
				expectationBeats++;
			}
			if (value < ei.offerNow) {
				offerBeats++;
			}
			for (ep = 0 ; ep < numEvalPoints ; ep++) {
				// The counts are cumulative: an outcome counts at every eval point at or above its
				// value.
				if (value <= ei.evalPoints[ep])  pmAtEvalPoints[ep]++;
			}

			// Step on skipRatio combinations of removed values
			numSkip = skipRatio;
			while (numSkip > 0) {
				// endSum puts back the value being restored before it takes off the value newly
				// removed.
				if (removeList[numRemove-1] < numAvailable - numSkip) {
					// The last removed one can take the whole skip
					endSum += workValues[removeList[numRemove-1]];
					removeList[numRemove-1] += numSkip;
					endSum -= workValues[removeList[numRemove-1]];
					numSkip = 0;
				} else if (removeList[numRemove-1] < numAvailable-1) {
					// Move it to the end and carry the rest of the skip
					endSum += workValues[removeList[numRemove-1]];
					numSkip -= numAvailable-1 - removeList[numRemove-1];
					removeList[numRemove-1] = numAvailable-1;
					endSum -= workValues[removeList[numRemove-1]];	
				} 
				// But if I need to look further along I need to do it now
				if (numSkip > 0) {
					// Look back now
					for (ep = numRemove-2,specific=1 ; ep >= 0 && removeList[ep] == numAvailable-1-specific ; ep--,specific++) {}
					// Every index is in its last place, so the enumeration is done and the rest of
					// the skip is dropped.
					if (specific == numRemove) {
						numSkip = 0;
					} else {
						// Advance the rightmost index that can still move, then repack the ones
						// after it one apart. This gives the next combination in order and uses
						// one step of the skip.
						ep = numRemove-specific-1;
						endSum += workValues[removeList[ep]];
						removeList[ep]++;
						endSum -= workValues[removeList[ep]];
						for (ep++ ; ep < numRemove ; ep++) {
							endSum += workValues[removeList[ep]];
							removeList[ep] = removeList[ep-1]+1;
							endSum -= workValues[removeList[ep]];
						}
						numSkip--;
					}
				}
			}
			if (combinationsLeft <= 1)  break;
		}
		value = endSum / numInExpectation;
		// And still ought to consider the lowest
		ei.lowestExpectationThen = value;
		if (value < ei.expectationNow) {
			expectationBeats++;
		}
		if (value < ei.offerNow) {
			offerBeats++;
		}
		for (ep = 0 ; ep < numEvalPoints ; ep++) {
			if (value <= ei.evalPoints[ep])  pmAtEvalPoints[ep]++;
		}

		// Scale the counts to per mil of all outcomes examined
		value = pmAtEvalPoints[numEvalPoints-1];
		for (ep = 0 ; ep < numEvalPoints ; ep++) {
			ei.pmAtEvalPoints[ep] = pmAtEvalPoints[ep] * 1000 / value;
		}
		// -1 means no expectation or offer is known, and it is passed through unscaled.
		if (ei.expectationNow != UNKNOWN) {
			ei.pmWorseThanExpectation = expectationBeats * 1000 / value;
		} else {
			ei.pmWorseThanExpectation = UNKNOWN;
		}
		if (ei.offerNow != UNKNOWN) {
			ei.pmWorseThanOffer = offerBeats * 1000 / value;
		} else {
			ei.pmWorseThanOffer = UNKNOWN;
		}
	}

	/**
	 * Gives the per mil position of value within the sorted list, interpolated between neighbours.
	 * Returns UNKNOWN for a null list or a list of one entry.
	 */
	static int	worsePerMil(int value, int[] sortedOutcomeList) {
		int maxIndex, binsearch_up, binsearch_low, binsearch_mid, lowOutcome;
		int	result = UNKNOWN;

		if (sortedOutcomeList != null) {
			// Binary search for the pair of outcomes around the value,
			// then interpolate between them
			maxIndex = sortedOutcomeList.length - 1;
			binsearch_up = maxIndex;
			binsearch_low = 0;
			if (binsearch_up != 0) {
				if (value >= sortedOutcomeList[binsearch_up]) {
					result = 1000;
				} else if (value <= sortedOutcomeList[binsearch_low]) {
					result = 0;
				} else {
					do {
						binsearch_mid = (binsearch_low + binsearch_up) / 2;
						if (value <= sortedOutcomeList[binsearch_mid]) {
							binsearch_up = binsearch_mid;
						} else {
							binsearch_low = binsearch_mid;
						}
					} while (binsearch_up-binsearch_low > 1);
					lowOutcome = sortedOutcomeList[binsearch_low];
					result = sortedOutcomeList[binsearch_up];
					// Here list[low] < value <= list[up], so the divisor is never zero. For
					// {0,10,20,30} and value 15 this is (1000 + 5 * 1000 / 10) / 3 = 500.
					result = (binsearch_low*1000 + (value-lowOutcome)*1000/(result-lowOutcome)) / maxIndex;
				}
			}
		}
		return(result);
	}


	/**
	 * Logs every combination of r out of n indices under the HOHUM tag, counting down from nCr.
	 */
	static void	nCrvalue(int n, int r) {
		int n_r, combinationsLeft, aa, bb;
		int[] removeList;
		StringBuilder sb;
		
		n_r = n - r;
		combinationsLeft = n;
		// The whole falling product is formed before any division, so it must fit in an int.
		for (aa=n-1 ; aa > n_r ; aa--)  combinationsLeft *= aa;
		for (aa=r ; aa > 0 ; aa--)  combinationsLeft /= aa;
		
		removeList = new int[r];
		
		for (aa = 0 ; aa < r ; aa++)  removeList[aa] = aa;
		sb = new StringBuilder();
		sb.append(combinationsLeft);
		sb.append(": ");
		for (aa = 0 ; aa < r ; aa++) {
			sb.append(removeList[aa]);
			sb.append(" ");
		}
		Log.d("HOHUM", sb.toString());
		combinationsLeft--;
		while (combinationsLeft > 0) {
			if (removeList[r-1] < n-1) {
				// Simple case
				removeList[r-1]++;
			} else {
				// Find the replacement point
				for (aa=r-2,bb=1 ; aa >= 0 && removeList[aa] == n-1-bb ; aa--,bb++) {}
				// All indices are packed at the end, so this was the last combination.
				if (bb == r) break;
				aa = r - bb -1;
				removeList[aa]++;
				// Clean the rest to be in fact 1 up
				for (++aa ; aa < r ; aa++) {
					removeList[aa] = removeList[aa-1]+1;
				}
			}
			sb = new StringBuilder();
			sb.append(combinationsLeft);
			sb.append(": ");
			for (aa = 0 ; aa < r ; aa++) {
				sb.append(removeList[aa]);
				sb.append(" ");
			}
			Log.d("HOHUM", sb.toString());
			combinationsLeft--;
		}
	}

}
