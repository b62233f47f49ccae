/*
 * Binds an event card's title, date, image, optional button and optional border, then hands the
 * card style to updateStyling as the final step. The card click and the button click both end
 * either at the URL resolver or at the event detail screen. The card click uses the clickthrough
 * URL, and the button uses the first entry in the item's buttons. The color hooks send the primary
 * color to the title, the secondary color to the date, and the tint colors to the button.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.text.ParseException
import java.text.SimpleDateFormat

open class EventH5ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    protected val eventTitle: TextView = itemView.findViewById(R.id.card_event_title)
    protected val eventDateView: TextView = itemView.findViewById(R.id.card_event_date)
    protected val eventImage: ImageView = itemView.findViewById(R.id.card_event_image)
    /**
     * The button and border may be missing from the layout, so they are nullable and every use
     * goes through a safe call.
     */
    protected val eventButton: AppCompatButton? = itemView.findViewById(R.id.card_event_button)
    protected val border: CardView? = itemView.findViewById(R.id.card_border)

    /**
     * A getter read on each bind, so subclasses can change the date pattern by overriding it.
     */
    open val dateformat: SimpleDateFormat
        get() = DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_TIME

    override fun bind(card: ShadowCard) {
        val eventItem = Card.getEventItem(card) ?: return
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                eventItem.id
            )
        )
        eventTitle.text = eventItem.title
        try {
            eventDateView.text = DateFormatter.formatDate(eventItem.date, dateformat)
        } catch (ex: ParseException) {
            // When parsing fails, this falls back to the item's date_formatted text without
            // logging.
            eventDateView.text = eventItem.date_formatted
        }
        if (!eventItem.image_url.isBlank()) Picasso.get().load(eventItem.image_url)
            .into(eventImage)

        // Kept in a value and passed to setCardOnClickAction at the end of bind.
        val detailUrlClick: (View) -> Unit = {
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

        eventButton?.setOnClickListener {
            // A non-blank URL on the first button is resolved; an empty buttons list or a blank
            // URL opens the detail screen by event id instead.
            if (!eventItem.buttons.firstOrNull()?.URL.isNullOrBlank()) {
                YCUrlResolver.get()?.resolveUrl(eventItem.buttons.first().URL, context)
            } else {
                context.startActivity(
                    EventDetailActivity.createIntent(
                        context,
                        eventItem.id
                    )
                )
            }
        }

        eventItem.buttons.firstOrNull()?.Title?.let {
            // The label changes only when the first button has a non-blank title; otherwise the
            // button keeps the text it already had.
            it.ifBlank { null }?.let { eventButton?.text = it }
        }

        border?.let {
            val style = card.style
            val context = it.context
            // The outer border card takes the style's border color, resolved with the border
            // view's own context.
            it.setCardBackgroundColor(style.getCardBorderColor(context))
        }

        setCardOnClickAction(detailUrlClick)
        // Called after all content and click handlers are set.
        updateStyling(card.style)
    }


    override fun updateCardPrimaryTextColor(color: Int) {
        eventTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        eventButton?.setBackgroundColor(color)
        // Both the background color and the tint list are set to the same color.
        eventButton?.backgroundTintList = ColorStateList.valueOf(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        eventDateView.setTextColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        // The base behavior runs first, and the button text is then colored as well.
        super.updateCardPrimaryTintTextColor(color)
        eventButton?.setTextColor(color)
    }
}
