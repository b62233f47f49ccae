/*
 * Binds a media card without a date label that swaps its image for an inline player during
 * playback. bind installs the start and pause lambdas before the base binding, and afterwards
 * points image taps at inline video or audio playback when the card style allows it.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class MediaB9ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        // Start shows the player and hides the image, the read overlay and, if
        // liveIndicatorEnabled, the live indicator; unlike the other inline layouts here, it
        // leaves any overlay icon and container as they are.
        inlineMediaPlaybackPreAction = {
            if (inlineMediaViewContainer != null) inlineMediaViewContainer!!.show()
            if (mediaImage != null) mediaImage!!.hide()
            if (mediaReadOverlay != null) mediaReadOverlay!!.hide()
            if (liveIndicatorEnabled && mediaLiveIndicator != null) mediaLiveIndicator!!.hide()
        }
        inlineMediaPlaybackPauseAction = {
            if (inlineMediaViewContainer != null) inlineMediaViewContainer!!.hide()
            if (mediaImage != null) mediaImage!!.show()
            if (mediaReadOverlay != null) mediaReadOverlay!!.show()
            if (liveIndicatorEnabled && mediaLiveIndicator != null) mediaLiveIndicator!!.show()
        }
        super.bind(card)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            if (mediaItem.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
