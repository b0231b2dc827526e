package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Mobile Ads SDK's AdView, with no ad server: a plain grey box of the ad's size
 * with the word "Ad". Loading an ad is logged.
 */
public class AdView extends TextView {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (adSize.getWidth() * density));
        setMinHeight((int) (adSize.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only logs the request; the real AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "loadAd " + adUnitId + " " + request.getKeywords());
    }
}
