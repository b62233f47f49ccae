/*
 * Binds an event card: it pulls the event item from the card, sets the analytics type from it,
 * loads the event image and shows zero, one or two action buttons coloured from the card's style.
 * The holder is reused across binds, so each branch rewrites the container and button layout
 * params instead of relying on the inflated defaults. The first button's inflated width is
 * remembered for that reason. Button taps send links flagged isYCLink through YCUrlResolver and
 * open any other URL in WebActivity. Tapping the card itself follows the event's deep link.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.calendar.events.VenueEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

class EventH7ViewHolder(itemView: View): BaseViewHolder(itemView)  {

    private val eventImage: ImageView = itemView.findViewById(R.id.card_event_h7_image)
    private val eventDateView: TextView = itemView.findViewById(R.id.card_event_h7_date)
    private val buttonOne = itemView.findViewById<TextView>(R.id.card_event_h7_button_one)
    private val buttonTwo = itemView.findViewById<TextView>(R.id.card_event_h7_button_two)
    /**
     * Read once at construction, before any bind changes it, so the two-button case can restore it
     * after an earlier one-button bind set MATCH_PARENT on this same view.
     */
    private val buttonOneDefaultWidth = buttonOne.layoutParams.width
    private val buttonsContainer = itemView.findViewById<ConstraintLayout>(R.id.card_event_h7_button_container)
    private val eventImageGradient = itemView.findViewById<ImageView>(R.id.card_event_h7_image_gradient)

    override fun bind(card: ShadowCard) {
        // Cards without an event item are left untouched, keeping whatever an earlier bind set.
        val event = Card.getEventItem(card) ?: return
        // Combines the card's content type, analytics id and carousel position with the event id.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType, card.analyticsId, card.carouselPosition, event.id
            )
        )

        // A blank URL skips the load entirely; fit() waits for the ImageView's measured size and
        // scales to it.
        if(event.image_url.isNotBlank()) {
            Picasso.get().load(event.image_url).fit().into(eventImage)
        }

        // The card tap acts only when a deep link is present, and does nothing if
        // YCUrlResolver.get() returns null.
        val onCardClickListener = View.OnClickListener {
            if (event.deepLinkUrl.isNotBlank()) {
                YCUrlResolver.get()?.resolveUrl(event.deepLinkUrl, context)
            }
        }

        // The button count picks the layout. With none, the row is hidden. With one, a full-width
        // button sits between 60 dp margins. With two, the margins are dropped and the first
        // button gets its inflated width back.
        if(event.buttons != null && event.buttons.size > 0) {
            buttonsContainer.show()
            if(event.buttons.size == 1) {
                val button = event.buttons[0]
                buttonTwo.hide()
                buttonOne.show()
                // Assumes the container's parent supplies margin layout params; assigning them
                // back applies the new margins.
                val lp = buttonsContainer.layoutParams as ViewGroup.MarginLayoutParams
                lp.marginStart = UiUtils.dpToPixels(60)
                lp.marginEnd = UiUtils.dpToPixels(60)
                buttonsContainer.layoutParams = lp
                val buttonLp = buttonOne.layoutParams
                buttonLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                buttonOne.layoutParams = buttonLp

                buttonOne.text = button.Title
                buttonOne.setTextColor(card.style.getCardPrimaryTintColor(context))
                buttonOne.background = GradientDrawable().getStyledRectangleDrawable(card.style.getBackgroundColor(context), card.style.getCardPrimaryTintColor(context), 2, 0)
                // Links flagged isYCLink go to the resolver with PUSH_TOP; any other URL is passed
                // to WebActivity as a string extra.
                buttonOne.setOnClickListener {
                    if(button.ycUrl.isYCLink) {
                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }
                }
            } else if(event.buttons.size == 2) {
                buttonOne.show()
                buttonTwo.show()
                val lp = buttonsContainer.layoutParams as ViewGroup.MarginLayoutParams
                // Margins go back to zero because an earlier one-button bind on this reused view
                // may have left 60 dp on each side.
                lp.marginStart = UiUtils.dpToPixels(0)
                lp.marginEnd = UiUtils.dpToPixels(0)
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                buttonsContainer.layoutParams = lp
                val buttonLp = buttonOne.layoutParams
                buttonLp.width = buttonOneDefaultWidth
                buttonOne.layoutParams = buttonLp

                val button = event.buttons[0]
                buttonOne.text = button.Title
                buttonOne.setTextColor(card.style.getCardPrimaryTintColor(context))
                buttonOne.background = GradientDrawable().getStyledRectangleDrawable(card.style.getBackgroundColor(context), card.style.getCardPrimaryTintColor(context), 2, 0)
                buttonOne.setOnClickListener {
                    if(button.ycUrl.isYCLink) {
                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }
                }

                // The second item is captured separately, so each listener opens its own button's
                // URL.
                val button1 = event.buttons[1]
                buttonTwo.text = button1.Title
                buttonTwo.setTextColor(card.style.getCardPrimaryTintColor(context))
                buttonTwo.background = GradientDrawable().getStyledRectangleDrawable(card.style.getBackgroundColor(context), card.style.getCardPrimaryTintColor(context), 2, 0)
                buttonTwo.setOnClickListener {
                    if(button1.ycUrl.isYCLink) {
                        YCUrlResolver.get()?.resolveUrl(button1.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", button1.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }
                }
            }
        } else {
            // The buttons are hidden along with the container, so no stale button stays visible
            // from an earlier bind.
            buttonsContainer.hide()
            buttonOne.hide()
            buttonTwo.hide()
        }

        setCardOnClickAction(onCardClickListener)
        updateStyling(card.getStyle())
    }
}
