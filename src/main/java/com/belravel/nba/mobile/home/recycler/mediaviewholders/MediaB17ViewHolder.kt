/*
 * Binds a media card where inline playback hides the artwork, overlay icon and read overlay while
 * the inline media view is shown, and the pause action brings them back. Once super.bind has run,
 * the date text is reformatted, and mediaImage taps are routed to the inline video or audio action
 * when the card style enables it for that item type.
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

class MediaB17ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        // These actions are set up before super.bind runs.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            // The liveIndicatorEnabled check keeps a disabled indicator from reappearing on pause.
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
            // If a ParseException is thrown, the unformatted date_string is displayed instead.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(it.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }
            // Since an item is either VIDEO or AUDIO, no more than one listener is attached, and
            // it overrides whatever listener mediaImage held after super.bind.
            if (it.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (it.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
