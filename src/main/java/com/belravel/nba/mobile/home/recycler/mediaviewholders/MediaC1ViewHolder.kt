/*
 * Binds a ShadowCard's MediaItem into a media card with white text that can switch to inline video
 * or audio playback. bind installs the two playback callbacks, runs the base binding, forces white
 * text, sets the media labels, then fills in the date and the image tap action. The background
 * override rounds the content and the CardView alike. The primary tint colors only the player
 * decorator view.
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
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

import java.text.ParseException

class MediaC1ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, miscDataProvider) {
    private val playerDecorator: View = itemView.findViewById(R.id.card_player_decorator)
    override fun bind(card: ShadowCard) {
        // Starting playback hides the card content, the read overlay and, when enabled, the live
        // badge, leaving only the inline media container visible.
        inlineMediaPlaybackPreAction = {
            container?.hide()
            inlineMediaViewContainer?.show()
            mediaReadOverlay?.hide()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        // Pausing undoes the pre-playback action step by step.
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
            container?.show()
        }

        // Both callbacks are assigned before super.bind, so they are already set when the base
        // binding runs.
        super.bind(card)

        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        val mediaItem: MediaItem? = Card.getMediaItem(card)

        if (mediaItem != null) {
            // If formatting throws ParseException, the raw date_string is shown instead, so the
            // card still shows a date.
            try {
                mediaDate?.text =
                    DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }
            // The two type checks exclude each other, so at most one inline listener is set. A
            // type whose inline flag is off gets no listener here.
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

        // All eight entries (an x and a y radius for each corner) are equal, so every corner is
        // rounded the same. If dpToPixels returned 24, each entry would be 24f and so would the
        // CardView radius.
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

        // The cast requires the item layout's root to be a CardView; otherwise it throws
        // ClassCastException.
        container?.background = gradientDrawable
        (itemView as CardView).radius =
            UiUtils.dpToPixels(borderRadius).toFloat()
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        //Text colors are hard-coded in setHardCodedTextColors
    }


    override fun updateCardSecondaryTextColor(color: Int) {
        //Text colors are hard-coded in setHardCodedTextColors
    }

    /**
     * Since text stays white, the tint goes to the decorator view instead.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        playerDecorator.setBackgroundColor(color)
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        shareButton?.setColorFilter(Color.WHITE)
    }
}
