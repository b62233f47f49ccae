/*
 * Binds a media card with no inline playback handling: after super.bind, the date text is
 * overwritten with the media item's formatted date.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB15ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Read in date properly
        Card.getMediaItem(card)?.let {
            // If the date throws ParseException, the raw date_string is shown instead; nothing
            // changes when the card has no media item.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(it.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }
        }
    }
}
