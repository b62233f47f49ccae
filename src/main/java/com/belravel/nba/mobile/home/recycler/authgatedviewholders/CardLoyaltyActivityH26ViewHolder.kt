/*
 * Shows one loyalty history entry on a home card: the points earned, the title and a formatted
 * date. bind reads the entry from the card, fills the three text views and then applies the card's
 * style colors. The separator is colored separately as tertiary text.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.TextView

import com.belravel.loyalty.model.achievement.AchievementHistory
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

class CardLoyaltyActivityH26ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {
    private val dateValue: TextView = itemView.findViewById(R.id.card_loyalty_activity_date)
    private val titleValue: TextView = itemView.findViewById(R.id.card_loyalty_activity_title)
    private val viewSeparator: TextView = itemView.findViewById(R.id.card_separator)
    private val pointsValue: TextView = itemView.findViewById(R.id.card_loyalty_activity_points)

    override fun bind(card: ShadowCard) {
        // With no history item on the card, only styling is applied.
        Card.getLoyaltyActivityItem(card)?.let { bindLoyaltyActivityData(it, card) }
        updateStyling(card.style)
    }

    fun bindLoyaltyActivityData(history: AchievementHistory?, card: ShadowCard) {
        // A null history leaves the views unchanged. Inside apply, pointsEarned, title and
        // getHistoryFormattedDate resolve on the history entry.
        history?.apply {
            // The analytics minor type is built from the card's content type, analytics id and
            // carousel position.
            cardView.redesignAnalyticsReporter.apply {
                overrideAnalyticsTypeMinor(
                    buildAnalyticsTypeMinor(
                        card.contentType,
                        card.analyticsId,
                        card.carouselPosition,
                        ""
                    )
                )
            }

            // The number is shown without a label, so 25 becomes "25".
            pointsValue.text = pointsEarned.toString()
            titleValue.text = title
            dateValue.text = getHistoryFormattedDate()
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        pointsValue.setTextColor(color)
        titleValue.setTextColor(color)
        dateValue.setTextColor(color)
    }

    /**
     * The separator is a TextView, so it is colored through the tertiary text hook rather than a
     * tint.
     */
    override fun updateCardTertiaryTextColor(color: Int) {
        viewSeparator.setTextColor(color)
    }
}
