package com.belravel.common.android.bus.events;

/**
 * Posted on "MODE_UPDATE_BUS": loaded screens reload their data without the cache.
 */
public class ForceRefreshDataEvent {
}
