/*
 * Binds a media card whose inline player swaps in for the card container. The pre-action hides
 * container and shows the inline media view, and the pause action reverses this. After super.bind,
 * the card's date is formatted, and for inline-enabled video or audio, taps on mediaImage start
 * the matching inline action.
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

class MediaB14ViewHolder(itemView: View, provider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        setInlineMediaPlaybackPreAction {
            container?.hide()
            inlineMediaViewContainer?.show()
            mediaReadOverlay?.hide()
            // The live indicator is toggled only when liveIndicatorEnabled is set, so a disabled
            // indicator is never shown again on pause.
            if (liveIndicatorEnabled)
                mediaLiveIndicator?.hide()
        }
        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled)
                mediaLiveIndicator?.show()
        }

        super.bind(card)
        // Read in date properly
        Card.getMediaItem(card)?.let {
            // On ParseException the raw date_string is shown instead of the formatted date.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(it.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }
            // An item has only one type, so at most one listener is set here; it replaces any
            // click listener already on mediaImage, even one set during super.bind.
            if (it.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (it.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
