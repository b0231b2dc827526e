package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for App Invites, with no invitation server: there is an invitation only when the
 * activity was started with a link, and the invitation is that Intent.
 */
public class AppInviteApi {

    private static final String TAG = "AppInviteApi";

    /**
     * launchDeepLink is ignored; the real API can launch the deep link itself.
     */
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean launchDeepLink) {
        Log.d(TAG, "getInvitation");
        Intent intent = activity.getIntent();
        boolean invited = intent != null && intent.getData() != null;
        return new PendingResult<>(new AppInviteInvitationResult(new Status(invited), invited ? intent : null));
    }
}
