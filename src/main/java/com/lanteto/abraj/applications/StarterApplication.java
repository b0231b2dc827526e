/*
 * Application entry point that stores itself in a static field, then sets up the app tracker, the
 * ad and Facebook SDKs and a default font before any activity is created.
 */
package com.lanteto.abraj.applications;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.lanteto.abraj.utils.FontLoader;
import com.lanteto.abraj.utils.Tracker;
import com.google.android.gms.ads.MobileAds;

public class StarterApplication extends Application {


    public static final String TAG = StarterApplication.class.getSimpleName();

    private static StarterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the tracker and SDK calls, so the static reference is already filled while
        // they run.
        instance = this;

        //Tracker initialization
        Tracker.initialize(this);
        // getInstance is called only after initialize has been given this application.
        Tracker.getInstance().setScope(Tracker.Scope.APP);

        //Ads initialization
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(StarterApplication.this);
        FontLoader.setDefaultFont(getApplicationContext(), "SERIF", "fonts/abraj_font.ttf");
    }
}
