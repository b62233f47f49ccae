/*
 * Binds a media card that hides its container during inline playback, title-cases its date, and
 * chooses alternate overlay artwork by media type. Primary text color updates are ignored.
 * Instead, when background and border colors are applied, the title, author and share button take
 * the card background color.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA17ViewHolder(itemView: View, provider: MiscDataProvider?): BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {

        // As playback begins, the player container replaces the card container and read overlay.
        // The pause action below reverses this.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            container?.hide()
            mediaReadOverlay?.hide()

            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()

            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)

        val mediaItem = Card.getMediaItem(card)
        mediaItem?.let {
            try {
                // Lowercasing first gives toTitleCase uniform input, whatever case the formatter
                // returns. The catch applies the same casing to the raw date_string.
                mediaDate?.text = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT).lowercase().toTitleCase()
            }
            catch (pe: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", pe)
                mediaDate?.text = mediaItem.date_string.lowercase().toTitleCase()
            }

            // it is the same MediaItem as mediaItem. Only one type can match, so at most one
            // listener is set.
            if(it.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if(it.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }

            // Only VIDEO and AUDIO change the icon. For any other type, the icon keeps the
            // drawable it already had.
            mediaOverlayIcon?.apply {
                when(it.type) {
                    MediaItem.Type.VIDEO -> {
                        setImageResource(R.drawable.video_play_button_alt)
                    }
                    MediaItem.Type.AUDIO -> {
                        setImageResource(R.drawable.audio_button_alt)
                    }
                    else -> {}
                }
            }
        }
    }

    //Primary text color is not applied; title and author take the card background color instead
    override fun updateCardPrimaryTextColor(color: Int) {}

    /**
     * Runs the base update first, then reuses the background color as the text color and share
     * button tint.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)

        mediaTitle?.setTextColor(cardBGColor)
        mediaAuthor?.setTextColor(cardBGColor)
        shareButton?.setColorFilter(cardBGColor)
    }
}
