/*
 * Sends events, media progress and location to a third-party analytics service; timecodes mark the
 * position within a media item.
 */
package com.belravel.common.android.analytics;

import android.location.Location;

import java.util.ArrayList;

/**
 * An application that forwards screens and events to a third-party analytics service.
 */
public interface ThirdPartyAnalyticsInterface {
    void trackEvent(String name);
    void trackMediaEvent(String id, String name, double timecode);
    void trackEventWithExtras(String name, ArrayList<String> extras);
    void startTrackingMediaItem(String title, double timecode, String id, String desc);
    void setLocation(Location location);
}
