/*
 * Binds a media card with a short-month date format and its own colouring. bind formats the date
 * with DATE_FORMATTER_MONTH_SHORT_AUS and falls back to the raw date_string on ParseException. The
 * colour overrides pass the secondary tint on to the title and divider as well, apply the primary
 * text colour only to the date, and ignore the secondary text colour.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB18ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Read in date properly
        Card.getMediaItem(card)?.let {
            try {
                mediaDate?.text =
                    DateFormatter.formatDate(it.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT_AUS)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }
        }
    }

    override fun updateCardSecondaryTintColor(color: Int) {
        super.updateCardSecondaryTintColor(color)
        mediaTitle?.setTextColor(color)
        mediaTitleDivider?.setBackgroundColor(color)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        mediaDate?.setTextColor(color)
    }

    /**
     * The empty body means a secondary text colour changes nothing in this holder.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
    }
}
