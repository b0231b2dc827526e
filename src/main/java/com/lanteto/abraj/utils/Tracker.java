/*
 * Holds one process-wide instance that initialize creates; getInstance returns null until then,
 * and a second initialize replaces it.
 */
package com.lanteto.abraj.utils;

import android.content.Context;

/**
 * App-wide tracking state: the application context and the scope that events are tracked in.
 * StarterApplication initializes it once at start.
 */
public class Tracker {

    public enum Scope {
        APP
    }

    private static Tracker instance;
    private final Context context;
    private Scope scope;

    private Tracker(Context context) {
        // Keeping the application context means the instance never holds on to the activity that
        // passed it.
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        instance = new Tracker(context);
    }

    public static Tracker getInstance() {
        return instance;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }
}
