package com.belravel.nba.mobile.analytics.events;

/**
 * Posted when the user signs out.
 */
public class AnalyticsEventSSOLogout {
}
