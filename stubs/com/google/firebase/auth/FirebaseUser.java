package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for Firebase's FirebaseUser: the signed-in account's name and photo.
 */
public class FirebaseUser {

    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String displayName, Uri photoUrl) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
