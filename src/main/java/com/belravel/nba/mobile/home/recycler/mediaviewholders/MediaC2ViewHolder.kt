/*
 * Shows a ShadowCard's MediaItem as a card with white text, with the option of inline video or
 * audio playback. It follows the same bind sequence as the other media holders: playback callbacks
 * first, then the base binding, white text, the media labels, the formatted date and the tap
 * action. Unlike C1, it also whitens the media label. When paused, it shows the card content
 * before the read overlay.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.cardview.widget.CardView

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

import java.text.ParseException

class MediaC2ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, miscDataProvider) {
    override fun bind(card: ShadowCard) {
        // Pre-playback hides the static content, the overlay and the optional live badge so that
        // the inline player takes their place.
        inlineMediaPlaybackPreAction = {
            container?.hide()
            inlineMediaViewContainer?.show()
            mediaReadOverlay?.hide()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        // The pause action shows the inline container's siblings again, and the read overlay comes
        // last.
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
            container?.show()
            mediaReadOverlay?.show()
        }

        // The callbacks must be assigned before this call so that they are in place during the
        // base binding.
        super.bind(card)
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        val mediaItem: MediaItem? = Card.getMediaItem(card)

        if (mediaItem != null) {
            // A ParseException from the date leads to a fallback to the unformatted date_string
            // instead of failing the bind.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }
            // Only a VIDEO item with inline video enabled, or an AUDIO item with inline audio
            // enabled, receives a listener from this method.
            if (mediaItem.type == MediaItem.Type.VIDEO &&
                card.style.inlineVideoEnabled
            ) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type == MediaItem.Type.AUDIO &&
                card.style.inlineAudioEnabled
            ) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int,
    ) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        val topLRBorderRadius = UiUtils.dpToPixels(borderRadius)

        // Eight identical values give equal x and y radii on all four corners. For example, a
        // pixel value of 16 yields sixteen-pixel rounding everywhere, matching the CardView
        // radius.
        gradientDrawable.cornerRadii = floatArrayOf(
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
            topLRBorderRadius.toFloat(),
        )

        // Throws ClassCastException unless itemView is a CardView.
        container?.background = gradientDrawable
        (itemView as CardView).radius =
            UiUtils.dpToPixels(borderRadius).toFloat()
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        //Text colors are hard-coded in setHardCodedTextColors
    }

    /**
     * Runs after super.bind, so white is the last color this holder writes to these views.
     */
    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        mediaLabel?.setTextColor(Color.WHITE)
        shareButton?.setColorFilter(Color.WHITE)
    }
}
