/*
 * Binds a player-stats card that shows a single player image, loaded with Picasso from the card's
 * image URL. bind styles the card and then either asks the loader to fetch the player data or
 * binds it at once. Binding also sets the analytics type minor from the player id.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData

class CardPlayerStatsF45ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    private val playerImage = itemView.findViewById<ImageView>(R.id.card_player_image)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Missing data goes to the loader for this adapter position; with a null loader nothing is
        // requested.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let {
                bindPlayerStatsData(it, card)
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        val contentType = card.contentType
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            contentType,
            card.analyticsId,
            card.carouselPosition,
            playerData.id
        ).let {
            overrideAnalyticsTypeMinor(it)
        }

        // An empty image URL skips loading and clears the image view, so no image from a
        // recycled card remains.
        if (playerData.player_card.image_url.length > 0) {
            val picasso = Picasso.get()
            picasso.load(playerData.player_card.image_url).into(playerImage)
        } else {
            // Cancelling first stops a still-pending load from a recycled card's earlier bind from
            // filling the view after it is cleared.
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
    }
}
