/*
 * Binds a media card layout with the same flow as the other media holders, but inline playback
 * swaps out only the image. The rest of the card stays visible during playback. The date is shown
 * exactly as formatted, and on a ParseException the raw date_string is used instead. Image taps go
 * to the inline video or audio action only when the card style enables that media type.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.android.util.DateFormatter.DATE_FORMATTER_MONTH_SHORT
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA1ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) : BaseMediaViewHolder(
    itemView,
    miscDataProvider
) {
    override fun bind(card: ShadowCard) {
        // Only mediaImage is hidden here, so the title and other content in the card remain on
        // screen while the inline player shows.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaReadOverlay?.hide()
            // hide media indicator before playback starts
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaReadOverlay?.show()
            // show media indicator on pausing media playback
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)

        val media = Card.getMediaItem(card)
        media?.also {
            try {
                // The short-month formatter's result is shown with no case change, and the
                // fallback below is the unmodified date_string.
                mediaDate?.text =
                    DateFormatter.formatDate(it.dateObject, DATE_FORMATTER_MONTH_SHORT)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }

            // Only one of these checks can match a given item; with inline playback disabled, an
            // existing listener on mediaImage is left as is.
            if (it.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (it.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
