/*
 * Shows a standings card listing one division's teams. bind applies the card style, then either
 * requests team stats from the loader or passes the loaded data to bindTeamStatsData. That method
 * rebuilds the list from scratch with one inflated row per team, colored from the card style with
 * alternating backgrounds. It then sets the button label and the click action. The two overrides
 * hook into the base styling pass to color the click-through label and icon and the title
 * separator.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.standings.StandingsFilterActivity
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * The loader is nullable; when it is null, a card without data stays unbound.
 */
class CardStandingsF14ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val standingsContainer = itemView.findViewById<ViewGroup>(R.id.card_standings_container)
    private val titleSeparator = itemView.findViewById<View>(R.id.card_standings_title_separator)
    private val clickThroughLabel = itemView.findViewById<TextView>(R.id.card_standings_click_through_label)
    private val clickThroughContainer = itemView.findViewById<ViewGroup>(R.id.card_standings_click_through)
    private val clickThroughIcon = itemView.findViewById<ImageView>(R.id.card_standings_click_through_icon)

    override fun bind(card: ShadowCard) {
        val cardStyle = card.style
        // The !! throws when the card has no style.
        updateStyling(cardStyle!!)

        // No team stats yet: the loader fetches them for this adapter position, and no rows are
        // built in this pass.
        if(Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        else {
            Card.getTeamStatsItem(card)?.let {
                bindTeamStatsData(it, card)
            }
        }
    }


    private fun bindTeamStatsData(teamData:TeamData, card: ShadowCard) {

        // The team id is passed as the analytics action.
        val minorType = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(contentType = card.contentType, analyticsId = card.analyticsId, carouselPosition = card.carouselPosition, action = teamData.id)
        overrideAnalyticsTypeMinor(minor = minorType)

        //remove all the previous views from the container
        standingsContainer.removeAllViews()
        //now we need to create children for this standingsContainer
        val teamsList = teamData.division.teams
        // The container was cleared just above so that rebinding a recycled holder does not stack
        // a second set of rows. An empty team list leaves the container empty.
        if(teamsList.isNotEmpty()) {
            // Each row is inflated with attachToRoot false, so it stays detached until the addView
            // at the end of the iteration places it in standingsContainer.
            teamData.division.teams?.forEachIndexed { index, team ->
                val teamLayout = inflater.inflate(R.layout.card_standings_team_info_layout, container, false) as ConstraintLayout

                val teamLogo = teamLayout.findViewById<ImageView>(R.id.team_logo)
                val teamCityStateName = teamLayout.findViewById<TextView>(R.id.team_city_state_name)
                val teamMascotName = teamLayout.findViewById<TextView>(R.id.team_mascot_name)
                val teamDivRecord= teamLayout.findViewById<TextView>(R.id.team_div_record)
                val teamConRecord = teamLayout.findViewById<TextView>(R.id.team_conf_record)
                val teamPctValue = teamLayout.findViewById<TextView>(R.id.team_PCT_value)
                val teamPctLabel = teamLayout.findViewById<TextView>(R.id.team_PCT_label)
                val teamSeparator = teamLayout.findViewById<View>(R.id.team_separator)

                //get the team logo url for the tri code and load it into the image view
                val teamLogoUrl = LogoFactory.logoUrl(team.triCode, LogoFactory.BackgroundType.LIGHT)

                // The logo loads only when the URL is non-blank, after trimming, and no
                // placeholder image is shown while it loads.
                if(!teamLogoUrl.isNullOrBlank()){
                    Picasso.get().load(teamLogoUrl.trim()).noPlaceholder().into(teamLogo)
                }

                // The city is shown uppercased, and its view is hidden when the city is empty.
                if(!TextUtils.isEmpty(team.city)){
                    teamCityStateName.text = team.city.uppercase()
                    teamCityStateName.setTextColor(card.style!!.getCardPrimaryTextColor(context)!!)
                    teamCityStateName.show()
                }else{
                    teamCityStateName.hide()
                }

                teamMascotName.text = team.mascot
                teamMascotName.setTextColor(card.style!!.getCardPrimaryTextColor(context)!!)

                // The division record gets a " Div" suffix, so "7-3" is shown as "7-3 Div"; the
                // view is hidden when the record is empty.
                if(TextUtils.isEmpty(team.divRecord)){
                    teamDivRecord.hide()
                }else{
                    teamDivRecord.show()
                    teamDivRecord.text = team.divRecord + " Div"
                }
                teamDivRecord.setTextColor(card.style!!.getCardSecondaryTextColor(context)!!)
                teamConRecord.text = team.leagueRecord
                teamConRecord.setTextColor(card.style!!.getCardPrimaryTextColor(context)!!)
                teamPctValue.text = team.pctStat
                teamPctValue.setTextColor(card.style!!.getCardPrimaryTextColor(context)!!)
                teamPctLabel.setTextColor(card.style!!.getCardSecondaryTextColor(context)!!)
                teamSeparator.setBackgroundColor(card.style!!.getCardBorderColor(context)!!)

                //use the tertiary tint background for every other team
                if((index%2) != 0){
                    // Odd indexes get the tertiary tint and even ones the card background, so rows
                    // 0, 2, 4 are plain and rows 1, 3 are tinted.
                    teamLayout.setBackgroundColor(card.style!!.getCardTertiaryTintColor(context)!!)
                }else{
                    teamLayout.setBackgroundColor(card.style!!.getCardBGColor(context)!!)
                }
                standingsContainer.addView(teamLayout)
            }
        }

        //handle conditional rendering of the button label
        if(card.additionalCardData.containsKey("buttonlabel") && !card.additionalCardData["buttonlabel"].isNullOrBlank()) {
            // The label is replaced only when "buttonlabel" is present and non-blank; otherwise
            // the text already in the view stays.
            clickThroughLabel.text = card.additionalCardData["buttonlabel"] as CharSequence
        }

        // The map is read when the user taps, not at bind time. A non-blank "buttonUrl" is
        // resolved with the tapped view's context; otherwise the standings filter screen opens.
        clickThroughContainer.setOnClickListener {
            //check to see if we have a url and resolve it
            if(card.additionalCardData.containsKey("buttonUrl") && !card.additionalCardData["buttonUrl"].isNullOrBlank()) {
                //resolve YCUrl
                YCUrlResolver.get().resolveUrl(YCUrl(card.additionalCardData["buttonUrl"] as String), it.context)
            } else {
                context.startActivity(Intent(context, StandingsFilterActivity::class.java))
            }
        }
    }

    /**
     * This is a base-class styling hook: it colors the click-through label and tints its icon
     * through a color filter.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        //set click through text and icon
        clickThroughLabel.setTextColor(color)
        clickThroughIcon.setColorFilter(color)
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // super runs first so the base background and border are applied, then the title separator
        // takes the same border color.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        //set border color of title separator
        titleSeparator.setBackgroundColor(cardBorderColor)
    }
}
