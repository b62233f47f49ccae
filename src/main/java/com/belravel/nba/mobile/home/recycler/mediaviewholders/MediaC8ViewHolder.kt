/*
 * Binds a gradient media card with a DATE_FORMATTER_MONTH_SHORT_AUS date and an image that can
 * start inline video or audio playback. bind wires show/hide swaps between the card content and
 * the inline player, runs the base binding, then applies the gradient, label sizing, the date and
 * an optional inline click action. The background hook rounds the container and CardView corners
 * and reuses the card background color for the date text, text color hooks are ignored, and the
 * secondary tint also colors the title and its divider.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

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

class MediaC8ViewHolder(itemView: View, provider: MiscDataProvider?)
    : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        // Swap the card content for the inline player while media plays, and back on pause
        setInlineMediaPlaybackPreAction {
            container?.hide()
            inlineMediaViewContainer?.show()
            mediaReadOverlay?.hide()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }
        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }
        super.bind(card)
        applyGradient()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                // A ParseException from dateObject falls back to the raw date_string.
                mediaDate?.text = DateFormatter.formatDate(
                    mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT_AUS
                )
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // With no matching type-and-flag pair, the image keeps its existing click listener.
            if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val radius = UiUtils.dpToPixels(borderRadius)
            // The eight entries are x and y radii for the four corners, so one repeated value, for
            // example 8 px, rounds all corners equally.
            cornerRadii = floatArrayOf(
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat()
            )
        }.also { styleBg ->
            container?.background = styleBg
            // The date text takes cardBGColor here, because the text color hooks below are
            // ignored.
            mediaDate?.setTextColor(cardBGColor)
            (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        }
    }

    override fun updateCardSecondaryTextColor(color: Int) { // Ignore
    }

    override fun updateCardPrimaryTextColor(color: Int) { // Ignore
    }

    override fun updateCardSecondaryTintColor(color: Int) {
        // Base tint handling runs first, then the title and the divider take the same color.
        super.updateCardSecondaryTintColor(color)
        mediaTitle?.setTextColor(color)
        mediaTitleDivider?.setBackgroundColor(color)
    }
}
