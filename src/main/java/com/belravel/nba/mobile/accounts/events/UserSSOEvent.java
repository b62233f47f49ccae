/*
 * Carries one immutable flag that tells subscribers whether the user is now signed in.
 */
package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the RxBus when the user signs in (loggedIn true) or out.
 */
public class UserSSOEvent {
    public final boolean loggedIn;

    public UserSSOEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
