/*
 * Carries the resources and minor type of a page view that starts, all fixed at construction.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted when a page view starts, with the key that ends it.
 */
public class AnalyticsPageViewStartEvent {
    public final String majorResource;
    public final String minorResource;
    public final String minorType;
    /**
     * The key that the matching end event repeats to close this page view.
     */
    public final String tag;

    public AnalyticsPageViewStartEvent(String majorResource, String minorResource, String minorType, String tag) {
        this.majorResource = majorResource;
        this.minorResource = minorResource;
        this.minorType = minorType;
        this.tag = tag;
    }

    public String getMajorResource() {
        return majorResource;
    }

    public String getMinorResource() {
        return minorResource;
    }

    public String getMinorType() {
        return minorType;
    }

    public String getTag() {
        return tag;
    }
}
