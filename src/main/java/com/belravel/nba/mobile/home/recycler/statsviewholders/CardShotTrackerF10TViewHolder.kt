/*
 * Fills a home-feed card that compares league-average shooting figures with a team's own for
 * two-point, free-throw and three-point shots. bind applies the card style, then either hands the
 * card to the loader when no team stats are attached or passes the TeamData to bindTeamStatsData.
 * That method tags analytics with the team id and fills three arcs and their labels. The league
 * sits on the left in the style's primary text color and the team on the right in its tint color.
 * The view fields are looked up once when the holder is created and reused on every bind.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.CustomPercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData

/**
 * loader is nullable; when it is null, bind makes no data request for a card that has no team
 * stats attached.
 */
class CardShotTrackerF10TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val arc1: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)

    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)


    private val arc1RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_right_text)
    private val arc1LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_left_text)

    private val arc2RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_right_text)
    private val arc2LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_left_text)

    private val arc3RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_right_text)
    private val arc3LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_left_text)

    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)

    private val leftTeamColorIndicator: View  = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View  = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // Team stats are read from the card twice. The null check chooses between requesting data
        // and binding, and the second read inside let supplies the non-null value. A card without
        // stats goes to the loader together with this holder's current adapterPosition.
        when (Card.getTeamStatsItem(card)) {
            null -> {  loader?.loadDataFor(card, adapterPosition)  }
            else -> {
                Card.getTeamStatsItem(card)?.let {s->
                    bindTeamStatsData(s,card)
                }
            }
        }
    }


    /**
     * Every view is written on each call, so rebinding a recycled holder to another card replaces
     * all text and colors set for the earlier one.
     */
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard){


        // The minor analytics type is keyed by the card's content type, analytics id and carousel
        // position plus the team id, and the result replaces the holder's minor type through
        // overrideAnalyticsTypeMinor.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                teamData.id
        ).let { overrideAnalyticsTypeMinor(it) }

        // The left indicator takes the primary text color and the right the tint color. This
        // matches the arcs below, whose league half is drawn in the text color and team half in
        // the tint.
        rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))


        arc1Title.text="2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc2Title.text="FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc3Title.text="3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))



        // The stroke width is 10 dp converted to pixels for the device, so the arcs keep the same
        // physical thickness on any screen density.
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
        arc1.setLeftArcColor(card.style.getCardPrimaryTextColor(context))
        arc1.setRightArcColor(card.style.getCardPrimaryTintColor(context))

        // Arcs are always drawn as an even half-and-half split
        arc1.setPercentage("50".toFloat() / 100)

        arc1LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1RightText.setTextColor(card.style.getCardPrimaryTextColor(context))



        // Each arc's left label shows a league average and its right label the team's, read as
        // ready-made strings from leagueAvgShootingComparion. arc1, titled 2PT, shows the FG pair.
        arc1LeftText.text = teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1RightText.text = teamData.leagueAvgShootingComparion.teamFGAvg


        arc2.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
        arc2.setLeftArcColor(card.style.getCardPrimaryTextColor(context))
        arc2.setRightArcColor(card.style.getCardPrimaryTintColor(context))

        // "50" is parsed to 50f and divided by 100, giving 0.5, so the average strings shown
        // beside the arc have no effect on where it splits.
        arc2.setPercentage("50".toFloat() / 100)

        arc2LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2RightText.setTextColor(card.style.getCardPrimaryTextColor(context))


        arc2LeftText.text = teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2RightText.text = teamData.leagueAvgShootingComparion.teamFTAvg

        arc3.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
        arc3.setLeftArcColor(card.style.getCardPrimaryTextColor(context))
        arc3.setRightArcColor(card.style.getCardPrimaryTintColor(context))

        arc3.setPercentage("50".toFloat() / 100)

        arc3LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3RightText.setTextColor(card.style.getCardPrimaryTextColor(context))



        arc3LeftText.text = teamData.leagueAvgShootingComparion.league3PAvg
        arc3RightText.text= teamData.leagueAvgShootingComparion.team3PAvg

        // The right-hand name is the app_name string from the io.rover.sdk R class, and the left
        // is the fixed label "League Avg".
        rightTeamName.text = context.getString(io.rover.sdk.R.string.app_name)
        leftTeamName.text = "League Avg"
        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))


    }


}
