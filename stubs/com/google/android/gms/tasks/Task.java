package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task. The stand-ins finish their work before they return a
 * task, so a listener is told at once.
 */
public class Task<TResult> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Activity ignored; real tasks unhook the listener on stop.
        listener.onComplete(this);
        return this;
    }
}
