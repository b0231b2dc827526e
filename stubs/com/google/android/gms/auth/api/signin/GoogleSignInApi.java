package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in. No Google account picker runs here: the sign-in Intent is handed to
 * no one, and the Intent that comes back as the activity result names the account.
 *
 * The stand-in's convention: a result Intent names an account when it holds the extra
 * "displayName"; its extras "idToken" and "photoUrl" give the account's id token and photo URL.
 * Any other result, or none, is a failed sign-in.
 */
public class GoogleSignInApi {

    private static final String TAG = "GoogleSignInApi";

    public Intent getSignInIntent(GoogleApiClient client) {
        Log.d(TAG, "getSignInIntent");
        // The real intent opens Google's account picker.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        Log.d(TAG, "signOut");
        // Only logs and succeeds; the real call clears the signed-in account.
        return new PendingResult<>(new Status(true));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Log.d(TAG, "getSignInResultFromIntent");
        if (data == null || !data.hasExtra("displayName")) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("idToken"),
                data.getStringExtra("displayName"), data.getStringExtra("photoUrl")));
    }
}
