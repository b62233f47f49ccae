/*
 * Shows lifetime points and redeemable points side by side on a loyalty card. Their labels and an
 * optional tap target come from the card's additional data map. bind styles the card, then binds
 * loyalty data the card already holds. When none is found, it passes the card and its adapter
 * position to the loader. bindLoyaltyCardData runs only for non-null data. It copies any
 * "lifetimePointsLabel" and "redeemablePointsLabel" text from the map, wires a click on the points
 * container when the "deeplink" entry is non-empty, and writes both point totals as plain numbers.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.common.android.util.YCUrl
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardLoyaltyH27ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val redeemableContainer: LinearLayout = itemView.findViewById(R.id.card_h27_redeem_points_container)
    private val redeemablePointsLabel: TextView = itemView.findViewById(R.id.card_h27_redeemable_points_label)
    private val redeemablePointsValue: TextView = itemView.findViewById(R.id.card_h27_redeemable_points)

    private val lifetimeContainer: LinearLayout = itemView.findViewById(R.id.card_h27_lifetime_points_container)
    private val lifetimePointsLabel: TextView = itemView.findViewById(R.id.card_h27_lifetime_points_label)
    private val lifetimePointsValue: TextView = itemView.findViewById(R.id.card_h27_lifetime_points)
    private val pointsContainer: LinearLayout = itemView.findViewById(R.id.card_h27_container)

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
     * A null argument leaves every view untouched and makes no analytics override.
     */
    fun bindLoyaltyCardData(loyaltyData: LoyaltyHubProgram?, card: ShadowCard) {
        // Points data exist
        loyaltyData?.let { data ->
            cardView.redesignAnalyticsReporter.run {
                overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))
            }

            // Lifetime points label
            if (card.additionalCardData != null && card.additionalCardData.isNotEmpty()) {
                if (card.additionalCardData.containsKey("lifetimePointsLabel")) {
                    // A label missing from the map keeps the text it already had, either from the
                    // layout or from an earlier bind of this holder.
                    lifetimePointsLabel.text = card.additionalCardData["lifetimePointsLabel"]
                }
            }

            // Redeemable points label
            if (card.additionalCardData != null && card.additionalCardData.isNotEmpty()) {
                if (card.additionalCardData.containsKey("redeemablePointsLabel")) {
                    redeemablePointsLabel.text = card.additionalCardData["redeemablePointsLabel"]
                }
            }

            // Redeemable points card deeplink
            if (card.additionalCardData != null && card.additionalCardData.isNotEmpty()) {
                if (card.additionalCardData.containsKey("deeplink")) {
                    // An entry that is present but null or empty sets no listener, so any listener
                    // attached earlier stays in place.
                    if (!card.additionalCardData["deeplink"].isNullOrEmpty()){
                        pointsContainer.setOnClickListener {
                            // The lambda reads the deeplink from the map again at tap time, not at
                            // bind time. When YCUrlResolver.get() returns null, the tap does
                            // nothing.
                            YCUrlResolver.get()?.resolveUrl(YCUrl(card.additionalCardData["deeplink"]), context)
                        }
                    }
                }
            }

            // Lifetime points value
            lifetimePointsValue.text = data.lifetimePoints.toString()

            // Redeemable points value
            redeemablePointsValue.text = data.redeemablePoints.toString()
        }
    }

    /**
     * Primary color applies to both point totals, and secondary color to both labels.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        lifetimePointsValue.setTextColor(color)
        redeemablePointsValue.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        redeemablePointsLabel.setTextColor(color)
        lifetimePointsLabel.setTextColor(color)
    }
}
