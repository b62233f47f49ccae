/*
 * Compares two top-categories card items by id, so a sort with it yields ascending ids.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

internal object F6BTopCategoriesDialogFragmentOnViewCreatedClosure4x1 : (TopCategoriesCardItem, TopCategoriesCardItem) -> Int {

    override fun invoke(o1: TopCategoriesCardItem, o2: TopCategoriesCardItem): Int = o1.id.compareTo(o2.id)
}
