/*
 * Three callbacks: one reports whether a prompt was started, then one each for a granted or a
 * denied answer.
 */
package com.belravel.nba.mobile.onboarding;

/**
 * An onboarding page action that may ask for the location permission; the host then passes the
 * answer on and waits for it before moving to the next page.
 */
public interface LocationPermissionRequestor {
    boolean locationPermissionRequested();

    void locationPermissionGranted();

    void locationPermissionDenied();
}
