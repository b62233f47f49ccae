/*
 * Binds a media card where inline playback swaps the thumbnail, overlay icon, read overlay,
 * duration and live indicator for an inline player container, and swaps them back on pause. After
 * the base bind, image taps start inline video or audio when the card style enables it, and the
 * overlay icon is chosen by media type.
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

class MediaB20ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        // This is set before super.bind, so both actions are in place during the base bind; each
        // action is the mirror of the other.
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
                // Only audio and video change the icon; for any other type this method leaves the
                // icon as it was.
                when (mediaItem.type) {
                    MediaItem.Type.AUDIO -> setImageResource(R.drawable.audio_button_alt)
                    MediaItem.Type.VIDEO -> setImageResource(R.drawable.video_play_button_alt)
                    else -> {} //Do nothing
                }
            }
        }
    }

}
