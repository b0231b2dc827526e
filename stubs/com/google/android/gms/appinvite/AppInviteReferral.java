package com.google.android.gms.appinvite;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for App Invites' referral: an invitation's deep link is its Intent's data.
 */
public final class AppInviteReferral {

    private AppInviteReferral() {
    }

    public static String getDeepLink(Intent intent) {
        String link = intent.getDataString();
        Log.d("AppInviteReferral", "getDeepLink " + link);
        return link;
    }
}
