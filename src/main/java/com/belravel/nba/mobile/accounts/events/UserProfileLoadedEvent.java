package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the RxBus after the combined user profile was loaded and stored.
 */
public class UserProfileLoadedEvent {
}
