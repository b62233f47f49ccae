/*
 * Fills a "game notes" card with the venue and a one-line summary of the previous game, and makes
 * that line clickable. bind gets BoxScoreData from the card and passes it to bindStatsCard, which
 * sets the analytics type minor, the texts and the click listener. The update* overrides recolor
 * the labels, values, header and divider when the base holder applies style colors.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardStatsG30ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) :
    BaseStatsViewHolder(itemView, loader) {

    private val cardDivider: View = itemView.findViewById(R.id.card_stats_divider)
    private val cardHeader: TextView = itemView.findViewById(R.id.card_stats_title)
    private val venueText: TextView = itemView.findViewById(R.id.card_stats_venue)
    private val venueLabel: TextView = itemView.findViewById(R.id.card_stats_venue_location)
    private val prevMatchInfo: TextView = itemView.findViewById(R.id.card_stats_prev_match_info)
    private val prevMatchLabel: TextView = itemView.findViewById(R.id.card_stats_prev_match_label)
    private val prevMatchInfoContainer: ViewGroup =
        itemView.findViewById(R.id.card_stats_prev_match_info_container)

    /**
     * When there is no box score data, the previous texts and click listener stay on the recycled
     * views.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        val gameStatsData = Card.getGameStatsItem(card)
        if (gameStatsData != null) {
            bindStatsCard(gameStatsData, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        val typeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId
        )
        overrideAnalyticsTypeMinor(typeMinor)

        cardHeader.text = "GAME NOTES"
        venueText.text = boxScore.venue
        val teamName: String

        // teamName is the side this card follows, as chosen by isHome.
        teamName = if (boxScore.isHome) {
            boxScore.homeTeam.name
        } else {
            boxScore.awayTeam.name
        }


        // previousGame.home decides whether teamName is passed as the home or the away name. The
        // date is always appended, so empty scores give text that starts with ", ".
        prevMatchInfo.text = if (boxScore.previousGame.home) {
            getPreviousGameInfo(
                boxScore.previousGame.home_score,
                boxScore.previousGame.away_score,
                teamName, boxScore.previousGame.opponent.name
            ) + ", " + boxScore.previousGame.dateText
        } else {
            getPreviousGameInfo(
                boxScore.previousGame.home_score,
                boxScore.previousGame.away_score,
                boxScore.previousGame.opponent.name,
                teamName
            ) + ", " + boxScore.previousGame.dateText
        }

        // Each bind replaces the listener, and the listener captures this bind's boxScore. A
        // non-empty clickthrough URL goes to the resolver, and nothing happens if no resolver is
        // available. Otherwise the previous game opens in GameStatsTabActivity.
        prevMatchInfoContainer.setOnClickListener {
            if (!TextUtils.isEmpty(boxScore.previousGame.getCardData().clickthroughURL)) {
                val urlResolver = YCUrlResolver.get()
                if (urlResolver != null) {
                    urlResolver.resolveUrl(
                        boxScore.previousGame.getCardData().clickthroughURL,
                        context
                    )
                }

            } else {
                val intent = Intent(context, GameStatsTabActivity::class.java)
                intent.putExtra(
                    "Game stats tab activity extra game id",
                    boxScore.previousGame.id
                )
                intent.putExtra(
                    "Game stats tab activity extra selected type",
                    3
                )
                context.startActivity(intent)
            }
        }
    }

    /**
     * Puts the winner's score first, followed by the winner's name. Example: "102", "98", "A", "B"
     * gives "102-98 A". A tie falls to the else branch: "98", "98" gives "98-98 B". toInt throws
     * NumberFormatException for non-empty text that is not a number.
     */
    fun getPreviousGameInfo(
        homeScore: String,
        awayScore: String,
        homeTeamName: String,
        awayTeamName: String
    ): String {
        return if (homeScore.isNotEmpty() && awayScore.isNotEmpty()) {
            if (homeScore.toInt() > awayScore.toInt()) {
                "$homeScore-$awayScore $homeTeamName"
            } else {
                "$awayScore-$homeScore $awayTeamName"
            }
        } else {
            ""
        }
    }

    /**
     * Labels take the secondary text color, while the values they describe take the tint color in
     * updateCardPrimaryTintColor.
     */
    override fun updateCardSecondaryTextColor(textColor: Int) {
        venueLabel.setTextColor(textColor)
        prevMatchLabel.setTextColor(textColor)
    }

    override fun updateCardPrimaryTintColor(tintColor: Int) {
        venueText.setTextColor(tintColor)
        prevMatchInfo.setTextColor(tintColor)
    }

    override fun updateCardPrimaryTextColor(textColor: Int) {
        cardHeader.setTextColor(textColor)
    }

    /**
     * The divider follows the border color after the base class applies the background.
     */
    override fun updateBackgroundAndBorderColor(
        backgroundColor: Int,
        borderColor: Int,
        cornerRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(backgroundColor, borderColor, cornerRadius)
        cardDivider.setBackgroundColor(borderColor)
    }

    /**
     * The background-image path also recolors the divider, so it matches the border whichever
     * style path runs.
     */
    override fun updateCardBackgroundImage(
        url: String,
        backgroundColor: Int,
        borderColor: Int,
        cornerRadius: Int
    ) {
        super.updateCardBackgroundImage(url, backgroundColor, borderColor, cornerRadius)
        cardDivider.setBackgroundColor(borderColor)
    }
}
