/*
 * Shows a player's image on a home-feed card, and fetches the player data first if the card has
 * none yet. It also gives the card a border that matches its background and a fixed elevation.
 * bind applies styling first, then calls either the loader or bindPlayerStatsData. That method
 * reports the player id for analytics and loads image_url through Picasso into playerImage.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer

class CardPlayerStatsF3ViewHolder(itemView: View,  private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // When Card.getPlayerStatsItem has no data, the card and its adapter position go to the
        // nullable loader; with a null loader the image is left as it was.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let {
                bindPlayerStatsData(it,card)
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card : ShadowCard){
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor (card.contentType,card.analyticsId,card.carouselPosition,playerData.id));
        val path = playerData.player_card.image_url
        // With an empty image URL no load is started. Any pending load is cancelled and the
        // image cleared instead.
        if(path.isNotEmpty()){
            // Picasso fetches asynchronously and applies ImageViewCircleTransformer before setting
            // playerImage; starting a new load into the same view replaces any earlier request for
            // it.
            Picasso.get()
                    .load(playerData.player_card.image_url)
                    .transform(ImageViewCircleTransformer())
                    .into(playerImage)
        } else {
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // cardBGColor is passed as both background and border color, so the border matches the
        // background and cardBorderColor is not used here.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBGColor, borderRadius)
        // The 2 dp elevation is converted to pixels and set after the superclass call, here and in
        // updateCardBackgroundImage, so the card ends at that elevation whichever styling method
        // ran.
        cardView.elevation = UiUtils.dpToPixels(2).toFloat()
    }

    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        cardView.elevation = UiUtils.dpToPixels(2).toFloat()
    }
}
