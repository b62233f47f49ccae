package com.dranotix.voltron;

import com.dranotix.voltron.exception.InitializationException;

/**
 * The analytics base URL: the one Voltron's configuration names, else the Google Analytics service.
 * Reading the configuration throws InitializationException before Voltron is initialized.
 */
final class GoogleAnalyticsEndpointHelper {

    private static final String GOOGLE_ANALYTICS_BASE = "https://www.google-analytics.com";

    private GoogleAnalyticsEndpointHelper() {
    }

    /**
     * Returns the analytics base URL.
     */
    static String getGoogleAnalyticsEndpoint() throws InitializationException {
        String configured = Voltron.getConfig().getGoogleAnalyticsBaseUrl();
        return configured != null ? configured : GOOGLE_ANALYTICS_BASE;
    }
}
