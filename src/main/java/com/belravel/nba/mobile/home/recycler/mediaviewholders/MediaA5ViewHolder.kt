/*
 * Binds the A5 media card: after the base bind, the date line is replaced by the media item's date
 * object formatted as text, lowercased and then title-cased.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA5ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        super.bind(card)

        // With no media item, the date stays as the base bind set it. A ParseException falls back
        // to the raw date_string, which gets the same case treatment.
        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                mediaDate?.setText(DateFormatter.formatDateToString(mediaItem.dateObject.time).lowercase().toTitleCase())
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string.lowercase().toTitleCase())
            }
        }
    }

}
