/*
 * Binds a media card whose inline player shows in place of the artwork. The pre-action shows the
 * inline media view and hides mediaImage, the overlay icon and the read overlay, and the pause
 * action restores them. After super.bind, the date is formatted, and inline-enabled video or audio
 * items make taps on mediaImage start the matching inline action.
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

class MediaB16ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        // Both playback actions are registered before super.bind is called.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            // This is guarded so that a disabled live indicator stays hidden after pause.
            if (liveIndicatorEnabled)
                mediaLiveIndicator?.hide()
        }
        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled)
                mediaLiveIndicator?.show()
        }

        super.bind(card)
        // Read in date properly
        Card.getMediaItem(card)?.let {
            // A ParseException falls back to the raw date_string.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(it.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }
            // Because this runs after super.bind, it replaces any earlier click listener on
            // mediaImage; VIDEO and AUDIO are exclusive, so at most one of these applies.
            if (it.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (it.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
