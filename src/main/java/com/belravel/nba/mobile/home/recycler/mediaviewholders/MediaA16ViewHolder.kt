/*
 * Binds a media card that hides its whole container, not just the image, while inline playback
 * runs. It forces the title, date and highlight underline to white. Primary and secondary text
 * color updates are empty overrides, so they never replace the white that bind applies at its end.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA16ViewHolder(itemView: View, provider: MiscDataProvider?): BaseMediaViewHolder(itemView, provider) {
    /**
     * Looked up once when the holder is built. The property is non-null, so a layout without
     * card_media_view fails at construction.
     */
    private val mediaHighlightView: View = itemView.findViewById(R.id.card_media_view)
    override fun bind(card: ShadowCard) {

        // Hiding the whole container leaves the player view alone in the card during playback. The
        // pause action restores the container.
        setInlineMediaPlaybackPreAction {
            inlineMediaViewContainer?.show()
            container?.hide()
            mediaReadOverlay?.hide()

            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }

        setInlineMediaPlaybackPauseAction {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()

            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)

        val mediaItem = Card.getMediaItem(card)
        mediaItem?.let {
            // On a ParseException, the raw date_string is shown instead.
            try {
                mediaDate?.text = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            }
            catch (pe: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", pe)

                mediaDate?.text = mediaItem.date_string
            }

            // Only one type can match, so at most one inline listener is attached to the image.
            if(mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if(mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }

        // Called last, so the white colors come after the base bind and the date update.
        setHardCodedTextColors()
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)

        // set the highlight underline as white
        mediaHighlightView.setBackgroundColor(Color.WHITE)
    }

    //Overriding this function because this card does not need the title and date text to be colored
    override fun updateCardPrimaryTextColor(color: Int) {}

    //Secondary text color is not applied; the text keeps its hard-coded colors
    override fun updateCardSecondaryTextColor(color: Int) {}
}
