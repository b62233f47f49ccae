/*
 * Binds a media card that swaps its whole image container for an inline player while media plays.
 * bind sets the start and pause lambdas before the base binding runs, then fills the date and
 * routes image taps to inline playback when the card style allows it. Colour hooks recolour the
 * title, share button and a decorator strip, and round both the container and the card.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.cardview.widget.CardView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB26ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    private val playerDecorator: View

    override fun bind(card: ShadowCard) {
        // Start hides the container and read overlay and shows the player; the live indicator is
        // touched only when liveIndicatorEnabled, and the pause lambda below reverses each step.
        inlineMediaPlaybackPreAction = {
            if (container != null) container!!.hide()
            if (inlineMediaViewContainer != null) inlineMediaViewContainer!!.show()
            if (mediaReadOverlay != null) mediaReadOverlay!!.hide()
            if (liveIndicatorEnabled && mediaLiveIndicator != null) mediaLiveIndicator!!.hide()
        }
        inlineMediaPlaybackPauseAction = {
            if (inlineMediaViewContainer != null) inlineMediaViewContainer!!.hide()
            if (container != null) container!!.show()
            if (mediaReadOverlay != null) mediaReadOverlay!!.show()
            if (liveIndicatorEnabled && mediaLiveIndicator != null) mediaLiveIndicator!!.show()
        }
        super.bind(card)
        applyGradient()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)
        val mediaItem = Card.getMediaItem(card)
        if (mediaItem != null) {
            try {
                // If a ParseException arises while reading or formatting the date, the error is
                // logged and the raw date_string is shown instead.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }
            // A VIDEO item needs inlineVideoEnabled and an AUDIO item needs inlineAudioEnabled; an
            // item's type can match at most one of these two branches.
            if (mediaItem.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if (mediaItem.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        val radii = UiUtils.dpToPixels(borderRadius).toFloat()
        // The eight values are four corners, each given as an x and a y radius, all equal here;
        // the card gets the same pixel radius, so itemView must be a CardView.
        shape.cornerRadii = floatArrayOf(radii, radii, radii, radii, radii, radii, radii, radii)


        container?.background = shape

        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        mediaTitle?.setTextColor(color)
        shareButton?.setColorFilter(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        playerDecorator.setBackgroundColor(color)
    }

    init {
        playerDecorator = itemView.findViewById(R.id.card_player_decorator)
    }
}
