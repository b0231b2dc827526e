package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for App Indexing, with no index to report to: starting and ending an action are logged,
 * with the action and whether the client is connected.
 */
public class AppIndexApi {

    private static final String TAG = "AppIndexApi";

    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        // Only logs and answers success; the real call records the action.
        Log.d(TAG, "start " + action + " connected=" + client.isConnected());
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        Log.d(TAG, "end " + action + " connected=" + client.isConnected());
        return new PendingResult<>(new Status(true));
    }
}
