/*
 * One callback through which a card list passes its colours and title-bar visibility to the sheet
 * hosting it.
 */
package com.belravel.nba.mobile.home.cards

/**
 * A fragment hosting a card list in a modal sheet; the list styles the sheet from its response.
 */
interface ModalCardsFragmentHost {
    fun applyModalSheetStyle(titleBackgroundColor: Int, titleTextColor: Int, cardBackgroundColor: Int, showTitlebar: Boolean)
}
