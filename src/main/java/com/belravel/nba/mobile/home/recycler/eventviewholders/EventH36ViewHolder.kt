/*
 * Extends EventH5ViewHolder's binding with a ticket icon driven by the event item's first button.
 * After the base bind runs, the icon is hidden when there are no buttons. Otherwise it shows the
 * button's image and opens its link on tap. The tint colour hooks also colour the icon.
 */
package com.belravel.nba.mobile.home.recycler.eventviewholders

import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class EventH36ViewHolder(root: View) : EventH5ViewHolder(root) {

    val ticketIcon = root.findViewById<ImageView>(R.id.ticket_image_view)
    override fun bind(card: ShadowCard) {
        // The base bind runs first, so the icon logic only adds to the standard event layout.
        super.bind(card)

        val eventItem = Card.getEventItem(card) ?: return
        // Only the first button is used. Any further buttons are ignored by this holder.
        val button = eventItem.buttons.firstOrNull()
        if (button == null) {
            ticketIcon.visibility = View.GONE
            return
        }
        ticketIcon.visibility = View.VISIBLE
        if (!button.imageUrl.isNullOrBlank()) {
            Picasso.get().load(button.imageUrl).into(ticketIcon)
        }
        // The presence check is on URL, but the tap resolves ycUrl. When URL is blank the listener
        // is cleared so a listener from a previous card doesn't remain.
        if (!button.URL.isNullOrBlank()) {
            ticketIcon.setOnClickListener {
                YCUrlResolver.get().resolveUrl(button.ycUrl, it.context)
            }
        } else {
            ticketIcon.setOnClickListener(null)
        }
    }

    /**
     * The tint colour is applied both as a filter over the icon image and, below, as its
     * background.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        super.updateCardPrimaryTintTextColor(color)
        ticketIcon.setColorFilter(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        ticketIcon.setBackgroundColor(color)
    }
}
