/*
 * Shows one stats section of a game as rows of away value, stat name and home value, under the two
 * team names. bindStatsCard clears the old rows, takes the first section of the box score and
 * inflates one row per stat. It keeps the three texts of each row in rowTexts so that the primary
 * color also reaches rows made at runtime. A game without sections shows the names and no rows.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard

/**
 * Game box card E2: the team stat comparison of the game's first stats section, one row per stat
 * (away value, stat name, home value), under the teams' names.
 */
class CardStatsE2ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) :
    BaseStatsViewHolder(itemView, loader) {

    private val awayTeamName: TextView = itemView.findViewById(R.id.card_stats_away_team_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_stats_home_team_name)
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)
    /**
     * Texts of the rows now shown, three per stat; it is emptied together with the rows on each
     * bind.
     */
    private val rowTexts = mutableListOf<TextView>()

    override fun bind(card: ShadowCard) {
        super.bind(card)
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId
            )
        )
        awayTeamName.text = boxScore.awayTeam.name
        homeTeamName.text = boxScore.homeTeam.name

        // Clearing both first keeps the rows of a previously bound game out of the container and
        // out of the recoloring list.
        statsContainer.removeAllViews()
        rowTexts.clear()
        val section = boxScore.statsSections.firstOrNull() ?: return
        if (card.hasCardHeader()) {
            cardStatTitle.visibility = View.GONE
        } else {
            cardStatTitle.text = section.heading
        }
        section.stats.forEach { stat ->
            val row = inflater.inflate(R.layout.card_stats_e2_row, statsContainer, false)
            row.findViewById<TextView>(R.id.card_stats_e2_away_value).text = stat.away
            row.findViewById<TextView>(R.id.card_stats_e2_stat_name).text = stat.name
            row.findViewById<TextView>(R.id.card_stats_e2_home_value).text = stat.home
            rowTexts.add(row.findViewById(R.id.card_stats_e2_away_value))
            rowTexts.add(row.findViewById(R.id.card_stats_e2_stat_name))
            rowTexts.add(row.findViewById(R.id.card_stats_e2_home_value))
            statsContainer.addView(row)
        }
        // Styling runs after the rows exist, so updateCardPrimaryTextColor colors the new rows
        // too; with no section, the return above skips it.
        updateStyling(card.style)
    }

    override fun updateCardPrimaryTextColor(colorHex: Int) {
        cardStatTitle.setTextColor(colorHex)
        awayTeamName.setTextColor(colorHex)
        homeTeamName.setTextColor(colorHex)
        rowTexts.forEach { it.setTextColor(colorHex) }
    }
}
