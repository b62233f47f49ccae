/*
 * Picks menu-item cards out of a Cards node and turns each into a TopCategoriesCardItem.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.View

class TopCategoriesCardItems(node: Node) {

    val categories : ArrayList<TopCategoriesCardItem> = ArrayList()

    init {
        // Any exception ends the loop and is logged, keeping the items already added.
        try {
            for (child in node.getChildWithName("Cards").getChildrenWithName("Card")) {
                val card = Card(child)
                // Only the first view is checked; cards that fail any condition are skipped
                // without logging.
                if (card.cardType == Card.CardType.MenuSection && card.contentType == Card.ContentType.MenuItem && card.views.isNotEmpty() && card.views.get(0).type == View.ViewType.MenuItem) {
                    val view = card.views.get(0)
                    view?.let {
                        // The id joins analyticsId and title, e.g. "a1" and "Scores" give
                        // "a1Scores".
                        categories.add(TopCategoriesCardItem(it.analyticsId + it.title, it.title, it.imageUrl, it.URL))
                    }
                }
            }
        } catch (e: Exception) {
            DLog.e("Error reading menu items for top 5 card", e)
        }
    }
}
