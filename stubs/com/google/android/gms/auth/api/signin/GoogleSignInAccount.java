package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a signed-in Google account. Each account is kept by its id token, so that the
 * FirebaseAuth stand-in can find the account that a credential's token belongs to.
 */
public class GoogleSignInAccount {

    /**
     * A registry the real class lacks; entries are never removed, and a repeated token replaces
     * the earlier account.
     */
    private static final Map<String, GoogleSignInAccount> accounts = new HashMap<>();

    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String idToken, String displayName, String photoUrl) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl == null ? null : Uri.parse(photoUrl);
        accounts.put(idToken, this);
    }

    /**
     * The account that was signed in with this id token, or null.
     */
    public static GoogleSignInAccount forIdToken(String idToken) {
        return accounts.get(idToken);
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
