/*
 * Holds the binding shared by stats cards. It shows or hides the optional sponsor logo, applies
 * the card style and, when the card has no game stats item yet, asks the loader to fetch it.
 * Rendering the stats themselves is left to code outside this class.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

open class BaseStatsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)

    /**
     * Nullable because findViewById returns null when the inflated layout has no logo view; such
     * layouts skip the sponsor step.
     */
    val cardStatsSponsorImage: ImageView? = itemView.findViewById<ImageView>(R.id.card_stats_sponsor_logo)

    override fun bind(card: ShadowCard) {

        cardStatsSponsorImage?.let { imageView ->
            if (card.getStyle().sponsorLogoUrl.trim().isNotEmpty()){
                Picasso.get().load(card.getStyle().sponsorLogoUrl.trim()).into(imageView)
                imageView.show()
            } else {
                imageView.hide()
            }
        }

        this.updateStyling(card.getStyle())

        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
    }
}
