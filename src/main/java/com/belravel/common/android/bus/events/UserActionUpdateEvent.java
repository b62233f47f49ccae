package com.belravel.common.android.bus.events;

/**
 * Posted when the user's actions (follows, settings) have changed.
 */
public class UserActionUpdateEvent {
}
