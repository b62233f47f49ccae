/*
 * Binds a team-stats card in a recycler list. If the card has no team stats yet, it asks the
 * loader to fetch them for the current adapter position. Otherwise it rebuilds a grid of small bar
 * charts, one per stat, each comparing an away value with a home value. The constructor looks up
 * the title, container, legend swatches and legend labels once. bindTeamStatsData then clears the
 * container, adds horizontal rows of up to three inflated chart layouts, and colours the two
 * legend entries with the same colours used for the bars.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.barchart.BarChart
import com.belravel.nba.mobile.barchart.BarChartModel
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData

/**
 * loader may be null, in which case a card without team stats is not sent for loading.
 */
class CardStatsG32TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader ?) : BaseViewHolder(itemView) {
    val cardStatTitle: TextView

    private val statsContainer: ViewGroup
    private val awayTeamLegend: View
    private val homeTeamLegend: View

    private val awayTeamName: TextView
    private val homeTeamName: TextView

    /**
     * Row width of the grid: bindTeamStatsData starts a new row whenever its running stat counter
     * is a multiple of this value.
     */
    private val barGraphsPerRow = 3

    init {
        statsContainer = itemView.findViewById<ViewGroup>(R.id.card_stats_container)
        cardStatTitle = itemView.findViewById(R.id.card_stats_title)

        awayTeamLegend = itemView.findViewById(R.id.away_team_legend)
        homeTeamLegend = itemView.findViewById(R.id.home_team_legend)

        awayTeamName = itemView.findViewById(R.id.away_team_name)
        homeTeamName = itemView.findViewById(R.id.home_team_name)
    }

    /**
     * Styling is applied on every bind before the data check, so a card still waiting for stats is
     * already styled.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style

        updateStyling(style)

        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val gameStats = Card.getTeamStatsItem(card)
            if (gameStats != null) {
                bindTeamStatsData(gameStats, card)
            }
        }
    }

    /**
     * It can be called directly with fetched data as well as from bind. Before drawing, it reports
     * teamData.id in the analytics minor type.
     */
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                teamData.id
            )
        )

        // Holder views are reused by the list, so earlier rows must be dropped here or charts from
        // a previous card would pile up.
        statsContainer.removeAllViews()

        // Away bars and the away legend use the secondary tint; home bars and the home legend use
        // the primary tint.
        val leftColor = card.style.getCardSecondaryTintColor(context)
        val rightColor = card.style.getCardPrimaryTintColor(context)

        var statsRow = LinearLayout(context)
        statsRow.orientation = LinearLayout.HORIZONTAL
        statsRow.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        statsContainer.addView(statsRow)

        // Lay the stat bar graphs out in rows of barGraphsPerRow.
        var i = 0
        for (playerStats in teamData.statsSections) {
            // Each section with a non-empty heading overwrites the title, so the last such heading
            // wins: sections headed Shooting and then blank leave Shooting.
            if (playerStats.heading.length > 0)
                cardStatTitle.setText(playerStats.heading)

            for (stat in playerStats.stats) {
                // i counts stats across all sections, so rows run on over section boundaries. With
                // sections of 2 and 3 stats, i runs 0 to 4 and rows start at i = 0 and 3, giving
                // rows of 3 and 2 graphs.
                if (i % barGraphsPerRow == 0) {
                    statsRow = LinearLayout(context)
                    statsRow.orientation = LinearLayout.HORIZONTAL
                    statsRow.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    statsContainer.addView(statsRow)

                }

                // statsRow is passed only to supply layout params and the view is not attached
                // yet; the addView call after both bars are added attaches it.
                val barGraph = inflater.inflate(R.layout.card_stats_g32_bar_graph_layout, statsRow, false) as ConstraintLayout
                val graph = barGraph.findViewById<View>(R.id.card_stats_g32_bar_chart) as BarChart
                val graphTitle = barGraph.findViewById<View>(R.id.card_stats_g32_graph_title) as TextView
                graphTitle.setText(stat.name)
                graphTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                // A max that rounds to 0 or below, such as 0.4, is not passed on, and the chart
                // keeps its own scale.
                if (Math.round(stat.max) > 0) {
                    graph.setBarMaxValue(Math.round(stat.max))
                }

                val modelAway: BarChartModel
                modelAway = BarChartModel()

                // The value is parsed from text: 12.6 rounds to 13, while non-numeric text such as
                // n/a throws and the bar height falls back to 0.
                try 
                {
                    modelAway.barValue = Math.round(stat.awayValue.toFloat())
                } 
                catch (e: NumberFormatException) 
                {
                    Log.v("G32:", "NumberFormatException 0, $e")
                    modelAway.barValue = 0
                }
                modelAway.barColor = card.style.getCardSecondaryTextColor(context)
                modelAway.barTag = null
                // The bar height comes from the model, while the unrounded awayValue goes to
                // addBar along with the bar and text colours.
                graph.addBar(modelAway, stat.awayValue, leftColor, card.style.getCardPrimaryTextColor(context))

                val modelHome: BarChartModel
                modelHome = BarChartModel()
                try 
                {
                    modelHome.barValue = Math.round(stat.homeValue.toFloat())
                } 
                catch (e: NumberFormatException) 
                {
                    Log.v("G32:", "NumberFormatException 0, $e")
                    modelHome.barValue = 0
                }
                modelHome.barColor = card.style.getCardPrimaryTintColor(context)
                modelHome.barTag = null
                graph.addBar(modelHome, stat.homeValue, rightColor, card.style.getCardPrimaryTextColor(context))

                statsRow.addView(barGraph)
                i++
            }
        }

        // The away legend gets a fixed league-average label and the home legend the app name
        // string, so the two bars read as league versus team.
        awayTeamName.setText("League Avg")
        homeTeamName.setText(context.getString(io.rover.sdk.R.string.app_name))

        awayTeamLegend.setBackgroundColor(leftColor)
        homeTeamLegend.setBackgroundColor(rightColor)
    }

    /**
     * Only the title follows this colour update; graph titles take their colour from the card
     * style at bind time.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
