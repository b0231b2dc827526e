package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app event logger, with no server: each call is logged.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
        // Logs only, unlike real SDK.
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
