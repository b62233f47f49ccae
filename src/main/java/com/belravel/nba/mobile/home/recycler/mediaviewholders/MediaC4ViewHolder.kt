/*
 * Binds a media card with white title, date and label text whose image can start inline video or
 * audio playback. bind registers swaps between the card content and the inline player, runs the
 * base binding, then applies the fixed colors, label sizing, the formatted date and, if the card
 * style allows it, an inline click action. The container and the CardView corners share one
 * radius, primary text color is ignored, and the primary tint fills only the label background.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.cardview.widget.CardView

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

import java.text.ParseException

class MediaC4ViewHolder(itemView: View, provider: MiscDataProvider?)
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
        // Called after super.bind so white is the final text color even if the base binding set
        // others.
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                // Reading dateObject can throw ParseException, in which case the raw date_string
                // is shown unformatted.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // If neither type-and-flag pair matches, the image keeps whatever click listener it
            // already had.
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
            val borderSize = UiUtils.dpToPixels(borderRadius)
            // The eight values are x and y radii for the four corners, so repeating one value
            // rounds every corner alike; for example, 8 px gives eight 8f entries.
            cornerRadii = floatArrayOf(
                    borderSize.toFloat(),
                    borderSize.toFloat(),
                    borderSize.toFloat(),
                    borderSize.toFloat(),
                    borderSize.toFloat(),
                    borderSize.toFloat(),
                    borderSize.toFloat(),
                    borderSize.toFloat()
            )
        }.also { styleBg ->
            container?.background = styleBg
            (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // Ignore
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        mediaLabel?.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        mediaLabel?.setTextColor(Color.WHITE)
    }
}
