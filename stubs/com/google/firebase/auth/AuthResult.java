package com.google.firebase.auth;

/**
 * Stand-in for Firebase's AuthResult, the result type of a sign-in task.
 */
public interface AuthResult {
}
