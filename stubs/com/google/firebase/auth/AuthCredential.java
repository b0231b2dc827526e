package com.google.firebase.auth;

/**
 * Stand-in for Firebase's AuthCredential: the Google id token that a user signs in with.
 */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
