package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Authentication, with no server. Nobody is signed in at start. Signing in
 * with the credential of an account that Google sign-in returned makes that account the current
 * user; an empty id token fails. Signing in and out tells the listeners, and, as Firebase does, a
 * listener is told the current state once as soon as it is added.
 */
public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        // No FirebaseApp is needed here; the real getInstance throws without one.
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Log.d(TAG, "signInWithCredential");
        // No server check: any token that sign-in here returned succeeds, and the task comes back
        // already complete.
        GoogleSignInAccount account = credential.idToken == null || credential.idToken.isEmpty()
                ? null : GoogleSignInAccount.forIdToken(credential.idToken);
        if (account == null) {
            return new Task<>(false);
        }
        currentUser = new FirebaseUser(account.getDisplayName(), account.getPhotoUrl());
        notifyListeners();
        return new Task<>(true);
    }

    public void signOut() {
        Log.d(TAG, "signOut");
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        Log.d(TAG, "addAuthStateListener");
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        Log.d(TAG, "removeAuthStateListener");
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
