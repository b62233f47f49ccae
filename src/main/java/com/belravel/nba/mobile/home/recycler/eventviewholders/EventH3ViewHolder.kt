/*
 * Fills an event card with the item's title, a fixed "EVENT" label, a short-month date and an
 * image, then sets a click that opens either the item's clickthrough URL or the event detail
 * screen. Styling is fixed rather than themed: bind ends by putting a transparent-to-black
 * gradient behind the title area and turning all three texts white. The background override draws
 * a rounded rectangle with the same radius on every corner and sets the CardView radius to match.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.text.ParseException

class EventH3ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Holds the title; applyGradient sets its background, so the white text sits on the darker
     * lower part.
     */
    private val eventTitleContainer: ViewGroup = itemView.findViewById(R.id.card_event_title_container)
    private val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    private val eventImage: ImageView = itemView.findViewById(R.id.card_event_image)
    private val eventLabel: TextView = itemView.findViewById(R.id.card_event_label)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_date)

    override fun bind(card: ShadowCard) {
        // With no event item, bind returns before touching any view, so the views keep whatever
        // they showed before.
        val eventItem = Card.getEventItem(card) ?: return
        // The minor analytics type is built from the card's content type, analytics id and
        // carousel position plus the event id.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType,
            card.analyticsId, card.carouselPosition, eventItem.id))
        eventTitle.text = eventItem.title
        eventLabel.text = "EVENT"
        try {
            eventDateView.text =
                DateFormatter.formatDate(eventItem.date, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
        } catch (ex: ParseException) {
            // If the raw date cannot be parsed, the item's own date_formatted text is shown
            // instead.
            DLog.e("Invalid date format in Media Card. Using default format", ex)
            eventDateView.text = eventItem.date_formatted
        }
        // A blank URL skips loading, so the image view keeps its previous drawable.
        if (!eventItem.image_url.isBlank()) Picasso.get().load(eventItem.image_url)
            .into(eventImage)
        setCardOnClickAction {
            // A null or blank clickthrough URL opens the detail screen by event id; otherwise the
            // resolver handles the URL, and if YCUrlResolver.get() returns null the click does
            // nothing.
            if (eventItem.getCardData().clickthroughURL.isNullOrBlank()) {
                context.startActivity(
                    EventDetailActivity.createIntent(
                        context,
                        eventItem.id
                    )
                )
            } else {
                YCUrlResolver.get()
                    ?.resolveUrl(eventItem.getCardData().clickthroughURL, context)
            }
        }
        // Runs on every bind, so the fixed gradient and white text are set again each time.
        applyGradient()
        setHardCodedTextColors()
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        val radius = UiUtils.dpToPixels(borderRadius).toFloat()
        // cornerRadii takes eight values, an x and y radius for each of the four corners, so every
        // corner gets the same rounding.
        gradientDrawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius,
            radius, radius, radius)
        // If container is null, only the CardView radius changes.
        container?.background = gradientDrawable
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
    }

    fun setHardCodedTextColors() {
        //Hardcoded colors here for all text in the event cards
        eventTitle.setTextColor(Color.WHITE)
        eventDateView.setTextColor(Color.WHITE)
        eventLabel.setTextColor(Color.WHITE)
    }

    fun applyGradient() {
        //Hardcoded gradient field over text
        val gradient = GradientDrawable()
        gradient.shape = GradientDrawable.RECTANGLE
        // GradientDrawable's default orientation is top to bottom, so the top is transparent and
        // the bottom is black.
        gradient.colors = intArrayOf(Color.TRANSPARENT, Color.BLACK)
        eventTitleContainer.background = gradient
    }
}
