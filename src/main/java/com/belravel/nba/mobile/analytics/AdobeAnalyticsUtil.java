package com.belravel.nba.mobile.analytics;

/**
 * Names shared by the screens that report to the analytics SDK.
 */
public class AdobeAnalyticsUtil {
    /** Intent extra holding the content's analytics id (media, article, gallery). */
    public static final String EXTRA_ANALYTICS_ID = "AdobeAnalyticsUtil extra analytics id";
}
