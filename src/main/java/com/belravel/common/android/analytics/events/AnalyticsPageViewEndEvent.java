/*
 * Carries the resources, team id and tag of a page view that has ended, all fixed at construction.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted when a page view ends.
 */
public class AnalyticsPageViewEndEvent {
    public final String majorResource;
    public final String minorResource;
    public final String teamId;
    /**
     * The same tag as the start event of this page view, which is how the two are paired.
     */
    public final String tag;

    public AnalyticsPageViewEndEvent(String majorResource, String minorResource, String teamId, String tag) {
        this.majorResource = majorResource;
        this.minorResource = minorResource;
        this.teamId = teamId;
        this.tag = tag;
    }

    public String getMajorResource() {
        return majorResource;
    }

    public String getMinorResource() {
        return minorResource;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTag() {
        return tag;
    }
}
