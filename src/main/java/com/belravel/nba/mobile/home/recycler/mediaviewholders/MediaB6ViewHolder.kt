/*
 * Binds a media card, then fills its date label from the card's media item.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB6ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // The date's epoch milliseconds go to formatDateToString; if a ParseException is
                // thrown, the error is logged and the unformatted date_string is shown. Nothing is
                // set when the card has no media item.
                mediaDate?.setText(DateFormatter.formatDateToString(mediaItem.dateObject.time))
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string)
            }
        }
    }
}
