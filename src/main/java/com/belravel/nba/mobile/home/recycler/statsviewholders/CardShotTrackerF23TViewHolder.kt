/*
 * Binds a home-feed card that compares a team's shooting percentages with league averages on three
 * arc views titled 2PT, FT and 3PT. bind either asks the optional loader to fetch data for the
 * card's adapter position or, when Card already holds a TeamData for the card, hands it to
 * bindTeamStatsData. That method sets analytics, colors and labels, converts each percentage
 * string into degrees of a full circle, and starts a one-second arc animation per stat. Team
 * values are drawn in the card's tint color and league values in its primary text color.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.animationj.NBAShootingPercentArcViewAnimation
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData

/**
 * Every child view is looked up once at construction, so the inflated layout must contain all
 * these ids. When loader is null, this holder does not request missing data.
 */
class CardShotTrackerF23TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?): BaseViewHolder(itemView) {
    private val arc1: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)
    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)
    private val arc1UpperText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_upper_text)
    private val arc1LowerText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_lower_text)
    private val arc2UpperText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_upper_text)
    private val arc2LowerText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_lower_text)
    private val arc3UpperText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_upper_text)
    private val arc3LowerText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_lower_text)
    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)
    private val leftTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    /**
     * Styling is applied first, so it is in place whether or not data has arrived. With no
     * TeamData yet, the request goes to the loader with adapterPosition.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // getTeamStatsItem is queried a second time here. The safe-call keeps a null result
            // from reaching bindTeamStatsData.
            Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
        }
    }

    /**
     * Public, so a caller holding fetched TeamData can bind it directly. Each of the three stat
     * blocks follows the same steps. It sets the arc colors and stroke, converts the strings to
     * degrees with a 180f fallback, and animates. It then shows the raw percentage text, with the
     * league value in the lower text and the team value in the upper text.
     */
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        // Reports this card under an analytics type built from its content type, analytics id and
        // carousel position, plus the team's id.
        overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                        card.contentType,
                        card.analyticsId,
                        card.carouselPosition,
                        teamData.id
                )
        )

        // The right indicator takes the tint color used for the team arcs, and the left takes the
        // text color used for the league arcs. These pair with the app-name and League Avg labels
        // set at the end.
        rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))

        arc1Title.text = "2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc2Title.text = "FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc3Title.text = "3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        //ARC1
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc1.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc1.setInnerArcColor(card.style.getCardPrimaryTintColor(context))

        // 180f is half of 360. It is the sweep used when either string is empty or fails to parse.
        var fgTeamValue = 180f
        var fgLeagueValue = 180f

        // Both strings must be non-empty before parsing is tried. Percentages scale to degrees, so
        // "45.5" gives 45.5 / 100 * 360 = 163.8. If the team string parses but the league string
        // throws, the team value keeps its parsed result and the league value stays at 180f.
        if(teamData.leagueAvgShootingComparion.teamFGAvg.isNotEmpty() && teamData.leagueAvgShootingComparion.leagueFGAvg.isNotEmpty()) {
            try {
                fgTeamValue = ((teamData.leagueAvgShootingComparion.teamFGAvg.toFloat() / 100f) * 360f)
                fgLeagueValue = ((teamData.leagueAvgShootingComparion.leagueFGAvg.toFloat() / 100f) * 360f)
            } catch (exception: NumberFormatException) {
                Log.v("F23:", "NumberFormatException ${fgTeamValue}, ${fgLeagueValue}, ${exception}")
            }
        }

        // The team and league degree values each follow a 0.0f argument. This code does not clamp
        // them, so a percentage above 100 yields more than 360.
        val fgAnimation = NBAShootingPercentArcViewAnimation(arc1, 0.0f, fgTeamValue, 0.0f , fgLeagueValue)

        // Duration is in milliseconds, so each arc animates for one second.
        fgAnimation.duration = 1000
        arc1.startAnimation(fgAnimation)

        arc1LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))

        // Labels show the raw strings. An empty or unparsable value is displayed as given, while
        // its arc uses the 180f fallback.
        arc1LowerText.text = teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1UpperText.text = teamData.leagueAvgShootingComparion.teamFGAvg

        //ARC2
        arc2.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc2.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc2.setInnerArcColor(card.style.getCardPrimaryTintColor(context))

        var ftTeamValue = 180f
        var ftLeagueValue = 180f

        // Same conversion as the first arc, using the free-throw strings; for example, "80"
        // becomes 0.8 * 360 = 288 degrees.
        if(teamData.leagueAvgShootingComparion.teamFTAvg.isNotEmpty() && teamData.leagueAvgShootingComparion.leagueFTAvg.isNotEmpty()) {
            try {
                ftTeamValue = ((teamData.leagueAvgShootingComparion.teamFTAvg.toFloat() / 100f) * 360f)
                ftLeagueValue = ((teamData.leagueAvgShootingComparion.leagueFTAvg.toFloat() / 100f) * 360f)
            } catch (exception: NumberFormatException) {
                Log.v("F23:", "NumberFormatException ${ftTeamValue}, ${ftLeagueValue}, ${exception}")
            }
        }

        val ftAnimation = NBAShootingPercentArcViewAnimation(arc2, 0.0f, ftTeamValue, 0.0f, ftLeagueValue)

        ftAnimation.duration = 1000
        arc2.startAnimation(ftAnimation)

        arc2LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))

        arc2LowerText.text = teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2UpperText.text = teamData.leagueAvgShootingComparion.teamFTAvg

        //ARC3
        arc3.setStrokeWidth(UiUtils.pixelsFromDips(5, context))
        arc3.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc3.setInnerArcColor(card.style.getCardPrimaryTintColor(context))

        var threeTeamValue = 180f
        var threeLeagueValue = 180f

        // Same conversion using the three-point strings; for example, "35" becomes 0.35 * 360 =
        // 126 degrees.
        if(teamData.leagueAvgShootingComparion.team3PAvg.isNotEmpty() && teamData.leagueAvgShootingComparion.league3PAvg.isNotEmpty()) {
            try {
                threeTeamValue = ((teamData.leagueAvgShootingComparion.team3PAvg.toFloat() / 100f) * 360f)
                threeLeagueValue = ((teamData.leagueAvgShootingComparion.league3PAvg.toFloat() / 100f) * 360f)
            } catch (exception: NumberFormatException) {
                Log.v("F23:", "NumberFormatException ${threeTeamValue}, ${threeLeagueValue}, ${exception}")
            }
        }

        val threeAnimation = NBAShootingPercentArcViewAnimation(arc3, 0.0f, threeTeamValue, 0.0f, threeLeagueValue)

        threeAnimation.duration = 1000
        arc3.startAnimation(threeAnimation)

        arc3LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))

        arc3LowerText.text = teamData.leagueAvgShootingComparion.league3PAvg
        arc3UpperText.text = teamData.leagueAvgShootingComparion.team3PAvg

        // The team side is labeled with the app_name string from the io.rover.sdk resources, not
        // with a name taken from TeamData.
        rightTeamName.text = context.getString(io.rover.sdk.R.string.app_name)
        leftTeamName.text = "League Avg"

        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
    }
}
