// Stand-in for the ad library's MobileAds: the ad library is not served here. initialize does
// nothing and contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}
}
