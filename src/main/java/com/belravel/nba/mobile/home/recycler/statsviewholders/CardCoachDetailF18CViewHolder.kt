/*
 * Fills a coach card with the coach's college and experience once coach data is attached to the
 * card, and otherwise asks the loader to fetch that data. bind applies the card style, then either
 * defers to the loader or passes the coach data to bindPlayerStatsData, which sets the analytics
 * minor type, the title and the two values. The color overrides send primary color to the title
 * and both values, and tertiary color to the two labels.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.CoachBioData

/**
 * C Card - Coach college and experience details
 *
 * @param itemView item view holding the card's views
 * @param loader Class responsible for fetching card data when it has not been loaded yet.
 */

class CardCoachDetailF18CViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_coach_detail_title)

    private val coachCollegeLabel: TextView = itemView.findViewById(R.id.card_coach_detail_college_label)
    private val coachCollegeValue: TextView = itemView.findViewById(R.id.card_coach_detail_college_value)

    private val coachExperienceLabel: TextView = itemView.findViewById(R.id.card_coach_detail_experience_label)
    private val coachExperienceValue: TextView = itemView.findViewById(R.id.card_coach_detail_experience_value)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // Without coach data, the card and its adapter position go to the loader. With a null
        // loader nothing happens, and the views keep the text from their previous bind.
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
            // With no innerTitle key, or a null or empty value, the title is "Coach Info"; a value
            // of "Staff" shows "Staff". A value under that key that is not a CharSequence makes
            // the cast throw.
            if((card.additionalCardData["innerTitle"] as CharSequence?).isNullOrEmpty()){
                cardTitle.text = "Coach Info"

            } else{
                cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence?
            }
        } else{
            cardTitle.text = "Coach Info"

        }

        coachCollegeValue.text = coachData.college
        coachExperienceValue.text = coachData.experience
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
        coachCollegeValue.setTextColor(color)
        coachExperienceValue.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        coachCollegeLabel.setTextColor(color)
        coachExperienceLabel.setTextColor(color)
    }
}
