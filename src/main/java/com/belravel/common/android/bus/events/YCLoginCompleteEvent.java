package com.belravel.common.android.bus.events;

/**
 * Posted when the user has signed in.
 */
public class YCLoginCompleteEvent {
}
