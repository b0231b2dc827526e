package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mobile Ads SDK's InterstitialAd, with no ad server: the request is logged and no
 * ad ever loads, so the listener is never told and nothing shows.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Only logs; unlike the real SDK, onAdLoaded is never called.
     */
    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "loadAd " + adUnitId);
    }

    public void show() {
        Log.d("InterstitialAd", "show " + adUnitId);
    }
}
