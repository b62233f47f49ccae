/*
 * Shows a loyalty hub program's redeemable points on a home card. bind applies the card style,
 * then either asks the loader to fetch data for this card and adapter position or binds the
 * program item already present. The points label keeps its existing text unless the card's
 * additionalCardData supplies a "redeemablePointsLabel" entry.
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

class CardLoyaltyH23ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?): BaseViewHolder(itemView) {
    private val pointsLabel: TextView = itemView.findViewById(R.id.card_loyalty_redeemable_points_label)
    private val pointsValue: TextView = itemView.findViewById(R.id.card_loyalty_redeemable_points)

    override fun bind(card: ShadowCard) {
        val loyaltyCardStyle = card.style
        updateStyling(loyaltyCardStyle)

        // A card with no program item only triggers a load request.
        if (Card.getLoyaltyHubProgramItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getLoyaltyHubProgramItem(card)?.let{ bindLoyaltyCardData(it, card) }
        }
    }

    fun bindLoyaltyCardData(loyaltyData: LoyaltyHubProgram?, card: ShadowCard) {
        loyaltyData?.apply {
            cardView.redesignAnalyticsReporter.apply {
                overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))
            }
            // Points are shown as a bare number, so 1200 becomes "1200".
            pointsValue.text = redeemablePoints.toString()

            // additionalCardData may be null, or may lack the key. In either case the label text
            // is left as it was.
            card.additionalCardData?.let { addionalData ->
                if(addionalData.isNotEmpty() && addionalData.contains("redeemablePointsLabel")) {
                    pointsLabel.text = addionalData["redeemablePointsLabel"]
                }
            }
        }
    }

    /**
     * The value takes the primary text color, while the label below takes the secondary one.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        pointsValue.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        pointsLabel.setTextColor(color)
    }

}
