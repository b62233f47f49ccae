/*
 * Lets a card list fragment ask its hosting activity to style, show or hide the title bar.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData

interface CardListFragmentHost {
    fun applyTitlebarStyling(backgroundColor: Int, tintColor: Int, showTitlebar: Boolean, data: DynamicTitleBarData?)
}
