/*
 * Binds the B12 media card, which can play video or audio inline over its image. Before the base
 * bind, it sets two actions that swap the inline player container with the image and its overlays.
 * Afterwards it sets the date text and, when the card style allows inline playback for the item's
 * type, points the image's click at the inline action.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB12ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {

        // Assigned before super.bind so both actions are in place during the base bind; the live
        // indicator is toggled only when liveIndicatorEnabled is set.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            if(liveIndicatorEnabled) mediaLiveIndicator?.hide()
        }

        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if(liveIndicatorEnabled) mediaLiveIndicator?.show()
        }

        super.bind(card)

        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                // A ParseException falls back to the raw date_string.
                mediaDate?.setText(DateFormatter.formatDateToString(mediaItem.dateObject.time))
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string)
            }

            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

}
