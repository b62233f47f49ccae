/*
 * Shows one reward transaction row with its date, its title, and its points or price. bind first
 * binds the transaction stored on the card, if there is one, and only then applies the card style.
 * It never asks the loader for data, so a card with no transaction is only styled.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.TextView
import com.belravel.loyalty.model.rewards.RewardTransaction
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

class CardLoyaltyRewardTransactionH26RViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val dateValue: TextView = itemView.findViewById(R.id.card_reward_transaction_date)
    private val titleValue: TextView = itemView.findViewById(R.id.card_reward_transaction_title)
    private val viewSeparator: TextView = itemView.findViewById(R.id.card_reward_transaction_separator)
    private val pointsValue: TextView = itemView.findViewById(R.id.card_reward_transaction_points)


    override fun bind(card: ShadowCard) {
        Card.getLoyaltyRewardTransactionItem(card)?.let { bindLoyaltyRewardTransactionData(it, card) }
        val style = card.getStyle()
        updateStyling(style)
    }

    /**
     * A null transaction changes no text and makes no analytics override.
     */
    fun bindLoyaltyRewardTransactionData(history: RewardTransaction?, card: ShadowCard) {

        if (history != null) {
            cardView.redesignAnalyticsReporter.run {
                overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))
            }

            // Points value
            if(history.paymentMethod == "POINT") {
                pointsValue.text = history.points.toString()
            }
            else{
                pointsValue.text = history.price.toString()
            }

            // Reward title value
            titleValue.text = history.title

            // Reward date value
            dateValue.text = history.historyFormattedDate
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        pointsValue.setTextColor(color)
        titleValue.setTextColor(color)
        dateValue.setTextColor(color)
    }

    /**
     * The separator is a TextView, so it takes the tertiary text color. The other three fields
     * take the primary color.
     */
    override fun updateCardTertiaryTextColor(color: Int) {
        viewSeparator.setTextColor(color)
    }
}
