package com.belravel.common.android.bus.events;

/**
 * Posted when the ticket wallet signs the user out.
 */
public class TMSSOLogoutEvent {
}
