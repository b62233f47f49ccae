package com.belravel.common.android.bus.events;

/**
 * Asks the navigation menu to be built again.
 */
public class ForceRefreshNavMenuEvent {
}
