/*
 * Binds a game box-score card as pairs of away and home bar charts, one pair per stat and three
 * per row, with a legend named after the game's teams. bind runs the base stats holder's bind
 * first and draws only when the card carries box-score data. bindStatsCard clears the container,
 * chooses the left (away) and right (home) colours from the card style or the opponent's team
 * colour, and builds the chart rows. It then reuses those colours for the legend swatches so that
 * bars and legend match.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.barchart.BarChart
import com.belravel.nba.mobile.barchart.BarChartModel
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory

/**
 * cardStatTitle is inherited from BaseStatsViewHolder; this class holds only the grid and legend
 * views.
 */
class CardStatsG32ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {
    private val statsContainer: ViewGroup
    private val awayTeamLegend: View
    private val homeTeamLegend: View

    private val awayTeamName: TextView
    private val homeTeamName: TextView

    private val barGraphsPerRow = 3

    init {
        statsContainer = itemView.findViewById(R.id.card_stats_container)

        awayTeamLegend = itemView.findViewById(R.id.away_team_legend)
        homeTeamLegend = itemView.findViewById(R.id.home_team_legend)

        awayTeamName = itemView.findViewById(R.id.away_team_name)
        homeTeamName = itemView.findViewById(R.id.home_team_name)
    }

    /**
     * With no box score attached, the call ends after the base bind and the grid is not redrawn.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        val boxScore = Card.getGameStatsItem(card)
        if (boxScore != null) {
            bindStatsCard(boxScore, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                boxScore.gameId
            )
        )

        // Recycled holders keep their old charts unless they are cleared here.
        statsContainer.removeAllViews()

        val leftColor: Int
        val rightColor: Int

        // With opposing colours on and boxScore.isHome true, the away side gets the away team's
        // primary colour, looked up by its tricode, and home gets the card's primary tint; when
        // isHome is false this is mirrored. With opposing colours off, the card's own side takes
        // the primary tint and the other side the secondary tint.
        if (card.style.opposingTeamColorsEnabled) {
            if (boxScore.isHome) {
                leftColor = LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode)
                rightColor = card.style.getCardPrimaryTintColor(context)
            } else {
                leftColor = card.style.getCardPrimaryTintColor(context)
                rightColor = LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode)
            }
        } else {
            if (boxScore.isHome) {
                leftColor = card.style.getCardSecondaryTintColor(context)
                rightColor = card.style.getCardPrimaryTintColor(context)
            } else {
                leftColor = card.style.getCardPrimaryTintColor(context)
                rightColor = card.style.getCardSecondaryTintColor(context)
            }
        }

        var statsRow = LinearLayout(context)
        statsRow.orientation = LinearLayout.HORIZONTAL
        statsRow.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        statsContainer.addView(statsRow)

        // Lay the stat bar graphs out in rows of barGraphsPerRow.
        var i = 0
        // The last section with a non-empty heading sets the title.
        for (playerStats in boxScore.statsSections) {
            if (playerStats.heading.length > 0)
                cardStatTitle.setText(playerStats.heading)

            for (stat in playerStats.stats) {
                // The counter spans all sections: 7 stats start rows at i = 0, 3 and 6, giving 3,
                // 3 and 1 graphs.
                if (i % barGraphsPerRow == 0) {
                    statsRow = LinearLayout(context)
                    statsRow.orientation = LinearLayout.HORIZONTAL
                    statsRow.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    statsContainer.addView(statsRow)

                }

                val barGraph = inflater.inflate(R.layout.card_stats_g32_bar_graph_layout, statsRow, false) as ConstraintLayout
                val graph = barGraph.findViewById<View>(R.id.card_stats_g32_bar_chart) as BarChart
                val graphTitle = barGraph.findViewById<View>(R.id.card_stats_g32_graph_title) as TextView
                graphTitle.setText(stat.name)
                graphTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                // A max that rounds to 0 or below is skipped, and the chart keeps its own scale.
                if (Math.round(stat.max) > 0) {
                    graph.setBarMaxValue(Math.round(stat.max))
                }

                val modelAway: BarChartModel
                modelAway = BarChartModel()
                // The bar height is the rounded awayValue, while stat.away is what addBar receives
                // with the colours.
                modelAway.setBarValue(Math.round(stat.awayValue.toFloat()))
                modelAway.setBarColor(card.style.getCardSecondaryTextColor(context))
                modelAway.setBarTag(null)
                graph.addBar(modelAway, stat.away, leftColor, card.style.getCardPrimaryTextColor(context))

                val modelHome: BarChartModel
                modelHome = BarChartModel()
                modelHome.setBarValue(Math.round(stat.homeValue.toFloat()))
                // The model's barColor uses card colours, but addBar gets the side colour chosen
                // above.
                modelHome.setBarColor(card.style.getCardPrimaryTintColor(context))
                modelHome.setBarTag(null)
                graph.addBar(modelHome, stat.home, rightColor, card.style.getCardPrimaryTextColor(context))

                statsRow.addView(barGraph)
                i++
            }
        }

        // Legend labels come from the game's team names, in away-then-home order to match the left
        // and right colours.
        awayTeamName.setText(boxScore.awayTeam.name)
        homeTeamName.setText(boxScore.homeTeam.name)

        awayTeamLegend.setBackgroundColor(leftColor)
        homeTeamLegend.setBackgroundColor(rightColor)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
