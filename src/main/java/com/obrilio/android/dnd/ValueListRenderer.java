/*
 * Turns game values held in the smallest currency unit (pence, cents) into display strings for
 * each country version, and styles the box TextViews from a GameState. The version comes from the
 * GameState, and DEFAULT is resolved through Version.determineDefault, so the value tables in
 * Version and these formats must agree on that unit. renderBoxValues and renderBoxStates index the
 * TextView array by box position, so it needs at least numValues entries. renderExpectedValue
 * takes its value from ValueListOutcomes.now, puts it on screen and returns it to the caller.
 */
package com.obrilio.android.dnd;

import android.content.Context;
import android.widget.TextView;

public class ValueListRenderer {

	/**
	 * Marker value: passing it to either formatter returns a fixed sample string for the version
	 * instead of a formatted amount.
	 */
	public static final int		TEST_STRING = -2;

	
	/**
	 * Rounds down to whole units above 100 small units, so pennies are dropped; for example, US
	 * 7,512,345 cents gives wholeUnits 75,123, thousands 75 and text "$75,123". The UK branch has
	 * no millions group, so 250,000,000p would print "£2500,000".
	 */
	static String valueToText(int version_to_go, int value) {
		String				returnString;
		int					wholeUnits, pounds, thousands, millions;
		
		switch (version_to_go == Version.DEFAULT ? Version.determineDefault() : version_to_go) {
		case Version.UK:
			if (value == TEST_STRING) {
				returnString = "£250,000.00p";
			} else if (value < 100) {
				returnString = String.format("%dp", value);
			} else if ((pounds = value/100) < 1000) {
				returnString = String.format("£%d", pounds);
			} else {
				thousands = pounds/1000;
				// %03d keeps inner zeros; for example, pounds 75,005 prints "£75,005", not
				// "£75,5".
				returnString = String.format("£%d,%03d", thousands, pounds%1000);
			}
			break;
		case Version.US:
			if (value == TEST_STRING) {
				returnString = "$1,000,000.00c";
			} else if (value < 100) {
				returnString = String.format("$0.%02d", value);
			} else if ((wholeUnits = value/100) < 1000) {
				returnString = String.format("$%d", wholeUnits);
			} else if (wholeUnits < 1000*1000) {
				thousands = wholeUnits/1000;
				returnString = String.format("$%d,%03d", thousands, wholeUnits%1000);
			} else {
				// For example, 100,000,000 cents gives wholeUnits 1,000,000, millions 1 and
				// thousands 0, printed "$1,000,000".
				millions = wholeUnits/(1000*1000);
				thousands = (wholeUnits%(1000*1000))/1000;
				returnString = String.format("$%d,%03d,%03d", millions, thousands, wholeUnits%1000);
			}
			break;
		// French style uses "." to group thousands and "," before the cents.
		case Version.FR:
			if (value == TEST_STRING) {
				returnString = "€100.000,00x";
			} else if (value < 100) {
				returnString = String.format("€0,%02d", value);
			} else if ((wholeUnits = value/100) < 1000) {
				returnString = String.format("€%d", wholeUnits);
			} else if (wholeUnits < 1000*1000) {
				thousands = wholeUnits/1000;
				returnString = String.format("€%d.%03d", thousands, wholeUnits%1000);
			} else {
				millions = wholeUnits/(1000*1000);
				thousands = (wholeUnits%(1000*1000))/1000;
				returnString = String.format("€%d.%03d.%03d", millions, thousands, wholeUnits%1000);
			}
			break;
		default:
			returnString = "Version error";
		}
		return(returnString);
	}

	/**
	 * Keeps the two cent digits for every value from 100 up; for example, 123,456 gives
	 * 123,456/100,000 = 1, (123,456 % 100,000)/100 = 234 and 56, printed "£1,234.56".
	 */
	static String valueToTextForceSmallValuesClear(int version_to_go, int value) {
		String				returnString;
		
		switch (version_to_go == Version.DEFAULT ? Version.determineDefault() : version_to_go) {
		case Version.UK:
			if (value == TEST_STRING) {
				returnString = "£250,000.00p";
			} else if (value < 100) {
				returnString = String.format("%dp", value);
			} else if (value < 100000) {
				returnString = String.format("£%d.%02d", value/100, value%100);
			} else {
				returnString = String.format("£%d,%03d.%02d", value/100000, (value%100000)/100, value%100);
			}
			break;
		case Version.US:
			if (value == TEST_STRING) {
				returnString = "$1,000,000.00c";
			} else if (value < 100) {
				returnString = String.format("$0.%02d", value);
			} else if (value < 100000) {
				returnString = String.format("$%d.%02d", value/100, value%100);
			} else if (value < 100000000) {
				returnString = String.format("$%d,%03d.%02d", value/100000, (value%100000)/100, value%100);
			} else {
				// Splits 123,456,789 cents into 1, 234, 567 and 89 for "$1,234,567.89".
				returnString = String.format("$%d,%03d,%03d.%02d", value/100000000, (value%100000000)/100000, (value%100000)/100, value%100);
			}
			break;
		case Version.FR:
			if (value == TEST_STRING) {
				returnString = "€100.000,00x";
			} else if (value < 100) {
				returnString = String.format("€0,%02d", value);
			} else if (value < 100000) {
				returnString = String.format("€%d,%02d", value/100, value%100);
			} else if (value < 100000000) {
				returnString = String.format("€%d.%03d,%02d", value/100000, (value%100000)/100, value%100);
			} else {
				returnString = String.format("€%d.%03d.%03d,%02d", value/100000000, (value%100000000)/100000, (value%100000)/100, value%100);
			}
			break;
		default:
			returnString = "Version error";
		}
		return(returnString);
	}


	static void		renderBoxValues(GameState gs, TextView[] tvBoxValue) {
		final int[]		values;
		int				numValues, ii;
		int				value;

		values = gs.valueList;
		numValues = gs.numValues;
		for (ii = 0 ; ii < numValues ; ii++) {
			value = values[ii];
			String ws;
			ws = valueToText(gs.countryVersion, value);
			// Appends U+200B, a zero-width space, so the visible text is unchanged.
			ws += "\u200b";
			tvBoxValue[ii].setText(ws);
		}
	}



	static void		renderBoxState(Context context, TextView tvBoxValue, boolean boxAvailable, boolean isLeftValue) {
		if (boxAvailable) {
			if (isLeftValue) {
				tvBoxValue.setTextAppearance(context, R.style.LeftValue);
				tvBoxValue.setBackgroundResource(R.drawable.left_value);
			} else {
				tvBoxValue.setTextAppearance(context, R.style.RightValue);
				tvBoxValue.setBackgroundResource(R.drawable.right_value);
			}
		} else {
			if (isLeftValue) {
				tvBoxValue.setTextAppearance(context, R.style.LeftValueGrey);
				tvBoxValue.setBackgroundResource(R.drawable.left_value_grey);
			} else {
				tvBoxValue.setTextAppearance(context, R.style.RightValueGrey);
				tvBoxValue.setBackgroundResource(R.drawable.right_value_grey);
			}
		}

	}

	/**
	 * Boxes below numValues/2 get the left styles and the rest get the right ones; with 21 values,
	 * indexes 0 to 9 are left and 10 to 20 are right. Unavailable boxes get the grey variant of
	 * their side.
	 */
	static void		renderBoxStates(Context context, final GameState gs, TextView[] tvBoxValue) {
		final boolean[]	boxAvailable;
		int				ii, halfway, numValues;

		boxAvailable = gs.available;
		numValues = gs.numValues;
		halfway = numValues / 2;
		for (ii = 0 ; ii < halfway ; ii++) {
			renderBoxState(context, tvBoxValue[ii], boxAvailable[ii], true);
		}
		for (; ii < numValues ; ii++) {
			renderBoxState(context, tvBoxValue[ii], boxAvailable[ii], false);
		}
	}

	static int	renderExpectedValue(final GameState gs, TextView tvExpValue, TextView tvNumLeft, TextView tvNumGone) {
		int value;
		
		value = ValueListOutcomes.now(gs);
		tvExpValue.setText(valueToText(gs.countryVersion, value));
		tvNumLeft.setText(String.valueOf(gs.numLiveValues));
		// The count gone is derived as total boxes minus live ones rather than read from the
		// state.
		tvNumGone.setText(String.valueOf(gs.numValues - gs.numLiveValues));
		return(value);
	}
	
}
