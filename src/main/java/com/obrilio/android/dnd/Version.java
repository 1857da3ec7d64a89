/*
 * Holds the per-country tables (box values, offer points and evaluation points) and the flag
 * images, each as an array indexed by the version constants UK, US and FR. DEFAULT (-1) is not a
 * table row: most getters first map it to a country through the device locale, and getMaxBoxValue
 * does not. Values are in the smallest currency unit, matching ValueListRenderer's division by
 * 100.
 */
package com.obrilio.android.dnd;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Version {
	public static final int DEFAULT = -1;
	public static final int UK = 0;
	public static final int US = 1;
	public static final int FR = 2;
	public static final int NUM = 3;
	
	
	/**
	 * Matches the locale's ISO 3166 alpha-3 country code, so the Isle of Man maps to UK as Britain
	 * does, and any unlisted country falls back to US.
	 */
	static final int determineDefault()
	{
		Locale locale = Locale.getDefault();
		String str = locale.getISO3Country();
		if (str.contentEquals("USA")) {
			return(US);
		}
		if (str.contentEquals("GBR")) {
			return(UK);
		}
		if (str.contentEquals("IMN")) {
			return(UK);
		}
		if (str.contentEquals("FRA")) {
			return(FR);
		}
		return(US);
	}

	public static void setFlag(ImageView iv, int version) {
		int					i;
		
		if (version == DEFAULT)
			version = determineDefault();
		i = 0;
		// An out-of-range version leaves the ImageView's current image unchanged.
		if (version >= 0 && version < Version.NUM)
			i = flagResIds[version];
		if (i != 0)
			iv.setImageResource(i);
		return;
	}
	
	
	/**
	 * Ascending box values in pence: 22 entries, the largest being 25,000,000 (£250,000).
	 */
	private static final int[] uk_values = {
		1, 
		10, 
		50, 
		100, 
		500, 
		1000, 
		5000, 
		10000, 
		25000, 
		50000,
		75000, 
		100000, 
		300000,
		500000,
		1000000,
		1500000,
		2000000,
		3500000,
		5000000,
		7500000,
		10000000,
		25000000
	};

	private static final int[] us_values = {
		1, 
		100, 
		500, 
		1000,
		2500,
		5000,
		7500,
		10000,
		20000,
		30000, 
		40000, 
		50000,
		75000,
		100000, 
		500000,
		1000000,
		2500000,
		5000000,
		7500000,
		10000000,
		20000000,
		30000000, 
		40000000,
		50000000,
		75000000,
		100000000
	};

	private static final int[] fr_values = {
		5, 
		10, 
		50, 
		100, 
		500, 
		1000,
		2500,
		5000,
		10000,
		25000,
		50000, 
		200000,
		300000,
		400000,
		500000,
		750000,
		1000000,
		1500000,
		2000000,
		2500000,
		5000000,
		10000000
	};

	/**
	 * Descending counts ending at 0; the first entry equals the number of values in the matching
	 * table (22 for UK, 26 for US).
	 */
	private static final int[] uk_offer_points = {
		22,
		17, 
		14,
		11,
		8,
		5,
		2,
		1, 
		0
	};

	private static final int[] us_offer_points = {
		26,
		20, 
		15,
		11,
		8,
		5,
		2,
		1, 
		0
	};

	private static final int[] fr_offer_points = {
		22,
		17, 
		14,
		11,
		8,
		5,
		2,
		1, 
		0
	};

	/**
	 * Ascending thresholds whose last entry equals the largest box value.
	 * ValueListOutcomes.afterIntoEi divides by the count at the last point, so that point must
	 * catch every outcome for the scale to reach 1000.
	 */
	private static final int[] uk_eval_points = {
		1, 
		10000, 
		50000,
		100000,
		250000,
		500000,
		750000,
		1000000,
		2000000,
		5000000,
		10000000,
		20000000,
		25000000
	};
	
	private static final int[] us_eval_points = {
		1, 
		10000, 
		50000,
		100000,
		250000,
		500000,
		750000,
		1000000,
		2000000,
		5000000,
		10000000,
		20000000,
		50000000,
		100000000
	};
	
	private static final int[] fr_eval_points = {
		1, 
		10000, 
		50000,
		200000,
		750000,
		1500000,
		5000000,
		10000000
	};
	
	/**
	 * Row order in these three tables must follow UK=0, US=1, FR=2.
	 */
	private static final int[][] values = {
		uk_values,
		us_values,
		fr_values
	};
	
	private static final int[][] offerPoints = {
		uk_offer_points,
		us_offer_points,
		fr_offer_points
	};

	private static final int[][] evalPoints = {
		uk_eval_points,
		us_eval_points,
		fr_eval_points
	};

	private static final int[] flagResIds = {
		R.drawable.flag_uk, 
		R.drawable.flag_us,
		R.drawable.flag_fr
	};
	

	public static int[] getValueList(int version) {
		if (version == DEFAULT)
			version = determineDefault();
		// Returns the shared table itself, so callers must not write into it.
		return(values[version]);
	}
	
	/**
	 * Expects an already resolved version, since DEFAULT is not mapped here, and relies on each
	 * value table ending with its largest entry.
	 */
	public static int getMaxBoxValue(int version) {
		return(values[version][values[version].length-1]);
	}
	
	
	public static int[] getOfferPoints(int version) {
		if (version == DEFAULT)
			version = determineDefault();
		return(offerPoints[version]);
	}
	
	public static int[] getEvalPoints(int version) {
		if (version == DEFAULT)
			version = determineDefault();
		return(evalPoints[version]);
	}
	
	public static int getFlagResId(int version) {
		if (version == DEFAULT)
			version = determineDefault();
		return(flagResIds[version]);
	}
	
	
	public static ImageTextAdapter	createAdapterOfFlags(Context context) {
		ArrayList<HashMap<String,Object>> 	listMaps;
		HashMap<String,Object>			item;
		
		listMaps = new ArrayList<>();
		// One row per version in constant order, so a row's position equals its version number.
		for (int ii = 0 ; ii < Version.NUM ; ii++) {
			item = new HashMap<>();
			item.put(ImageTextAdapter.keyForTextInAdapter, "");
			item.put(ImageTextAdapter.keyForImageInAdapter, flagResIds[ii]);
			listMaps.add(item);
		}
		return(new ImageTextAdapter(context, listMaps));
	}
	
	
}
