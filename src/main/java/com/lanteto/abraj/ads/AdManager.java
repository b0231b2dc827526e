/*
 * Creates ad views on demand and adds them to a caller's container, with a keyword in the request;
 * the banner and the native ad share one path that differs only in size, and the interstitial is a
 * separate object that shows itself as soon as its load completes.
 */
package com.lanteto.abraj.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Puts ads into the screens: a banner or a native ad into a container of the layout, and an
 * interstitial that shows itself once it has loaded.
 */
public class AdManager {

    private final Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    public void showBanner(RelativeLayout container, String unitId, String keyword) {
        loadAd(container, AdSize.BANNER, unitId, keyword);
    }

    public void loadNativeAd(RelativeLayout container, String unitId, String keyword) {
        loadAd(container, AdSize.MEDIUM_RECTANGLE, unitId, keyword);
    }

    public void showInterstitial(String id) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing only from onAdLoaded means nothing appears if the load fails, and the ad
                // opens whenever loading ends.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadAd(RelativeLayout container, AdSize size, String unitId, String keyword) {
        AdView adView = new AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        // Each call adds a new view, so calling twice on one container leaves two ads in it.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().addKeyword(keyword).build());
    }
}
