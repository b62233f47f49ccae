/*
 * Binds a media card, then writes the media item's date in the short-month format; cards without a
 * media item skip the date step.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB7ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // A ParseException raised while reading or formatting the date is logged, and the
                // label falls back to the raw date_string.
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
