/*
 * Carries the advertising id as one immutable field, readable directly or through
 * getAdvertisingId.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when the advertising id has been read (AnalyticsManager.advertisingId).
 */
public class AdvertisingIdAvailableEvent {
    public final String advertisingId;

    /**
     * Stored as given, with no null check.
     */
    public AdvertisingIdAvailableEvent(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }
}
