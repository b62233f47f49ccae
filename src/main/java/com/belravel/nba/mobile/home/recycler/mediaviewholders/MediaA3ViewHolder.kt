/*
 * Binds the media card variant that has an optional colored alert badge and a title-cased date.
 * Its playback lambdas swap the inline player with the image, overlay icon, read overlay, duration
 * and live indicator. They toggle the alert only when the last bind showed one, which
 * mediaAlertShown tracks. After the base bind, the item sets the date text, the inline tap action,
 * the alert's colors and label, and the overlay icon. In carousel and grid cards it also gets a
 * fixed two-line title.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA3ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    private val mediaAlert: TextView = itemView.findViewById(R.id.card_media_alert)
    private val dateAuthorContainer: ViewGroup = itemView.findViewById(R.id.card_media_date_author_container)

    /**
     * True when the most recent bind made mediaAlert visible. The playback actions read it so they
     * never reveal an alert for an item that has none.
     */
    private var mediaAlertShown: Boolean = false

    override fun bind(card: ShadowCard) {
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.let { it.show() }
            mediaImage?.let { it.hide() }
            mediaOverlayIcon?.let { it.hide() }
            mediaReadOverlay?.let { it.hide() }
            if (durationTextEnabled) {
                mediaDuration?.let { it.hide() }
            }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.let { it.hide() }
            }
            if (mediaAlertShown) {
                mediaAlert.hide()
            }
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.let { it.hide() }
            mediaImage?.let { it.show() }
            mediaOverlayIcon?.let { it.show() }
            mediaReadOverlay?.let { it.show() }
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.let { it.show() }
            }
            if (durationTextEnabled) {
                mediaDuration?.let { it.show() }
            }
            if (mediaAlertShown) {
                mediaAlert.show()
            }
        }
        isMediaLabelTitleCase = true

        super.bind(card)

        Card.getMediaItem(card)?.let { item: MediaItem ->
            try {
                mediaDate?.let {
                    // The formatted date is lowercased and then passed to toTitleCase. The
                    // ParseException fallback applies the same casing to the raw date_string.
                    val rawDate = DateFormatter.formatDateToString(item.dateObject.time)
                    it.text = rawDate.lowercase().toTitleCase()
                }
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.let {
                    val rawDate = item.date_string.lowercase()
                    it.text = rawDate.toTitleCase()
                }
            }

            if (item.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (item.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }

            // Alert colors come from the item's hex strings, with R.color.red and R.color.white
            // passed for the background and text. The badge uses one color for both drawable color
            // arguments.
            if (item.alertData.isPresent) {
                val bg = UiUtils.colorFromHex(context, item.alertData.bgColor, R.color.red)
                val text = UiUtils.colorFromHex(context, item.alertData.textColor, R.color.white)
                val newBoxBg = GradientDrawable().getStyledRectangleDrawable(bg, bg,
                    0, 4)
                mediaAlert.background = newBoxBg
                mediaAlert.text = item.alertData.label
                mediaAlert.setTextColor(text)
                mediaAlert.show()
                mediaAlertShown = true
            } else {
                mediaAlert.hide()
                mediaAlertShown = false
            }

            mediaOverlayIcon?.let {
                // Only VIDEO and AUDIO swap the overlay icon. Other types keep whatever image the
                // view already has.
                when (item.type) {
                    MediaItem.Type.VIDEO -> it.setImageResource(R.drawable.video_play_button_alt)
                    MediaItem.Type.AUDIO -> it.setImageResource(R.drawable.audio_button_alt)
                    else -> {
                        // no-op
                    }
                }
            }

            // Only in Carousel and Grid, adjust the title view
            if (card.cardType == Card.CardType.Carousel || card.cardType == Card.CardType.Grid) {
                // A fixed size of 16, exactly two lines and an end ellipsis keep titles the same
                // height across carousel and grid cells.
                mediaTitle?.apply {
                    textSize = 16f
                    maxLines = 2
                    minLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }
            }
        }
    }

    /**
     * Called from outside bind. Nothing in this class shows the container again, so it stays
     * hidden for later binds of this holder.
     */
    fun hideDateAuthorContainer() {
        dateAuthorContainer.hide()
    }

    /**
     * An empty override, so a primary tint color change applies nothing to this layout.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        // no-op
    }

    /**
     * The label and the description both take the secondary text color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
        mediaDescription?.setTextColor(color)
    }
}
