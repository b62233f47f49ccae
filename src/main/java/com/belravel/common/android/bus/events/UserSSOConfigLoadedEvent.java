package com.belravel.common.android.bus.events;

/**
 * Posted when the sign-in configuration has been loaded.
 */
public class UserSSOConfigLoadedEvent {
}
