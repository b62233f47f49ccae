/*
 * Fills an event card's views from the event item inside a ShadowCard: the title, a fixed "EVENT"
 * label, a short-month date with a preformatted fallback, the image, and a row of optional
 * buttons. bind reports an analytics minor type built from the card and item first. Tapping the
 * card opens the item's clickthrough URL through YCUrlResolver, or the event detail screen when
 * that URL is blank. Each button opens its own link. The three colour overrides route the card's
 * primary, tint and secondary colours to the title, label and date views.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.calendar.events.EventDetailActivity
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

import java.text.ParseException

class EventH1ViewHolder (itemView: View) : BaseViewHolder(itemView) {
    private val eventTitle = itemView.findViewById<TextView>(R.id.card_event_title)
    private val eventImage = itemView.findViewById<ImageView>(R.id.card_event_image)
    private val eventLabel = itemView.findViewById<TextView>(R.id.card_event_label)
    private val eventDateView = itemView.findViewById<TextView>(R.id.card_event_date)
    private val buttonsContainer = itemView.findViewById<ViewGroup>(R.id.card_event_new_buttons_container)
    override fun bind(card: ShadowCard) {
        // When the card holds no event item, bind returns here, so no analytics, text, listener or
        // styling is applied.
        val eventItem = Card.getEventItem(card) ?: return
        this.overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            contentType = card.contentType,
            analyticsId = card.analyticsId,
            carouselPosition = card.carouselPosition,
            itemId = eventItem.id))
        eventTitle.text = eventItem.title
        eventLabel.text = "EVENT"
        try
        {
            // If formatDate throws ParseException, the server's preformatted date_formatted string
            // is shown instead of the short-month format.
            eventDateView.text = DateFormatter.formatDate(eventItem.date, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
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
        // The listener is built now but only attached by setCardOnClickAction further down. If
        // YCUrlResolver.get() yields null, the safe call makes the tap do nothing.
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
        // A null or empty button list hides the whole container.
        if (eventItem.buttons != null && eventItem.buttons.size > 0)
        {
            // Holders are reused for other cards, so button rows from an earlier bind are cleared
            // first; without this they would pile up on each rebind.
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            var buttonsAdded = 0
            for (button in eventItem.buttons)
            {
                // Inflated with attachToRoot false so the row gets the container's layout params
                // but is added only at the end of the loop.
                val buttonLayout = LayoutInflater.from(context).inflate(R.layout.card_event_new_button, buttonsContainer, false) as LinearLayout

                val buttonTitle = buttonLayout.findViewById<TextView>(R.id.card_event_new_button_title)
                val buttonImage = buttonLayout.findViewById<ImageView>(R.id.card_event_new_button_image)
                val buttonSeparator = buttonLayout.findViewById<View>(R.id.card_event_new_button_separator)

                // Chooses image-only, text-only or image-and-text from which fields are non-blank.
                // A button with both title and imageUrl blank matches no branch and keeps the
                // row's inflated defaults.
                when
                {
                    !button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank() ->
                    {
                        buttonImage.show()
                        buttonTitle.hide()
                        Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                        buttonLayout.setBackgroundColor(card.style.getBackgroundColor(context))
                    }
                    button.Title.isNullOrBlank().not() && button.imageUrl.isNullOrBlank() ->
                    {
                        buttonImage.hide()
                        buttonTitle.show()
                        buttonTitle.text = button.Title
                        buttonTitle.setTextColor(card.style.getCardPrimaryTintColor(context))
                        buttonLayout.setBackgroundColor(card.style.getBackgroundColor(context))
                    }
                    button.Title.isNullOrBlank().not() && button.imageUrl.isNullOrBlank().not() ->
                    {
                        buttonImage.show()
                        buttonTitle.show()
                        buttonTitle.text = button.Title
                        // The 5 dp left padding separates the title from the image shown beside
                        // it.
                        buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                        buttonTitle.setTextColor(card.style.getCardPrimaryTintColor(context))
                        buttonLayout.setBackgroundColor(card.style.getBackgroundColor(context))
                        Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                    }
                }


                // YC links go through the resolver with PUSH_TOP. Any other URL opens WebActivity,
                // with its string form passed under the extra key used here.
                buttonLayout.setOnClickListener {
                    if (button.ycUrl.isYCLink()) {
                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        context.startActivity(Intent(context, WebActivity::class.java).putExtra("Web activity extra url", button.ycUrl.toStringUrl()))
                    }
                }
                // Counts rows added so far so the last one can be recognised. With 3 buttons, rows
                // 1 and 2 keep a separator and row 3 hides it.
                buttonsAdded += 1

                buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
                if (buttonsAdded == eventItem.buttons.size)
                {
                    buttonSeparator.hide()
                }

                buttonsContainer.addView(buttonLayout)
            }
        }
        else
        {
            buttonsContainer.hide()
        }

        setCardOnClickAction(listener)

        updateStyling(card.style)
    }

    /**
     * Reuses the same views for a schedule game: the opponent's full name goes in the title and
     * the venue goes where the date normally goes. The label, image and buttons are left
     * untouched.
     */
    fun bind(event: ScheduleGame) {
        eventTitle.text = event.opponentFull
        eventDateView.text = event.venue
    }

    /**
     * The three overrides below map the card's colour roles onto single views: primary text to the
     * title, tint to the label, and secondary text to the date.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        eventTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        eventLabel.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        eventDateView.setTextColor(color)
    }
}
