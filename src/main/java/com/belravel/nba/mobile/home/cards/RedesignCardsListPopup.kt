/*
 * Declares the callbacks an implementer provides: a category-editing popup built from all and
 * selected TopCategoriesCardItem lists with style, adapter position and flags, and a message popup
 * with a title.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

import java.util.ArrayList

/**
 * Interface used to show edit category and messages popups
 */
interface RedesignCardsListPopup {

    fun showEditCategoriesPopup(
            allCategoryItems: ArrayList<TopCategoriesCardItem>,
            selectedCategoryItems: ArrayList<TopCategoriesCardItem>,
            style: Style,
            adapterPosition: Int,
            isF6B: Boolean,
            internalName: String
    )

    fun showMessagePopup(title: String, message: String)
}
