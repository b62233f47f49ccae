/*
 * Shows a stats card comparing the two teams of one game: team logos plus overall, home and away
 * win-loss records. bind applies the card style first, then either asks the optional loader to
 * fetch the box score for this row or, once the card carries it, fills the views through
 * bindStatsCard. The three update overrides extend the base card styling so that every label,
 * value and separator follows the card's colors. All view references are looked up once, when the
 * holder is built, and reused on every rebind.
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
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory

class CardStatsE8ViewHolder(
    itemView : View,
    loader: RecyclerViewDataLoader?,
) : BaseViewHolder(itemView) {
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)
    private val awayTeamOverallRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_overall_record_label)
    private val homeTeamOverallRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_overall_record_label)
    private val awayTeamHomeRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_team_home_record_label)
    private val homeTeamHomeRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_team_home_record_label)
    private val awayTeamAwayRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_team_away_record_label)
    private val homeTeamAwayRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_team_away_record_label)
    private val awayTeamOverallRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_overall_record_value)
    private val homeTeamOverallRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_overall_record_value)
    private val awayTeamHomeRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_team_home_record_value)
    private val homeTeamHomeRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_team_home_record_value)
    private val awayTeamAwayRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_team_away_record_value)
    private val homeTeamAwayRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_team_away_record_value)
    private val separator1: View = itemView.findViewById(R.id.card_stats_separator1)
    private val separator2: View = itemView.findViewById(R.id.card_stats_separator2)
    private val separator3: View = itemView.findViewById(R.id.card_stats_separator3)
    private val separator4: View = itemView.findViewById(R.id.card_stats_separator4)
    private val verticalSeparator: View = itemView.findViewById(R.id.card_stats_vertical_separator)
    /**
     * May be null; a card without stats then simply gets no fetch request from bind.
     */
    private val loader = loader


    override fun bind(card: ShadowCard) {
        val style = card.style
        // Styling comes before the data check, so a card still waiting for its stats already shows
        // the right colors.
        updateStyling(style)

        // stats not loaded yet: ask the loader to fetch them for this position
        if (Card.getGameStatsItem(card)==null) {
            // The adapter position is passed along so the loader can tie the fetched stats to this
            // row.
            loader?.loadDataFor(card, adapterPosition)
        }
        else {
            // The lookup is repeated rather than reused, and let skips binding if it now yields
            // null.
            Card.getGameStatsItem(card)?.let {
                bindStatsCard(it,card)
            }
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card:ShadowCard){
        // The minor analytics type is rebuilt on every bind and includes the game id, so one
        // carousel slot reports differently for each game it shows.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))


        // Picasso loads the home logo only when the light-background URL is non-blank. The URL is
        // trimmed so surrounding whitespace does not change the requested address. With
        // noPlaceholder, no placeholder image is set on the view while the logo loads.
        if (!LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim()).noPlaceholder()
                .into(homeTeamLogo)
        }

        // The away logo follows the same rule as the home logo above.
        if (!LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim()).noPlaceholder()
                .into(awayTeamLogo)
        }

        // Record strings are shown exactly as the box score provides them, with no formatting.
        homeTeamOverallRecordValue.text = boxScore.homeTeam.record
        homeTeamHomeRecordValue.text = boxScore.homeTeam.homeRecord
        homeTeamAwayRecordValue.text = boxScore.homeTeam.awayRecord

        awayTeamOverallRecordValue.text = boxScore.awayTeam.record
        awayTeamHomeRecordValue.text = boxScore.awayTeam.homeRecord
        awayTeamAwayRecordValue.text = boxScore.awayTeam.awayRecord
    }


    /**
     * Labels and values all share the one primary color. The separators are colored in the
     * background overrides instead.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        awayTeamOverallRecordLabel.setTextColor(color)
        homeTeamOverallRecordLabel.setTextColor(color)
        awayTeamHomeRecordLabel.setTextColor(color)
        homeTeamHomeRecordLabel.setTextColor(color)
        awayTeamAwayRecordLabel.setTextColor(color)
        homeTeamAwayRecordLabel.setTextColor(color)

        awayTeamOverallRecordValue.setTextColor(color)
        homeTeamOverallRecordValue.setTextColor(color)
        awayTeamHomeRecordValue.setTextColor(color)
        homeTeamHomeRecordValue.setTextColor(color)
        awayTeamAwayRecordValue.setTextColor(color)
        homeTeamAwayRecordValue.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // The base class applies the background and border first. The separators then take the
        // border color so the grid lines match the card outline.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        separator1.setBackgroundColor(cardBorderColor)
        separator2.setBackgroundColor(cardBorderColor)
        separator3.setBackgroundColor(cardBorderColor)
        separator4.setBackgroundColor(cardBorderColor)
        verticalSeparator.setBackgroundColor(cardBorderColor)

    }

    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // When the card uses a background image, the separators still take the border color, just
        // as in the plain background case.
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        separator1.setBackgroundColor(cardBorderColor)
        separator2.setBackgroundColor(cardBorderColor)
        separator3.setBackgroundColor(cardBorderColor)
        separator4.setBackgroundColor(cardBorderColor)
        verticalSeparator.setBackgroundColor(cardBorderColor)
    }

}
