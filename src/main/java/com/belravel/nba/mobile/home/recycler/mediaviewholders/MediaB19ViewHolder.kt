/*
 * Sets up a media card whose inline playback hides the thumbnail and its overlays behind an inline
 * player container, and restores them on pause. After the base bind it routes image taps to inline
 * video or audio playback when the card style allows it, and picks the overlay icon by media type.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class MediaB19ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        // Both actions are registered before super.bind, so they already exist during the base
        // bind. Duration and live views are toggled only when their flags are on; otherwise they
        // are left as they are.
        this.setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()

            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            if (durationTextEnabled) mediaDuration?.hide()
            if (liveIndicatorEnabled) mediaLiveIndicator?.hide()
        }

        this.setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()

            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if (durationTextEnabled) mediaDuration?.show()
            if (liveIndicatorEnabled) mediaLiveIndicator?.show()
        }

        super.bind(card)

        // An item is either video or audio, so at most one listener is set. With no media item, or
        // with inline playback off, the listener stays as super.bind left it.
        Card.getMediaItem(card)?.let { mediaItem ->
            //Add inline click events
            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }

            //Update overlay icon
            mediaOverlayIcon?.apply {
                when (mediaItem.type) {
                    MediaItem.Type.AUDIO -> setImageResource(R.drawable.audio_button_alt)
                    MediaItem.Type.VIDEO -> setImageResource(R.drawable.video_play_button_alt)
                    else -> {} //Do nothing
                }
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // Do nothing
    }

    /**
     * Only the title gets the secondary color, and the base method is not called.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        mediaTitle?.setTextColor(color)
    }

}
