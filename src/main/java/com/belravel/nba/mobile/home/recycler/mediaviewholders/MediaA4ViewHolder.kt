/*
 * Binds the media card variant whose artwork is a rounded image view rather than a plain image,
 * and the playback lambdas swap the inline player with that view. After the base bind, the date is
 * formatted with a short month, falling back to the raw date_string on ParseException. Taps are
 * then routed to inline video or audio when the card style allows it.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA4ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.let { it.show() }
            roundedCardImageView!!.hide()
            mediaReadOverlay?.let { it.hide() }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.let { it.hide() }
            }
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.let { it.hide() }
            roundedCardImageView!!.show()
            mediaReadOverlay?.let { it.show() }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.let { it.show() }
            }
        }
        super.bind(card)

        Card.getMediaItem(card)?.let { item: MediaItem ->
            try {
                mediaDate?.text = DateFormatter.formatDate(item.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = item.date_string
            }

            if (item.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                // Video taps attach to the inner imageView, while audio taps attach to the rounded
                // view itself and are skipped if it is null.
                roundedCardImageView!!.imageView.setOnClickListener(inlineVideoAction)
            }

            if (item.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                roundedCardImageView?.setOnClickListener(inlineAudioAction)
            }
        }
    }
}
