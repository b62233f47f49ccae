/*
 * Shows a card's promotion entry as an icon, a title and a date, then applies the card's style.
 * The title takes the primary text colour and the date the secondary. The views are looked up
 * once, when the holder is built, and reused on every bind.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import java.text.SimpleDateFormat

class CardPicksActivityG57ViewHolder(itemView: View): BaseViewHolder(itemView) {

    private val activityIconView: ImageView = itemView.findViewById(R.id.card_activity_icon)
    private val activityTitleView: TextView = itemView.findViewById(R.id.card_activity_title)
    private val activityDateView: TextView = itemView.findViewById(R.id.card_activity_date)

    override fun bind(card: ShadowCard) {
        val promotionEntryItem = Card.getPromotionEntryItem(card)

        // With no entry item, the previous title, icon and date stay as they were. Only the
        // styling is refreshed.
        if (promotionEntryItem != null) {
            activityTitleView.text = promotionEntryItem.name

            Picasso.get()
                .load(promotionEntryItem.imageUrl)
                .into(activityIconView)

            try {
                // The ISO 8601 entry date is reformatted as month, day and two-digit year
                // separated by slashes. If parsing or formatting fails, the error is logged and
                // the date text is left unchanged.
                val date = DateFormatter.parseIso8601(promotionEntryItem.entryDate)
                val formatter = SimpleDateFormat("MM/dd/yy")
                activityDateView.text = formatter.format(date).toString()
            } catch (e: Exception) {
                DLog.e("Date parsing failed for PicksActivity card", e)
            }
        }

        // Styling runs whether or not an entry item was found.
        val style = card.style
        updateStyling(style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        activityTitleView.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        activityDateView.setTextColor(color)
    }
}
