package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.CoachBioData

/**
 * C Card - Coach image
 *
 * @param itemView item view holding the card's views
 * @param loader Class responsible for fetching card data when it has not been loaded yet.
 */

class CardCoachDetailF45CViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {


    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        if(Card.getCoachBioDataItem(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        } else{
            Card.getCoachBioDataItem(card)?.let {
                bindPlayerStatsData(it, card)
            }
        }
    }

    /**
     * Method to populate ELEMENT views in card
     */
    fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard){
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id).let{
            overrideAnalyticsTypeMinor(it)
        }

        // An empty URL skips the load and clears any image left from a previous bind.
        if (coachData.imageUrl.isNotEmpty()) {
            Picasso.get().load(coachData.imageUrl).into(playerImage)
        } else {
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
    }
}
