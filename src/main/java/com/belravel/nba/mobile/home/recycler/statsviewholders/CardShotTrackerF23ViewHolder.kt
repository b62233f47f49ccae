/*
 * Draws a card that compares two teams' two-point, free-throw and three-point shooting as three
 * animated arcs. bind applies the card style, then does one of two things. If the card has no shot
 * tracker data yet, it asks the loader to fetch it. Otherwise it passes the data to
 * bindShotTrackerData. That method decides which team is the client side, gives the card's tint
 * color to the client and a color looked up by tri-code to the opponent, and hands both to
 * populateTeamShootingView, which fills every view. The view references are found once at
 * construction and reused on every bind.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.animationj.NBAShootingPercentArcViewAnimation
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory

/**
 * The loader is nullable; when it is null, a card without data simply stays unbound.
 */
class CardShotTrackerF23ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?): BaseViewHolder(itemView) {

    private val arc1 = itemView.findViewById<NBAShootingStatsArcView>(R.id.card_shot_tracker_arc1)
    private val arc2 = itemView.findViewById<NBAShootingStatsArcView>(R.id.card_shot_tracker_arc2)
    private val arc3 = itemView.findViewById<NBAShootingStatsArcView>(R.id.card_shot_tracker_arc3)

    private val arc1Title = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc1_title)
    private val arc2Title = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc2_title)
    private val arc3Title = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc3_title)

    /**
     * In each arc pair the upper text shows the client team's value and the lower text the
     * opponent's, each colored to match that team's arc color.
     */
    private val arc1UpperText = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc1_upper_text)
    private val arc1LowerText = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc1_lower_text)

    private val arc2UpperText = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc2_upper_text)
    private val arc2LowerText = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc2_lower_text)

    private val arc3UpperText = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc3_upper_text)
    private val arc3LowerText = itemView.findViewById<TextView>(R.id.card_shot_tracker_arc3_lower_text)

    /**
     * The left side always shows the opponent and the right side the client team, as assigned at
     * the end of populateTeamShootingView.
     */
    private val leftTeamName = itemView.findViewById<TextView>(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName = itemView.findViewById<TextView>(R.id.card_shot_tracker_right_team_name)

    private val leftTeamColorIndicator = itemView.findViewById<View>(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator = itemView.findViewById<View>(R.id.card_shot_tracker_right_team_color)

    override fun bind(card: ShadowCard) {

        val cardStyle = card.style
        // The !! throws if the card has no style, so every card bound here must carry one.
        updateStyling(cardStyle!!)

        // With no data, nothing is drawn in this pass and the views keep their current contents
        // until data exists on a later bind.
        if(Card.getShotTrackerItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }
        else {
            Card.getShotTrackerItem(card)?.let {
                bindShotTrackerData(it, card)
            }
        }
    }

    fun bindShotTrackerData(shotTrackerData: ShotTrackerData, card: ShadowCard){

        // The game id is passed as the analytics action, so the minor type is tied to this
        // specific game.
        val minorType = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(contentType = card.contentType, analyticsId = card.analyticsId, carouselPosition = card.carouselPosition, action = shotTrackerData.gameId)
        overrideAnalyticsTypeMinor(minor = minorType)

        //only if we're in the home team
        if(shotTrackerData.clientTeam == ShotTrackerTeam.Team.HOME) {
            // The client is the home team: the card tint becomes the inner (client) color and the
            // away team's tri-code primary color becomes the outer color; the !! throws if that
            // tri-code has no color.
            val cardTextPrimaryColor = card.style?.getCardPrimaryTextColor(context)
            val awayTeamColor = LogoFactory.primaryColorIntForTriCode(shotTrackerData.awayTeam.triCode)!!
            val homeTeamColor = card.style?.getCardPrimaryTintColor(context)
            populateTeamShootingView(cardTextPrimaryColor!!, awayTeamColor, homeTeamColor!!, shotTrackerData.homeTeam, shotTrackerData.awayTeam)
        } else{ //bind with away's color as home team
            // Mirror case: the away team is passed as the client with the card tint, and the home
            // team's tri-code color becomes the outer (opponent) color.
            val cardTextPrimaryColor = card.style?.getCardPrimaryTextColor(context)
            val homeTeamColor = LogoFactory.primaryColorIntForTriCode(shotTrackerData.homeTeam.triCode)
            val awayTeamColor = card.style?.getCardPrimaryTintColor(context)!!
            populateTeamShootingView(cardTextPrimaryColor!!, homeTeamColor!!, awayTeamColor, shotTrackerData.awayTeam, shotTrackerData.homeTeam)
        }

    }

    /**
     * The outer color belongs to the opponent and the inner color to the client. Each percentage
     * is a fraction scaled by 360 into degrees, so 0.45 becomes a 162-degree sweep.
     */
    fun populateTeamShootingView(arcTitleColor: Int, outerArcColor: Int, innerArcColor: Int, clientTeam: ShotTrackerTeam, opponentTeam: ShotTrackerTeam) {

        // The left indicator takes the opponent's color and the right indicator the client's,
        // matching the team names set below.
        leftTeamColorIndicator.setBackgroundColor(outerArcColor)
        rightTeamColorIndicator.setBackgroundColor(innerArcColor)

        // The fixed titles map the arcs in order: arc1 is two-pointers, arc2 is free throws, arc3
        // is three-pointers.
        arc1Title.text = "2PT"
        arc1Title.setTextColor(arcTitleColor)
        arc2Title.text = "FT"
        arc2Title.setTextColor(arcTitleColor)
        arc3Title.text = "3PT"
        arc3Title.setTextColor(arcTitleColor)

        //arc one text updates
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(5,context))
        arc1.setOuterArcColor(outerArcColor)
        arc1.setInnerArcColor(innerArcColor)
        // Both sweeps animate from 0 to their target over 1000 ms, and the animation restarts on
        // every bind.
        val swipe = NBAShootingPercentArcViewAnimation(arc1, 0.0f, 360.0f * clientTeam.twoPointPercentage, 0.0f, 360.0f * opponentTeam.twoPointPercentage)
        swipe.duration = 1000
        arc1.startAnimation(swipe)

        // Text colors follow the arc colors: lower and opponent use the outer color, upper and
        // client use the inner color.
        arc1LowerText.setTextColor(outerArcColor)
        arc1UpperText.setTextColor(innerArcColor)
        arc1LowerText.text = opponentTeam.twoPoints
        arc1UpperText.text = clientTeam.twoPoints

        //arc two text updates
        arc2.setStrokeWidth(UiUtils.pixelsFromDips(5,context))
        arc2.setOuterArcColor(outerArcColor)
        arc2.setInnerArcColor(innerArcColor)
        // Same pattern as arc1, driven by the free-throw fractions and strings.
        val swipe2 = NBAShootingPercentArcViewAnimation(arc2, 0.0f, 360.0f * clientTeam.freeThrowsPercentage, 0.0f, 360.0f * opponentTeam.freeThrowsPercentage)
        swipe2.duration = 1000
        arc2.startAnimation(swipe2)

        arc2LowerText.setTextColor(outerArcColor)
        arc2UpperText.setTextColor(innerArcColor)
        arc2LowerText.text = opponentTeam.freeThrows
        arc2UpperText.text = clientTeam.freeThrows

        //arc three text updates
        arc3.setStrokeWidth(UiUtils.pixelsFromDips(5,context))
        arc3.setOuterArcColor(outerArcColor)
        arc3.setInnerArcColor(innerArcColor)
        // Same pattern again, driven by the three-point fractions and strings.
        val swipe3 = NBAShootingPercentArcViewAnimation(arc3, 0.0f, 360.0f * clientTeam.threePointPercentage, 0.0f, 360.0f * opponentTeam.threePointPercentage)
        swipe3.duration = 1000
        arc3.startAnimation(swipe3)

        arc3LowerText.setTextColor(outerArcColor)
        arc3UpperText.setTextColor(innerArcColor)
        arc3LowerText.text = opponentTeam.threePoints
        arc3UpperText.text = clientTeam.threePoints

        // Both names use the title color rather than the team colors.
        leftTeamName.text = opponentTeam.name
        rightTeamName.text = clientTeam.name
        leftTeamName.setTextColor(arcTitleColor)
        rightTeamName.setTextColor(arcTitleColor)

    }
}
