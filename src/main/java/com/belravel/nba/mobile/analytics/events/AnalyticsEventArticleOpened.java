/*
 * An immutable bus payload, set once in the constructor, that gives analytics listeners the
 * article's NewsData and page-view key when the article screen opens.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.media.news.NewsData;

/**
 * Posted when an article screen opens, with its data and the page-view key.
 */
public class AnalyticsEventArticleOpened {
    public final NewsData newsData;
    public final String analyticsKeyPageView;

    public AnalyticsEventArticleOpened(NewsData newsData, String analyticsKeyPageView) {
        this.newsData = newsData;
        this.analyticsKeyPageView = analyticsKeyPageView;
    }
}
