/*
 * Binds a media card and shows its date in the short-month format, falling back to the raw date
 * string.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB4ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // formatDate takes the parsed date object and the DATE_FORMATTER_MONTH_SHORT
                // pattern; a ParseException from either step is logged, and date_string is shown
                // unchanged.
                mediaDate?.setText(
                    DateFormatter.formatDate(
                        mediaItem.dateObject,
                        DateFormatter.DATE_FORMATTER_MONTH_SHORT
                    )
                )
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string)
            }
        }
    }
}
