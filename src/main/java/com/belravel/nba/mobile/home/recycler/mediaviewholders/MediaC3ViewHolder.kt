/*
 * Binds a ShadowCard's MediaItem into a media card with white text and a gradient, supporting
 * inline video or audio playback. bind sets the playback callbacks, runs the base binding, then
 * applies the gradient, white text and media labels before filling in the date and the image tap
 * action. The background override gives the content drawable and the CardView the same corner
 * radius on every corner.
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

class MediaC3ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, miscDataProvider) {
    override fun bind(card: ShadowCard) {
        // Before playback, the static content, the read overlay and the optional live badge are
        // hidden so that only the inline player shows.
        inlineMediaPlaybackPreAction = {
            container?.hide()
            inlineMediaViewContainer?.show()
            mediaReadOverlay?.hide()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        // Pausing hides the player and restores the content, the overlay and the live badge.
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        // Set before this call, both callbacks already exist while the base binding runs.
        super.bind(card)
        // Applied after super.bind, so the gradient follows the base binding in this method.
        applyGradient()
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        val mediaItem: MediaItem? = Card.getMediaItem(card)

        if (mediaItem != null) {
            // On ParseException, the raw date_string is displayed instead of a formatted date.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }
            // The VIDEO and AUDIO checks exclude each other, and each needs its inline style flag,
            // so at most one listener is attached here.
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

        // All entries are equal, so each corner's x and y radii match. A conversion result of 20
        // would give twenty-pixel corners here and on the CardView.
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

        // The cast below fails with ClassCastException if the root view is not a CardView.
        container?.background = gradientDrawable
        (itemView as CardView).radius =
            UiUtils.dpToPixels(borderRadius).toFloat()
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        //Text colors are hard-coded in setHardCodedTextColors
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        shareButton?.setColorFilter(Color.WHITE)
    }
}
