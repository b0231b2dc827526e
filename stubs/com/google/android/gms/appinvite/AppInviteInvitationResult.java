package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of asking App Invites for an invitation.
 */
public class AppInviteInvitationResult {

    private final Status status;
    private final Intent invitationIntent;

    /**
     * Play services declares this type an interface; this stub is a class.
     */
    AppInviteInvitationResult(Status status, Intent invitationIntent) {
        this.status = status;
        this.invitationIntent = invitationIntent;
    }

    public Status getStatus() {
        return status;
    }

    public Intent getInvitationIntent() {
        return invitationIntent;
    }
}
