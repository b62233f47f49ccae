package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;

/**
 * Holds the fixed analytics base URL; the declared exception lets callers keep the same signature
 * as other endpoint helpers.
 */
final class GoogleAnalyticsEndpointHelper {

    private static final String GOOGLE_ANALYTICS_BASE = "https://www.google-analytics.com";

    private GoogleAnalyticsEndpointHelper() {
    }

    /**
     * Returns the Google Analytics base URL.
     */
    static String getGoogleAnalyticsEndpoint() throws InitializationException {
        return GOOGLE_ANALYTICS_BASE;
    }
}
