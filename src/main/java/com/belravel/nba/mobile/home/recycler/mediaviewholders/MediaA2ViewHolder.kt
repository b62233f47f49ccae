/*
 * Binds a media card whose inline player swaps places with the static image. Lambdas set before
 * the base bind either show the player and hide the image, read overlay and live indicator, or do
 * the reverse. After the base bind, the date gets a short-month format, and image taps start
 * inline video or audio when the card style allows it. The tint colors style the label's box and
 * its text.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA2ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        // The two actions mirror each other, and the live indicator is touched only when
        // liveIndicatorEnabled is true.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.let { it.show() }
            mediaImage?.let { it.hide() }
            mediaReadOverlay?.let { it.hide() }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.let { it.hide() }
            }
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.let { it.hide() }
            mediaImage?.let { it.show() }
            mediaReadOverlay?.let { it.show() }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.let { it.show() }
            }
        }
        super.bind(card)

        // If reading or formatting the date throws ParseException, the raw date_string is shown
        // instead.
        Card.getMediaItem(card)?.let { item: MediaItem ->
            try {
                mediaDate?.text = DateFormatter.formatDate(item.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = item.date_string
            }

            // A listener is set only when the type matches and the style enables that kind of
            // inline playback.
            if (item.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (item.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // A new drawable is built on each call, with the tint color used for both color arguments.
        val newBoxBg = GradientDrawable().getStyledRectangleDrawable(color, color,
            1, 5)
        mediaLabel?.background = newBoxBg
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
    }
}
