/*
 * Shows one lifetime-points figure and its label on a home-screen loyalty card. bind applies the
 * card style first. It then binds the loyalty data the card already carries. When
 * Card.getLoyaltyHubProgramItem returns null, it instead passes the card and its adapter position
 * to the loader and binds nothing itself. bindLoyaltyCardData fills the number from the program
 * and the label text from the card's additional data map.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.TextView
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

class CardLoyaltyH24ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val pointsLabel: TextView = itemView.findViewById(R.id.card_loyalty_lifetime_points_label)
    private val pointsValue: TextView = itemView.findViewById(R.id.card_loyalty_lifetime_points)

    override fun bind(card: ShadowCard) {
        val style = card.getStyle()
        updateStyling(style)

        if (Card.getLoyaltyHubProgramItem(card) == null) {
            // Ask the loader to fetch the loyalty data for this card
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // Loyalty data already exists
            Card.getLoyaltyHubProgramItem(card)?.let { bindLoyaltyCardData(it, card) }
        }
    }

    /**
     * Public, and bind calls it only when the card already holds a program. A null argument
     * changes no view and makes no analytics override.
     */
    fun bindLoyaltyCardData(loyaltyData: LoyaltyHubProgram?, card: ShadowCard) {
        if (loyaltyData != null) {
            cardView.redesignAnalyticsReporter.run {
                overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))
            }

            // Lifetime points
            pointsValue.text = loyaltyData.lifetimePoints.toString()
            // Label title from the card's additional data
            if (card.additionalCardData != null && card.additionalCardData.isNotEmpty()) {
                // The label keeps its current text unless the map has a "lifetimePointsLabel" key.
                // When the key is present, the stored value is assigned as it stands.
                if (card.additionalCardData.containsKey("lifetimePointsLabel")) {
                    pointsLabel.text = card.additionalCardData["lifetimePointsLabel"]
                }
            }
        }
    }

    /**
     * Primary color goes to the points number, and secondary color to its label.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        pointsValue.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        pointsLabel.setTextColor(color)
    }
}
