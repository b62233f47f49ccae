package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.roster.coaches.CoachBioData

/**
 * C Card - Coach biography with a see more / see less toggle
 *
 * @param itemView item view holding the card's views
 * @param loader Class responsible for fetching card data when it has not been loaded yet.
 * @param viewHolderCache provider of the cache that keeps the see more state per position; required
 */

class CardCoachDetailF19CViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?    ) : BaseViewHolder(itemView) {

    /**
     * True means the short bio is shown with a "See More" button; false means the long bio with
     * "See Less".
     */
    private var isSeeMoreActive: Boolean = true

    init {
        // The cache is required because the toggle state must outlive holder recycling;
        // construction fails without it.
        if (viewHolderCache == null) {
            throw kotlin.IllegalArgumentException("Must provide see more toggle cache")
        }
    }

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)

    private val coachBio: TextView = itemView.findViewById(R.id.card_player_stats_bio)

    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)

    /**
     * Keyed by adapter position, so the state belongs to the slot in the list rather than to this
     * holder instance.
     */
    private val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean> = viewHolderCache!!.bioCardsSeeMoreVisibilityCache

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

        // Update card title
        if(card.additionalCardData.containsKey("innerTitle")){
            if((card.additionalCardData["innerTitle"] as CharSequence?).isNullOrEmpty()){
                cardTitle.text = "Biography"

            } else{
                cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence?
            }
        } else{
            cardTitle.text = "Biography"

        }
        // With no saved entry, isSeeMoreActive falls back to the default collapsed state.
        if (bioCardsSeeMoreVisibilityCache.containsKey(adapterPosition)) { // restore the toggle state saved for this position
            isSeeMoreActive = bioCardsSeeMoreVisibilityCache[adapterPosition]!!
        } else {
            isSeeMoreActive = true
        }

        if(isSeeMoreActive) {
            coachBio.text = coachData.shortBio
            seeMoreButton.text = "See More"
        } else {
            coachBio.text = coachData.longBio
            seeMoreButton.text = "See Less"
        }

        // A null or blank long bio hides the button; otherwise it is shown again.
        if(coachData.longBio.isNullOrBlank()) {
            seeMoreButton.hide()
        } else {
            seeMoreButton.visibility = View.VISIBLE
            // The listener captures this bind's coachData, and each new bind replaces it, so a
            // click always toggles the current coach.
            seeMoreButton.setOnClickListener {
                if(isSeeMoreActive) {
                    isSeeMoreActive = false
                    seeMoreButton.text = "See Less"
                    coachBio.text = coachData.longBio
                    // The cache write uses the adapter position at click time, so the state
                    // follows the item into later binds.
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = false
                } else {
                    isSeeMoreActive=true
                    seeMoreButton.text = "See More"
                    coachBio.text = coachData.shortBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = true

                }
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)

        cardTitle.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        coachBio.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        seeMoreButton.setTextColor(color)
    }
}
