/*
 * Renders a home card for one ticketed event: its name, date and time, a QR code or feature image,
 * a seat table and a row of action buttons. bind applies the card's style through the inherited
 * updateStyling before touching data, then either asks the loader to fetch the ticket event or
 * renders it through bindCurrentSeats. Seat rows and buttons are inflated afresh on every render,
 * and each container is emptied first so a recycled holder never keeps rows or buttons from an
 * earlier card. The three update overrides tint the header texts and the Section/Row/Seat title
 * labels.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.data.Event
import com.belravel.nba.mobile.accounts.data.Ticket
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

/**
 * The loader may be null, in which case a card whose ticket events have not been loaded stays
 * unrendered beyond its styling.
 */
class CardCurrentSeatInfoG46ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    private val eventDate: TextView = itemView.findViewById(R.id.g46_date)
    private val eventTime: TextView = itemView.findViewById(R.id.g46_time)
    private val eventNameText: TextView = itemView.findViewById(R.id.g46_event_name)
    private val sponsorImage: ImageView = itemView.findViewById(R.id.g46_sponsor_image)
    private val sectionTitle: TextView = itemView.findViewById(R.id.g46_seat_section)
    private val rowTitle: TextView = itemView.findViewById(R.id.g46_seat_row)
    private val seatTitle: TextView = itemView.findViewById(R.id.g46_seat_number)
    private val buttonContainer: ViewGroup = itemView.findViewById(R.id.g46_button_container)
    private val divider: View = itemView.findViewById(R.id.g46_divider)
    private val dottedDivider: View = itemView.findViewById(R.id.g46_dotted_divider)
    private val seatingHeaderContainer: ViewGroup = itemView.findViewById(R.id.seating_header_container)
    private val seatingDetails: ViewGroup = itemView.findViewById(R.id.seating_details)
    private val featureImage: ImageView = itemView.findViewById(R.id.g46_feature_image)

    /**
     * Styling runs first and does not depend on the data, so the card is tinted even while its
     * ticket events are still loading.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // With no ticket events yet, the loader is given the current adapter position so it can
        // fetch the data for this card.
        if (Card.getTicketEvents(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTicketEvents(card)?.let {
                bindCurrentSeats(it, card)
            }
        }
    }

    /**
     * Fills every data-driven view for one event; called only from bind once ticket events exist.
     */
    private fun bindCurrentSeats(ticketEvent: Event, card: ShadowCard) {
        // A null or empty ticket list returns before any view is touched.
        if (ticketEvent.tickets.isNullOrEmpty()) {
            return
        }

        // The logo URL is trimmed before loading; a null or empty URL hides the sponsor slot
        // instead.
        if (!TextUtils.isEmpty(card.style.sponsorLogoUrl)) {
            Glide.with(context)
                .load(card.style.sponsorLogoUrl.trim())
                .into(sponsorImage)
            sponsorImage.show()
        } else {
            sponsorImage.hide()
        }
        eventNameText.text = ticketEvent.eventName
        eventDate.text = ticketEvent.formattedDate
        eventTime.text = ticketEvent.formattedTime
        // Shown up front so that either image branch below displays; only the last branch hides it
        // again.
        featureImage.show()
        // The barcode is rendered as a 200 by 200 QR bitmap; if that yields null, the style's card
        // image is loaded instead, and with neither the image is hidden.
        val qrBitmap = UiUtils.getQRCodeBitmap(ticketEvent.barCode, 200, 200)
        if (qrBitmap != null) {
            featureImage.setImageBitmap(qrBitmap)
        } else if (!TextUtils.isEmpty(card.style.cardImage)) {
            Glide.with(context).load(card.style.cardImage).into(featureImage)
        } else {
            featureImage.hide()
        }
        inflateSeats(ticketEvent.tickets, card.style)
        inflateButtons(ticketEvent.buttons, card.style, card.additionalCardData)

        // Both dividers use the tertiary tint so they match each other.
        divider.setBackgroundColor(card.style.getCardTertiaryTintColor(context))

        (dottedDivider.background as GradientDrawable).setStroke(
            UiUtils.dpToPixels(1),
            card.style.getCardTertiaryTintColor(context),
            UiUtils.dpToPixels(12).toFloat(),
            UiUtils.dpToPixels(12).toFloat()
        )
    }

    /**
     * Builds one text-only button used when the event has no buttons of its own but the card data
     * supplies a URL.
     */
    private fun inflateCMSButton(
        buttonText: String?,
        onClickAction: (View.OnClickListener),
        style: Style,
    ) {
        val container = inflater.inflate(
            R.layout.card_new_button,
            buttonContainer,
            false
        ) as LinearLayout
        // Width 0 with weight 1 makes every button in the container take an equal share of its
        // width.
        container.layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT, 1F
        )

        val buttonTitle = container.findViewById<TextView>(R.id.card_new_button_title)
        val buttonIcon = container.findViewById<ImageView>(R.id.card_new_button_image)
        val buttonHolder = container.findViewById<ViewGroup>(R.id.card_new_button_holder)
        // The icon is always hidden here, since this button carries only a label.
        buttonIcon.hide()
        buttonTitle.show()
        buttonTitle.text = buttonText
        buttonHolder.setOnClickListener(onClickAction)

        buttonTitle.setTextColor(style.getCardSecondaryTintTextColor(context))
        // Fill and border share the secondary tint, giving a solid pill with 20dp corners.
        buttonHolder.background = GradientDrawable().getStyledRectangleDrawable(style.getCardSecondaryTintColor(context),
            style.getCardSecondaryTintColor(context),
            borderWidthInDp = 1,
            cornerRadiusInDp = 20)
        buttonContainer.addView(container)
    }

    /**
     * Chooses between the event's own buttons and a single fallback button built from the
     * additional card data, hiding the container when neither exists.
     */
    private fun inflateButtons(
        buttons: List<com.belravel.nba.mobile.accounts.data.Button>?,
        style: Style,
        additionalCardData: HashMap<String, String>?,
    ) {
        //Remove any previously added buttons
        buttonContainer.removeAllViews()

        // A null list counts the same as an empty one, falling through to the additional card
        // data.
        if (buttons == null || buttons.isEmpty()) {
            // The fallback needs a "buttonUrl" key; without it the whole button row is hidden.
            if (additionalCardData != null && additionalCardData.containsKey("buttonUrl")) {
                val buttonAction = View.OnClickListener {
                    // The URL is read and resolved only when the button is clicked; if the
                    // resolver is null the click does nothing.
                    YCUrlResolver.get()?.resolveUrl(additionalCardData["buttonUrl"], context)
                }

                // A present but empty label falls back to the default, so {"buttonUrl": u,
                // "buttonLabel": ""} shows "View my Tickets".
                val buttonLabel = if (additionalCardData.containsKey("buttonLabel")
                    && !additionalCardData["buttonLabel"].isNullOrEmpty()
                ) {
                    additionalCardData["buttonLabel"]
                } else {
                    "View my Tickets"
                }

                inflateCMSButton(buttonLabel, buttonAction, style)
                buttonContainer.show()
            } else {
                buttonContainer.hide()
            }
        } else {
            buttonContainer.show()

            // Each button gets its own inflated container, sized with equal weight like the
            // fallback button.
            buttons.forEach { button ->
                val container = inflater.inflate(
                    R.layout.card_new_button,
                    buttonContainer, false
                ) as LinearLayout
                container.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1F
                )

                val buttonText = container.findViewById<TextView>(R.id.card_new_button_title)
                val buttonIcon = container.findViewById<ImageView>(R.id.card_new_button_image)
                val buttonHolder = container.findViewById<ViewGroup>(R.id.card_new_button_holder)

                // Picks icon only, text only, or both from which fields are non-blank; if both are
                // blank no branch matches and the layout's default visibility stays.
                when {
                    !button.imageURL.isNullOrBlank() && button.title.isNullOrBlank() -> {
                        buttonIcon.show()
                        buttonText.hide()
                        Glide.with(context).load(button.imageURL.trim()).into(buttonIcon)
                    }
                    !button.title.isNullOrBlank() && button.imageURL.isNullOrBlank() -> {
                        buttonIcon.hide()
                        buttonText.show()
                        buttonText.text = button.title
                    }
                    !button.imageURL.isNullOrBlank() && !button.title.isNullOrBlank() -> {
                        buttonIcon.show()
                        buttonText.show()
                        buttonText.text = button.title
                        // The 5dp left padding separates the title from the icon when both are
                        // shown.
                        buttonText.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                        Glide.with(context).load(button.imageURL.trim()).into(buttonIcon)
                    }
                }

                container.setOnClickListener {
                    // Links that the resolver recognises open through it with PUSH_TOP; any other
                    // link opens WebActivity with the URL string put under the "Web activity extra
                    // url" extra key.
                    if (button.yCUrl.isYCLink) {
                        YCUrlResolver.get()
                            ?.resolveUrl(button.yCUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val webIntent = Intent(context, WebActivity::class.java)
                        webIntent.putExtra("Web activity extra url", button.yCUrl.toStringUrl())
                        context.startActivity(webIntent)
                    }
                }

                buttonText.setTextColor(style.getCardSecondaryTintTextColor(context))
                buttonHolder.background = GradientDrawable().getStyledRectangleDrawable(style.getCardSecondaryTintColor(context),
                    style.getCardSecondaryTintColor(context),
                    borderWidthInDp = 1,
                    cornerRadiusInDp = 20)
                buttonContainer.addView(container)
            }
        }
    }

    /**
     * Emptied first so rebinding never stacks seat rows from an earlier render.
     */
    private fun inflateSeats(tickets: List<Ticket>, style: Style) {
        seatingDetails.removeAllViews()

        // One row is inflated per ticket, in list order.
        tickets.forEachIndexed { index, ticket ->
            val container = inflater.inflate(
                R.layout.card_g46_seat,
                seatingDetails, false
            ) as LinearLayout

            val section = container.findViewById<TextView>(R.id.section)
            val row = container.findViewById<TextView>(R.id.row)
            val seat = container.findViewById<TextView>(R.id.seat_number)

            // Seat values take the primary text colour straight from the style, not from
            // updateCardPrimaryTextColor.
            section.setTextColor(style.getCardPrimaryTextColor(context))
            row.setTextColor(style.getCardPrimaryTextColor(context))
            seat.setTextColor(style.getCardPrimaryTextColor(context))

            // Rows alternate fills by index: with three tickets, rows 0 and 2 use the border
            // colour and row 1 the card background, giving a striped table.
            container.background = if (index % 2 == 0) {
                GradientDrawable().getStyledRectangleDrawable(style.getCardBorderColor(context),
                    style.getCardBorderColor(context),
                    borderWidthInDp = 1,
                    cornerRadiusInDp = 0)
            } else {
                GradientDrawable().getStyledRectangleDrawable(style.getCardBGColor(context),
                    style.getCardBGColor(context),
                    borderWidthInDp = 1,
                    cornerRadiusInDp = 0)
            }

            section.text = ticket.section
            row.text = ticket.row
            seat.text = ticket.seat

            seatingDetails.addView(container)
        }
    }

    /**
     * Applies the primary text colour to the event header texts only.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        eventDate.setTextColor(color)
        eventTime.setTextColor(color)
        eventNameText.setTextColor(color)
    }

    /**
     * Colours the Section, Row and Seat title labels, which sit on the tint background set by
     * updateCardPrimaryTintColor.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        sectionTitle.setTextColor(color)
        rowTitle.setTextColor(color)
        seatTitle.setTextColor(color)
    }

    /**
     * Each title label gets its own filled rectangle in the tint colour with 10dp corners, so the
     * three read as separate chips.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        sectionTitle.background =
            GradientDrawable().getStyledRectangleDrawable(color,
                color,
                borderWidthInDp = 1,
                cornerRadiusInDp = 10)
        rowTitle.background = GradientDrawable().getStyledRectangleDrawable(color,
            color,
            borderWidthInDp = 1,
            cornerRadiusInDp = 10)
        seatTitle.background = GradientDrawable().getStyledRectangleDrawable(color,
            color,
            borderWidthInDp = 1,
            cornerRadiusInDp = 10)
    }

}
