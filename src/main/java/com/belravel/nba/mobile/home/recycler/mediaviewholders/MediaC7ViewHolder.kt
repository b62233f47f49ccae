/*
 * Binds a media card that, for audio items, replaces the date with a waveform and a play
 * indicator, and for any other type shows the date and hides both. The date text uses the same
 * parse-with-fallback as the other media cards.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.widget.ImageView

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

import java.text.ParseException

class MediaC7ViewHolder(itemView: View, provider: MiscDataProvider?)
    : BaseMediaViewHolder(itemView, provider) {

    /**
     * Both views are looked up once at construction; the layout must contain both ids, or
     * construction fails because these properties are non-null.
     */
    private val audioIndicator: ImageView = itemView.findViewById(R.id.card_media_play_button)
    private val audioWaveform: ImageView = itemView.findViewById(R.id.card_media_waveform)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // Audio items show the waveform and play indicator in place of the date
            if (mediaItem.type == MediaItem.Type.AUDIO) {
                mediaDate?.hide()
                audioWaveform.show()
                audioIndicator.show()
            } else {
                mediaDate?.show()
                audioIndicator.hide()
                audioWaveform.hide()
            }
        }
    }

}
