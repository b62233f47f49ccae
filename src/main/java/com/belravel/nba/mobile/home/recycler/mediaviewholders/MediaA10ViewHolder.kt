/*
 * Binds a media card and adds inline playback on top of the base media holder. Before the base
 * bind runs, it registers two actions. One swaps the thumbnail and its overlays for the inline
 * player container, and the other swaps them back. It then formats the item's date and, when the
 * style allows it, routes thumbnail clicks to inline video or inline audio playback.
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

class MediaA10ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {

        // The pre-playback and pause actions mirror each other. The live indicator is only toggled
        // when it is enabled for this holder.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaReadOverlay?.hide()
            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaReadOverlay?.show()
            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)
        //Bind the Media specific data here
        val item = Card.getMediaItem(card) ?: return

        try {
            mediaDate?.text = DateFormatter.formatDate(item.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
        } catch (e: ParseException) {
            DLog.e("Invalid date format in Media Card. Using default format", e)
            mediaDate?.text = item.date_string
        }

        if (item.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
            mediaImage?.setOnClickListener(inlineVideoAction)
        }

        // An item has a single type, so at most one of the two inline listeners is attached to the
        // thumbnail.
        if (item.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
            mediaImage?.setOnClickListener(inlineAudioAction)
        }
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // The label gets a rectangle whose fill and border both use the tint color, with a 1 dp
        // border and 5 dp corners.
        mediaLabel?.background = GradientDrawable().getStyledRectangleDrawable(color, color, borderWidthInDp = 1, cornerRadiusInDp = 5)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
    }
}
