/*
 * Fills a larger event card from a ShadowCard's event item: title, a day-of-week and time date, an
 * image, and an optional tickets button. It also places a gradient from black to the card's tint
 * colour behind the image. Tapping the card opens the clickthrough URL, or the event detail screen
 * when that URL is blank. The text is forced to white after the card styling is applied.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.text.ParseException

class EventH2ViewHolder (itemView: View) : BaseViewHolder(itemView) {
    private val eventTitle = itemView.findViewById<TextView>(R.id.card_event_title)
    private val eventImage = itemView.findViewById<ImageView>(R.id.card_event_image)
    private val eventDateView = itemView.findViewById<TextView>(R.id.card_event_date)
    private val ticketButton = itemView.findViewById<TextView>(R.id.card_event_ticket_button)
    private val eventImageGradient = itemView.findViewById<ImageView>(R.id.card_event_image_gradient)

    override fun bind(card: ShadowCard) {
        // Without an event item nothing is bound or styled.
        val eventItem = Card.getEventItem(card) ?: return
        this.overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            contentType = card.contentType,
            analyticsId = card.analyticsId,
            carouselPosition = card.carouselPosition,
            itemId = eventItem.id))
        eventTitle.text = eventItem.title
        try
        {
            // A ParseException falls back to the preformatted date_formatted string.
            eventDateView.text = DateFormatter.formatDate(eventItem.date, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR)
        } catch (e: ParseException)
        {
            DLog.e("Invalid date format in Media Card. Using default format", e)
            eventDateView.text = eventItem.date_formatted
        }

        // Load image
        if (!eventItem.image_url.isBlank())
        {
            Picasso.get().load(eventItem.image_url).into(eventImage)
        }
        val listener= (View.OnClickListener {
            if (!eventItem.getCardData().clickthroughURL.isBlank()) {
                YCUrlResolver.get()?.resolveUrl(eventItem.getCardData().clickthroughURL, context)
            } else {
                context.startActivity(EventDetailActivity.createIntent(
                    context,
                    eventItem.id
                ))
            }
        })
        // The button appears only when has_tickets_link is set. Its click does nothing if
        // tickets_url is blank, even while the button is visible.
        if (eventItem.has_tickets_link)
        {
            ticketButton.text = eventItem.tickets_label
            ticketButton.setOnClickListener {
                if (!eventItem.tickets_url.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(eventItem.tickets_url, context)
                }
            }
            ticketButton.background = GradientDrawable().getStyledRectangleDrawable(
                Color.TRANSPARENT,
                Color.WHITE,
                UiUtils.dpToPixels(1),
                0
            )
            ticketButton.show()
        }
        else
        {
            ticketButton.hide()
        }

        setCardOnClickAction(listener)

        updateStyling(card.style)

        // Called after updateStyling with the card's primary tint colour, so the gradient follows
        // the card style.
        applyGradient(card.style.getCardPrimaryTintColor(context))

        // Runs after updateStyling so that white is the last colour set on these three views.
        setHardCodedTextColors()
    }

    fun setHardCodedTextColors() {
        eventTitle.setTextColor(Color.WHITE)
        eventDateView.setTextColor(Color.WHITE)
        ticketButton.setTextColor(Color.WHITE)
    }

    /**
     * GradientDrawable defaults to a top-to-bottom orientation, so this fades from black at the
     * top to the given colour at the bottom of the overlay view.
     */
    fun applyGradient(color: Int) {
        val gradient = GradientDrawable()
        gradient.shape = GradientDrawable.RECTANGLE
        gradient.colors = intArrayOf(Color.BLACK, color)
        eventImageGradient.background = gradient
    }
}
