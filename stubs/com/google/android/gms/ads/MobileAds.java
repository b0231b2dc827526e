package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK, with no ad server: initializing is logged.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Only logs; the real SDK initializes.
        Log.d("MobileAds", "initialize " + applicationCode);
    }
}
