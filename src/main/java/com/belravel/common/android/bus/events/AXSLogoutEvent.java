package com.belravel.common.android.bus.events;

/**
 * Posted when the user signs out of the AXS ticket account.
 */
public class AXSLogoutEvent {
}
