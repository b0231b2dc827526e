package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient. There is no Play services process here:
 * connect and disconnect only keep a flag, and each call is logged.
 */
public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient";
    private boolean connected;

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        // Connects at once; the real connect is asynchronous.
        connected = true;
        Log.d(TAG, "connect");
    }

    public void disconnect() {
        connected = false;
        Log.d(TAG, "disconnect");
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            // Only logs; the real client then follows the activity's lifecycle.
            Log.d(TAG, "enableAutoManage");
            return this;
        }

        public Builder addApi(Api<?> api) {
            Log.d(TAG, "addApi " + api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            Log.d(TAG, "addApi " + api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
