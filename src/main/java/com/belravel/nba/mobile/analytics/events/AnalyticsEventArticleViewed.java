/*
 * An immutable payload that pairs the loaded article's NewsData with its page-view key, both fixed
 * at construction, for analytics listeners.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.media.news.NewsData;

/**
 * Posted when an article's data has loaded and shows, with its data and the page-view key.
 */
public class AnalyticsEventArticleViewed {
    public final NewsData newsData;
    public final String analyticsKeyPageView;

    public AnalyticsEventArticleViewed(NewsData newsData, String analyticsKeyPageView) {
        this.newsData = newsData;
        this.analyticsKeyPageView = analyticsKeyPageView;
    }
}
