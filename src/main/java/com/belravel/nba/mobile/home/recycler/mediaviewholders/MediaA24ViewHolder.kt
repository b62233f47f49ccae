/*
 * Binds a media card whose text is always white and whose corner rounding comes from the border
 * radius. Playback lambdas swap the content container for the inline player and do not touch a
 * live indicator. After the base bind, the text colours are forced to white and the media labels
 * are updated from the style's large type indicator flag. The date is formatted from the item's
 * epoch time. Primary text colour updates are deliberately ignored so the white text survives
 * later colour passes.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.cardview.widget.CardView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA24ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(
        itemView,
        miscDataProvider
    ) {

    override fun bind(card: ShadowCard) {
        // Unlike the other media holders, these lambdas never hide or show a live indicator.
        inlineMediaPlaybackPreAction = {
            container?.hide()
            mediaReadOverlay?.hide()
            inlineMediaViewContainer?.show()
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
        }

        super.bind(card)

        // This runs after super.bind, so it overwrites any colour the base binding gave the title,
        // date and share button.
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        val media = Card.getMediaItem(card)
        media?.also {
            try {
                // Formats from the date's millisecond time value rather than with the short-month
                // formatter; on a ParseException the raw date_string is shown.
                mediaDate?.text = DateFormatter.formatDateToString(it.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string
            }

            if (it.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (it.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    /**
     * This override does not call super and builds a new drawable on every call. It rounds the
     * container and the CardView with the same radius so their corners line up.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        val radius = UiUtils.dpToPixels(borderRadius)
        // GradientDrawable takes an x and y radius for each of the four corners, so eight equal
        // values give uniform rounding.
        background.cornerRadii = floatArrayOf(
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat()
        )

        container?.background = background
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        shareButton?.setColorFilter(Color.WHITE)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // no-op
        // The text colors are hard-coded to White in this class
        // This is just to ensure that any color changes to these views are
        // not applied
    }
}
