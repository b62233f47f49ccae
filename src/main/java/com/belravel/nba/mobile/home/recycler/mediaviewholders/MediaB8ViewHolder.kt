/*
 * Binds a media card and fills its date label from the media item's timestamp, with a fallback to
 * the raw string.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB8ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // dateObject.time is in epoch milliseconds; a ParseException during this step is
                // logged and date_string is shown as given.
                mediaDate?.setText(DateFormatter.formatDateToString(mediaItem.dateObject.time))
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string)
            }
        }
    }

    /**
     * Passes the colour straight to the base implementation with no extra handling.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
    }
}
