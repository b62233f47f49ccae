/*
 * An immutable payload that pairs the home tab being shown with the fragment's page-view key, both
 * set once in the constructor for analytics listeners.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.home.data.FilterBarTab;

/**
 * Posted when a waistband tab of the home screen shows, with the tab and the fragment's
 * page-view key.
 */
public class HomePageTabPageViewStartedEvent {
    public final FilterBarTab tab;
    public final String analyticsKeyFragView;

    public HomePageTabPageViewStartedEvent(FilterBarTab tab, String analyticsKeyFragView) {
        this.tab = tab;
        this.analyticsKeyFragView = analyticsKeyFragView;
    }
}
