/*
 * The contract for building the type strings of the redesigned home cards and reporting their
 * clicks, impressions and off-screen events. RedesignAnalyticsManager implements it.
 */
package com.belravel.nba.mobile.analytics.cardsredesign

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/**
 * Reports the card events of the redesigned home cards.
 */
interface RedesignAnalyticsReporter {
    /**
     * The card views name the id and the action in several ways (analyticsId or analyticsID;
     * action, gameId or itemId); each name is accepted.
     */
    fun buildAnalyticsTypeMinor(
        contentType: Card.ContentType?,
        analyticsId: String? = null,
        carouselPosition: Int,
        action: String? = null,
        analyticsID: String? = null,
        gameId: String? = null,
        itemId: String? = null
    ): String
    /**
     * Click and impression type strings for the top-categories card, which has no content type or
     * position.
     */
    fun buildAnalyticsTypeMinorForTopCategoryCardClick(analyticsId: String?, action: String?): String
    fun buildAnalyticsTypeMinorForTopCategoryCardImp(analyticsId: String?): String
    fun reportCardClickEvent(major: String?, minor: String?, typeMinor: String?, appId: String?)
    /**
     * A non-null customAction lets a card report its impression its own way. isCarousel chooses
     * between the carousel and plain events.
     */
    fun reportCardImpressionEvent(isCarousel: Boolean, major: String?, minor: String?, typeMinor: String?, appId: String?, customAction: Runnable?)
    fun reportCardOffScreenEvent(isCarousel: Boolean, major: String?, minor: String?, typeMinor: String?, appId: String?)
    fun reportCurrSelectedCategories(categories: List<TopCategoriesCardItem>, appId: String?)
    /**
     * position is non-null so it can stand in when analyticsContent is missing.
     */
    fun reportInlineAdCardImpressionEvent(majorResource: String?, minorResource: String?, cardId: String?, analyticsContent: String?, position: String, isDFPAd: Boolean)
    fun reportA14CardImpressionEvent(major: String?, minor: String?, firstId: String?, secondId: String?, appId: String?, analyticsId: String?)
}
