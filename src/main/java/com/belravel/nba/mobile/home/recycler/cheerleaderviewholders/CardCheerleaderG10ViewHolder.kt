/*
 * Shows one cheerleader on a home card. bind applies the card style and then takes one of two
 * paths. If the card has no cheerleader item yet, it asks the optional loader to fetch data for
 * this card and adapter position. Otherwise bindPlayerStatsData fills the analytics tag, headshot,
 * name and tap action from the item.
 */
package com.belravel.nba.mobile.home.recycler.cheerleaderviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * Cheer leader Viewholder to G10 layout. This layout shows only one Cheer leader
 *
 */
class CardCheerleaderG10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    // Views
    private val cheerleaderImage: ImageView = itemView.findViewById(R.id.card_cheerleader_image)
    private val cheerleaderName: TextView = itemView.findViewById(R.id.card_cheerleader_name)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // With no cheerleader item and a null loader, nothing happens, and the views keep whatever
        // an earlier binding put in them.
        if (Card.getCheerleaderItem(card) == null) {
            // items are null at this point, check if loader available to load items
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The item is looked up again here, and the let skips binding if this second lookup
            // returns null.
            val cheerleaderItem: Cheerleader? = Card.getCheerleaderItem(card)
            cheerleaderItem?.let {
                bindPlayerStatsData(cheerleaderItem, card)
            }
        }
    }

    fun bindPlayerStatsData(cheerleaderData: Cheerleader, card: ShadowCard) {
        // The minor analytics type joins the card's content type, analytics id and carousel
        // position with this cheerleader's id, and is then set as this holder's override.
        val analyticsTypeMinor =
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                cheerleaderData.id
            )
        overrideAnalyticsTypeMinor(analyticsTypeMinor)

        // An empty headshot URL skips Picasso, so the image view keeps its earlier drawable.
        if (cheerleaderData.headShotUrl.isNotEmpty()) {
            Picasso.get().load(cheerleaderData.headShotUrl).into(cheerleaderImage)
        }
        cheerleaderName.text = cheerleaderData.name
        // The URL is read when the user taps. A null or empty URL, or a null resolver, makes the
        // tap do nothing.
        setCardOnClickAction {
            // open url
            if (!TextUtils.isEmpty(cheerleaderData.getCardData().clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(cheerleaderData.getCardData().clickthroughURL, context)
            }
        }
    }

    /**
     * Update primary text color
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        // The base class applies its color first, then the name view takes the same color.
        super.updateCardPrimaryTextColor(color)
        cheerleaderName.setTextColor(color)
    }
}
