/*
 * Shows a game's box score on a card: bind pulls the game's BoxScoreData out of the card, and when
 * there is one, bindStatsCard fills the away and home columns with logo, name, record and score.
 * The title above the columns is hidden when the card brings its own header; otherwise it reads
 * "away @ home". The two color hooks let the base holder recolor the primary texts (title, names,
 * scores) and the secondary texts (records).
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory

/**
 * Game box card E1: the two teams of the game side by side with logo, name, record and score.
 */
class CardStatsE1ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) :
    BaseStatsViewHolder(itemView, loader) {

    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_stats_away_team_name)
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_stats_home_team_name)
    private val awayTeamRecord: TextView = itemView.findViewById(R.id.card_stats_away_team_record)
    private val homeTeamRecord: TextView = itemView.findViewById(R.id.card_stats_home_team_record)
    private val awayTeamScore: TextView = itemView.findViewById(R.id.card_stats_away_team_score)
    private val homeTeamScore: TextView = itemView.findViewById(R.id.card_stats_home_team_score)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // When the card holds no game stats item, getGameStatsItem gives null and only the base
        // binding runs.
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // The minor analytics type is rebuilt on every bind from the card's type, id and carousel
        // position plus the game id, so a recycled holder reports the game it now shows.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId
            )
        )
        if (card.hasCardHeader()) {
            cardStatTitle.visibility = View.GONE
        } else {
            // For example, away team "Celtics" and home team "Knicks" give the title "Celtics @
            // Knicks".
            cardStatTitle.text = boxScore.awayTeam.name + " @ " + boxScore.homeTeam.name
        }
        loadLogo(boxScore.awayTeam.triCode, awayTeamLogo)
        loadLogo(boxScore.homeTeam.triCode, homeTeamLogo)
        awayTeamName.text = boxScore.awayTeam.name
        homeTeamName.text = boxScore.homeTeam.name
        awayTeamRecord.text = boxScore.awayTeam.record
        homeTeamRecord.text = boxScore.homeTeam.record
        awayTeamScore.text = boxScore.awayTeam.score
        homeTeamScore.text = boxScore.homeTeam.score
    }

    private fun loadLogo(triCode: String, into: ImageView) {
        // The logo URL comes from the team's tri-code on a light background. A null or blank URL
        // loads nothing; any other URL is trimmed before Picasso loads it, with no placeholder.
        val url = LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT)
        if (!url.isNullOrBlank()) {
            Picasso.get().load(url.trim()).noPlaceholder().into(into)
        }
    }

    override fun updateCardPrimaryTextColor(colorHex: Int) {
        cardStatTitle.setTextColor(colorHex)
        awayTeamName.setTextColor(colorHex)
        homeTeamName.setTextColor(colorHex)
        awayTeamScore.setTextColor(colorHex)
        homeTeamScore.setTextColor(colorHex)
    }

    override fun updateCardSecondaryTextColor(colorHex: Int) {
        awayTeamRecord.setTextColor(colorHex)
        homeTeamRecord.setTextColor(colorHex)
    }
}
