/*
 * Shows one loyalty voucher history entry in a feed card: the points earned, a title and a
 * preformatted date. bind pulls the VoucherHistory out of the ShadowCard and fills the text views
 * only when one is found. It then applies the card's style in every case. The color overrides
 * below map primary text to the three values and tertiary text to the separator.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.TextView
import com.belravel.loyalty.model.voucher.VoucherHistory
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

class CardLoyaltyVoucherActivityH26PViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {

    private val dateValue: TextView = itemView.findViewById(R.id.card_loyalty_voucher_activity_date)
    private val titleValue: TextView = itemView.findViewById(R.id.card_loyalty_voucher_activity_title)
    /**
     * The separator is colored separately from the values, through the tertiary hook rather than
     * the primary one.
     */
    private val viewSeparator: TextView = itemView.findViewById(R.id.card_loyalty_voucher_activity_separator)
    private val pointsValue: TextView = itemView.findViewById(R.id.card_loyalty_voucher_activity_points)


    /**
     * If no history item is found, no text is set, so a recycled holder keeps whatever texts it
     * last showed but still gets this card's colors.
     */
    override fun bind(card: ShadowCard) {
        val historyCard = Card.getLoyaltyVoucherActivityItem(card)
        historyCard?.let {
            bindLoyaltyVoucherActivityData(historyCard, card)
        }
        val cardStyle = card.style
        updateStyling(cardStyle)
    }

    /**
     * A null history does nothing at all, not even the analytics override. The points value is
     * shown through toString, so 150 is shown as "150".
     */
    fun bindLoyaltyVoucherActivityData(history: VoucherHistory?, card: ShadowCard) {
        history?.let {
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType,
                card.analyticsId, card.carouselPosition, ""))
            pointsValue.text = history.pointsEarned.toString()
            titleValue.text = history.title
            dateValue.text = history.historyFormattedDate
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        pointsValue.setTextColor(color)
        titleValue.setTextColor(color)
        dateValue.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        viewSeparator.setTextColor(color)
    }

}
