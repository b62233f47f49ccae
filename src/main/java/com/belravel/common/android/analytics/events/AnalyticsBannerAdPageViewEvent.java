/*
 * Carries the shown banner ad's id, links and analytics name as an immutable message.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted when a banner ad is shown.
 */
public class AnalyticsBannerAdPageViewEvent {
    /**
     * Fields are public and final, so the getters only mirror them and either can be read.
     */
    public final String id;
    public final String clickthroughUrl;
    public final String imageUrl;
    public final String analyticsName;

    public AnalyticsBannerAdPageViewEvent(String id, String clickthroughUrl, String imageUrl, String analyticsName) {
        this.id = id;
        this.clickthroughUrl = clickthroughUrl;
        this.imageUrl = imageUrl;
        this.analyticsName = analyticsName;
    }

    public String getId() {
        return id;
    }

    public String getClickthroughUrl() {
        return clickthroughUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }
}
