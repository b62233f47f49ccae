/*
 * TmxLoginNotifier calls onLoginAllCompleted on such listeners once its per-backend sign-in
 * reports are done.
 */
package com.dranotix.presencesdk.login;

/**
 * A login listener that also hears when the sign-in of every backend has ended.
 */
public interface PresenceInternalLoginListener extends PresenceLoginListener {
    void onLoginAllCompleted();
}
