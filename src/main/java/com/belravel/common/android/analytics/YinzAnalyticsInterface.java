/*
 * Supplies the names and team id under which a screen's analytics are recorded.
 */
package com.belravel.common.android.analytics;

/**
 * A screen or fragment that names itself for analytics (the loaders report its page loads).
 */
public interface YinzAnalyticsInterface {
    String getAnalyticsMajorString();
    String getAnalyticsMinorString();
    String getAnalyticsTeamId();
    boolean usesSimpleAnalytics();
}
