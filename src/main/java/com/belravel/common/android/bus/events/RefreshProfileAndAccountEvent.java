package com.belravel.common.android.bus.events;

/**
 * Asks for the user profile and account to be loaded again.
 */
public class RefreshProfileAndAccountEvent {
}
