/*
 * Binds a media card whose inline player takes the place of the still image. Before the base bind
 * runs, it registers a playback-start callback and a pause callback. These swap visibility between
 * the player container and the image with its read overlay. After the base bind, it fills the date
 * and may attach an inline click action to the image.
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

class MediaA15ViewHolder(itemView: View, provider: MiscDataProvider?):
    BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {

        // When playback starts, the player container replaces the image and the read overlay. The
        // live indicator is touched only when that feature is on.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaReadOverlay?.hide()

            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        // Mirrors the start action, restoring the image and overlay when playback pauses.
        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaReadOverlay?.show()

            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)

        val mediaItem = Card.getMediaItem(card)
        mediaItem?.let {
            // If formatDate throws a ParseException, the catch still shows a date by using the
            // unformatted date_string.
            try {
                mediaDate?.text = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            }
            catch (pe: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", pe)

                mediaDate?.text = mediaItem.date_string
            }

            // A media item is either VIDEO or AUDIO, so at most one of these listeners is set.
            // When the matching style flag is off, bind attaches no listener.
            if(mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if(mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
    }
}
