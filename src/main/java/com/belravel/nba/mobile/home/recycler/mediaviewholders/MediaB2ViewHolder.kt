/*
 * Binds a media card that hides its image and overlay icon and shows an inline player while media
 * plays. bind installs the start and pause lambdas, runs the base binding, then fills the date and
 * wires image taps to inline video or audio playback when the card style enables it.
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

class MediaB2ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        // Start shows the inline player and hides the image, overlay icon and read overlay; the
        // live indicator changes only when liveIndicatorEnabled, and pause undoes each step.
        inlineMediaPlaybackPreAction = {
            if (inlineMediaViewContainer != null) inlineMediaViewContainer!!.show()
            if (mediaImage != null) mediaImage!!.hide()
            if (mediaOverlayIcon != null) mediaOverlayIcon!!.hide()
            if (mediaReadOverlay != null) mediaReadOverlay!!.hide()
            if (liveIndicatorEnabled && mediaLiveIndicator != null) mediaLiveIndicator!!.hide()
        }
        inlineMediaPlaybackPauseAction = {
            if (inlineMediaViewContainer != null) inlineMediaViewContainer!!.hide()
            if (mediaImage != null) mediaImage!!.show()
            if (mediaOverlayIcon != null) mediaOverlayIcon!!.show()
            if (mediaReadOverlay != null) mediaReadOverlay!!.show()
            if (liveIndicatorEnabled && mediaLiveIndicator != null) mediaLiveIndicator!!.show()
        }
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // On a ParseException the error is logged and the raw date_string is shown
                // instead.
                mediaDate?.setText(DateFormatter.formatDateToString(mediaItem.dateObject.time))
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.setText(mediaItem.date_string)
            }
            // At most one branch can match a given item type; when neither matches, this method
            // sets no listener.
            if (mediaItem.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
