/*
 * Adds three fence callbacks to the fix listener it extends; only onUnauthorizedLocation receives
 * the request it concerns.
 */
package com.belravel.common.android.location;

/**
 * Follows a fenced location check: a fix good enough for the request, leaving or entering the
 * fence, and a location that is not allowed (or unknown, when the request timed out).
 */
public interface YinzGeoFenceListener extends YinzLocationManager.GeoPositionFixClientListener {
    void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request);
    void onEnteringRadius();
    void onLeavingRadius();
}
