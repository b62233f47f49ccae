/*
 * Uses the same views and page order as SimpleViewPagerAdapter and changes only the width, so 0.85
 * leaves 15% of the next card showing.
 */
package com.belravel.nba.mobile.roster.adapter

import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter

/**
 * Pager adapter over ready-made card views, each page taking the given fraction of the pager's
 * width so that the next card peeks in.
 */
class RedesignViewPagerAdapter(private val pageWidth: Float) : SimpleViewPagerAdapter() {

    override fun getPageWidth(position: Int): Float = pageWidth
}
