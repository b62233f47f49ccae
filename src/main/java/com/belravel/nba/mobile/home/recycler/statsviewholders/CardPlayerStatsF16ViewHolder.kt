/*
 * Player card holder. bind either asks the data loader for the player or binds the loaded
 * PlayerData. Binding sets the photo through Picasso with a circular transform, the texts and a
 * tap handler. Text colours come through the two colour overrides.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer

/**
 * Player card F16: photo, name and "#number position" of the player; a tap opens the player.
 */
class CardPlayerStatsF16ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
    private val playerName: TextView = itemView.findViewById(R.id.card_player_name)
    private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)

    /**
     * Styling is applied before the data check, so it also applies while the card waits for its
     * data.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getPlayerStatsItem(card) == null) {
            // The adapter position is the index the list later refreshes; with no loader the card
            // simply stays empty.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        // The player id is added to the analytics minor type, so taps are reported per player.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        // With no image URL, any pending Picasso load is cancelled and the image cleared, so a
        // recycled holder never shows the previous player's photo.
        if (playerData.player_card.image_url.isNotEmpty()) {
            Picasso.get().load(playerData.player_card.image_url).transform(ImageViewCircleTransformer()).into(playerImage)
        } else {
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
        playerName.text = playerData.player_card.name
        // Example: number "23" and position "F" give "#23 F".
        playerInfo.text = "#" + playerData.player_card.number + " " + playerData.player_card.position
        // The listener is replaced on every bind, so a recycled holder opens the player it now
        // shows.
        itemView.setOnClickListener { context.startActivity(PlayerActivity.getIntent(context, playerData.id)) }
    }

    override fun updateCardPrimaryTextColor(colorHex: Int) {
        playerName.setTextColor(colorHex)
    }

    override fun updateCardSecondaryTextColor(colorHex: Int) {
        playerInfo.setTextColor(colorHex)
    }
}
