/*
 * Sorts top-categories card items in ascending order of id by comparing the two ids directly.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

internal object TopCategoriesDialogFragmentOnViewCreatedClosure4x1 : (TopCategoriesCardItem, TopCategoriesCardItem) -> Int {

    override fun invoke(o1: TopCategoriesCardItem, o2: TopCategoriesCardItem): Int = o1.id.compareTo(o2.id)
}
