/*
 * Binds the B10 media card. The base bind runs first, then the date line shows the media item's
 * date object formatted as text, or the raw date string if parsing throws. A highlight view also
 * follows the card's primary tint color.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB10ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {

    /**
     * Looked up once at construction and tinted in updateCardPrimaryTintColor.
     */
    private var mediaHighlightView: View = itemView.findViewById(R.id.card_media_view)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                mediaDate?.setText(DateFormatter.formatDateToString(mediaItem.dateObject.time))
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string)
            }
        }
    }

    /**
     * Keeps the base tinting and adds the highlight background on top of it.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        mediaHighlightView.setBackgroundColor(color)
    }
}
