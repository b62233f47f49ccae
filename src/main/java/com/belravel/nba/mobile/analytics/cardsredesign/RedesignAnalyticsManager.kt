/*
 * Turns card details into pipe-joined type strings and forwards card click, impression and
 * off-screen events to AnalyticsManager. The build functions make the typeMinor strings that
 * callers then pass to the report functions. Carousel cards use the view-on-screen and
 * view-off-screen events, and other cards use the plain on-screen and off-screen ones.
 */
package com.belravel.nba.mobile.analytics.cardsredesign

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/**
 * The card reporter of the redesigned home cards: builds the minor type of a card from its
 * content type, analytics id, carousel position and action, and registers the events with
 * AnalyticsManager (the app id goes in the event's type slot, as for the other cards).
 */
object RedesignAnalyticsManager : RedesignAnalyticsReporter {

    private const val SEPARATOR = "|"
    private const val TOP_CATEGORIES = "TOP_CATEGORIES"

    /**
     * Null and empty parts are dropped before joining, so no empty slots appear. For example,
     * join("A", null, "3") gives "A|3".
     */
    private fun join(vararg parts: String?): String = parts.filterNot { it.isNullOrEmpty() }.joinToString(SEPARATOR)

    /**
     * analyticsId wins over analyticsID, and action wins over gameId, which wins over itemId. For
     * example, a content type named T, analyticsID "x", position 2 and gameId "g" give "T|x|2|g".
     * The position is always present because an Int is never null.
     */
    override fun buildAnalyticsTypeMinor(
        contentType: Card.ContentType?,
        analyticsId: String?,
        carouselPosition: Int,
        action: String?,
        analyticsID: String?,
        gameId: String?,
        itemId: String?
    ): String = join(contentType?.name, analyticsId ?: analyticsID, carouselPosition.toString(), action ?: gameId ?: itemId)

    override fun buildAnalyticsTypeMinorForTopCategoryCardClick(analyticsId: String?, action: String?): String =
        join(TOP_CATEGORIES, analyticsId, action)

    override fun buildAnalyticsTypeMinorForTopCategoryCardImp(analyticsId: String?): String =
        join(TOP_CATEGORIES, analyticsId)

    override fun reportCardClickEvent(major: String?, minor: String?, typeMinor: String?, appId: String?) {
        AnalyticsManager.registerCardClickEvent(major, minor, typeMinor, appId)
    }

    /** A card with its own impression action (ads, A14) reports through it instead. */
    override fun reportCardImpressionEvent(isCarousel: Boolean, major: String?, minor: String?, typeMinor: String?, appId: String?, customAction: Runnable?) {
        // A custom action replaces the standard event completely, and nothing is registered with
        // AnalyticsManager in that case.
        when {
            customAction != null -> customAction.run()
            isCarousel -> AnalyticsManager.registerCardViewOnScreenEvent(major, minor, typeMinor, appId)
            else -> AnalyticsManager.registerCardOnScreenEvent(major, minor, typeMinor, appId)
        }
    }

    override fun reportCardOffScreenEvent(isCarousel: Boolean, major: String?, minor: String?, typeMinor: String?, appId: String?) {
        if (isCarousel) {
            AnalyticsManager.registerCardViewOffScreenEvent(major, minor, typeMinor, appId)
        } else {
            AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, appId)
        }
    }

    override fun reportCurrSelectedCategories(categories: List<TopCategoriesCardItem>, appId: String?) {
        // One event per category, in list order. An empty list reports nothing.
        for (category in categories) {
            AnalyticsManager.registerTopCategoriesCardActionEvent(TOP_CATEGORIES, appId, category.id, category.title)
        }
    }

    override fun reportInlineAdCardImpressionEvent(majorResource: String?, minorResource: String?, cardId: String?, analyticsContent: String?, position: String, isDFPAd: Boolean) {
        // When analyticsContent is null, the position string is sent in its place.
        AnalyticsManager.registerInlineImpressionEvent(majorResource, minorResource, cardId, analyticsContent ?: position, isDFPAd)
    }

    override fun reportA14CardImpressionEvent(major: String?, minor: String?, firstId: String?, secondId: String?, appId: String?, analyticsId: String?) {
        // An A14 card reports two impressions, one per id. Each typeMinor is the analytics id
        // joined with that id.
        AnalyticsManager.registerCardOnScreenEvent(major, minor, join(analyticsId, firstId), appId)
        AnalyticsManager.registerCardOnScreenEvent(major, minor, join(analyticsId, secondId), appId)
    }
}
