/*
 * Binds one media card layout. Before delegating to the base bind, it installs lambdas that swap
 * the whole content container for the inline player and back. It then fills the date label in
 * title case and falls back to the raw date string when formatting fails. For video or audio items
 * it routes image taps to inline playback and picks the matching overlay icon. Colour hooks paint
 * the title, author and share icon with the card background colour and ignore primary text colour
 * updates.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.android.util.DateFormatter.DATE_FORMATTER_MONTH_SHORT
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException
import java.util.Locale

class MediaA18ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(
        itemView,
        miscDataProvider
    ) {
    override fun bind(card: ShadowCard) {
        // The playback lambdas are assigned before super.bind(card), so they are already in place
        // while the base binding runs; this layout hides the entire container, not only the image,
        // while inline media plays.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            container?.hide()
            mediaReadOverlay?.hide()
            // hide media indicator before playback starts
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
            // show media indicator on pausing media playback
            if (liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }

        super.bind(card)

        // When no media item is found, the date, click listener and overlay icon are left
        // untouched by this method.
        val media = Card.getMediaItem(card)
        media?.also {
            try {
                // The output is lowercased with the device's default locale before toTitleCase, so
                // the final casing doesn't depend on what case the formatter returns.
                mediaDate?.text =
                    DateFormatter.formatDate(it.dateObject, DATE_FORMATTER_MONTH_SHORT)
                        .lowercase(Locale.getDefault()).toTitleCase()
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                // The raw date_string goes through the same lowercase and title-case steps, so the
                // fallback label looks consistent with the formatted one.
                mediaDate?.text = it.date_string.lowercase(Locale.getDefault()).toTitleCase()
            }

            // A media item has one type, so at most one of these two listeners is set; if the
            // style disables inline playback, any listener already on mediaImage stays in place.
            if (it.type === MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (it.type === MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }

            // Types other than video and audio keep whatever icon the overlay already shows.
            when (it.type) {
                MediaItem.Type.VIDEO -> mediaOverlayIcon?.setImageResource(com.belravel.nba.bobcats.R.drawable.video_play_button_alt)
                MediaItem.Type.AUDIO -> mediaOverlayIcon?.setImageResource(com.belravel.nba.bobcats.R.drawable.audio_button_alt)
                else -> {}
            }
        }
    }

    /**
     * After the base applies the background and border, the title, author and share icon are
     * tinted with the background colour itself rather than a separate text colour.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)

        mediaTitle?.setTextColor(cardBGColor)
        mediaAuthor?.setTextColor(cardBGColor)
        shareButton?.setColorFilter(cardBGColor)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // no-op
        // Primary text color changes are intentionally not applied to this card
    }
}
