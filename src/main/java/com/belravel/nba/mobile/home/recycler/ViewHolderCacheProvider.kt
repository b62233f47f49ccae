package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import android.webkit.WebView

import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter

/**
 *
 * Interface that manages caches shared amongst different view holder types.
 */
interface ViewHolderCacheProvider {
    /**
     * A cache in order to make sure the user still has their previous opened state when
     * scrolling away from, and back to, a card.  Value is a boolean.
     *
     */
    val cardCollapseStateCache: MutableMap<Int, Boolean>


    /**
     * A cache of the WebViews held by web cards.
     */
    val webViewMap: MutableMap<Int, WebView>


    /**
     * A cache for F22 cards used to keep the user's team selection even when scrolling up and down.
     */
    val f22teamSelectionCache: MutableMap<Int, Int>

    /**
     * A cache for G50 cards used to keep the user's team selection even when scrolling up and down.
     */
    val g50teamSelectionCache: MutableMap<Int, Int>

    /**
     * Selection state for F28 cards, keyed like the other caches.
     */
    val f28SelectionCache: MutableMap<Int, Boolean>


    /**
     * A cache for H16 login card form input data.
     */
    val h16SSOFormCache: MutableMap<Int, MutableMap<String, String>>

    /**
     * Selected stats index for F13 cards, kept across scrolling.
     */
    val f13StatsSelectionCache: MutableMap<Int, Int>

    /**
     * In order to make sure that D9 card keeps its value even when recyclerview is gone off screen
     */
    val d9GameScoreExpandedCache: MutableMap<Int, Boolean>

    /**
     * In order to make sure that F33 card keeps its value even when recyclerview is gone off screen
     */
    val f33PlayerBioExpandedCache: MutableMap<Int, Boolean>

    /**
     * In order to make sure that H15 card keeps its value even when recyclerview is gone off screen
     */
    val h15ProfileImageCache: MutableMap<Int, Bitmap?>

    /**
     * In order to make sure that H22 card keeps its voucher value state even when recyclerview is gone off screen
     */
    val h22LoyaltyVoucherCache: MutableMap<Int, String?>

    /**
     * A cache to prevent cards with viewpager adapter from resetting themselves
     */
    val viewPagerAdapterMap: MutableMap<Int, CustomViewPagerAdapter?>

    /**
     * A cache to keep the scrolling index of cards with a viewpager adapter
     */
    val viewPagerScrollPositionMap: MutableMap<Int, Int>

    /**
     * Whether the injury report card's see-more control is visible, kept across recycling.
     */
    val injuryReportCardSeeMoreVisibilityCache: MutableMap<Int, Boolean>

    /**
     * Whether bio cards' see-more control is visible, kept across recycling.
     */
    val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean>
}
