/*
 * Binds a card for a venue event. It shows the event title, a state badge, a date and time line
 * and an image, and sets the card's click action. The badge is hidden for future or unknown
 * events, and for expired and live events it is tinted and labelled. The date line falls back to a
 * preformatted string when parsing fails. A generic bitmap is shown before Picasso loads the event
 * image. A click opens the clickthrough URL when one is set, and the event detail screen
 * otherwise. The holder updates nothing, styling included, when the card has no event item.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.calendar.events.VenueEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.ui.RoundedCardImageView
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.text.ParseException

class CardEventH4ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val eventTitle = itemView.findViewById<TextView>(R.id.card_event_title)
    private val eventState = itemView.findViewById<TextView>(R.id.card_event_state)
    private val eventImage = itemView.findViewById<RoundedCardImageView>(R.id.card_event_image)
    private val eventDateView = itemView.findViewById<TextView>(R.id.card_event_date)

    override fun bind(card: ShadowCard) {
        Card.getEventItem(card)?.let { eventItem ->
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType, card.analyticsId,
                card.carouselPosition, eventItem.id
            ))

            eventTitle.text = eventItem.title
            when (eventItem.state) {
                VenueEvent.State.FUTURE, VenueEvent.State.UNKNOWN -> {
                    eventState.hide()
                }
                VenueEvent.State.EXPIRED -> {
                    eventState.show()
                    // The badge's background drawable is tinted in place, and its colour and text
                    // are chosen by the event state.
                    DrawableCompat.setTint(eventState.background, context.getColor(R.color.card_h4_expired_background))
                    eventState.text = context.getString(R.string.card_h4_expired)
                }
                VenueEvent.State.LIVE -> {
                    eventState.show()
                    DrawableCompat.setTint(eventState.background, context.getColor(R.color.card_h4_live_background))
                    eventState.text = context.getString(R.string.card_h4_live)
                }
            }
            try {
                val dateFormat = DateFormatter.formatDate(eventItem.date, DateFormatter.DATE_FORMATTER_DOW_MONTH_NO_YEAR)
                // A future event with an end date shows a time range, as in "<date> | <start> -
                // <end>". Every other case shows only the start time, as in "<date> | <start>".
                val timeFormat = if (eventItem.state == VenueEvent.State.FUTURE && eventItem.endDate != null) {
                    DateFormatter.formatDate(eventItem.date, DateFormatter.TIME_FORMATTER) + " - " +
                    DateFormatter.formatDate(eventItem.endDate, DateFormatter.TIME_FORMATTER)
                } else {
                    DateFormatter.formatDate(eventItem.date, DateFormatter.TIME_FORMATTER)
                }
                eventDateView.text = dateFormat + " | " + timeFormat
            } catch (e: ParseException) {
                // A ParseException from any of the formatDate calls replaces the whole line with
                // date_formatted.
                DLog.e("Invalid date format in Media Card. Using default format", e)
                eventDateView.text = eventItem.date_formatted
            }
            // The generic bitmap is set first, so a recycled view does not keep the previous
            // event's image while Picasso loads. It remains in place when the image URL is blank.
            eventImage.imageView.setImageBitmap(
                MediaIconFactory.getGenericBitmap(context, MediaItem.Type.CARD)
            )

            if (eventItem.image_url.isNotBlank()) {
                Picasso
                    .get()
                    .load(eventItem.image_url)
                    .into(eventImage.imageView)
            }

            setCardOnClickAction {
                if (eventItem.getCardData().clickthroughURL.isNotBlank()) {
                    // When YCUrlResolver.get() returns null, the click does nothing.
                    YCUrlResolver.get()?.resolveUrl(eventItem.getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(EventDetailActivity.createIntent(context, eventItem.id))
                }
            }

            // This changes the card's own style object before it is passed to updateStyling, so
            // event images are always drawn without thumbnail rounding.
            card.style.cardMediaThumbRadius = Style.CardMediaThumbRadius.NONE
            val _style = card.style

            super.updateStyling(_style)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        eventTitle.setTextColor(color)
    }

    /**
     * The secondary text colour is applied only to the date line, and not to the state badge.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        eventDateView.setTextColor(color)
    }
}
