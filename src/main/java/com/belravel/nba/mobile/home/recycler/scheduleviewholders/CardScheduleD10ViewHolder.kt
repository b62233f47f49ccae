/*
 * Binds a "NEXT GAME" card from box-score data. After the stats base class binds, bindStatsCard
 * sets analytics, title, team logos, date, time and the click action from the box score's upcoming
 * game. The club's tricode comes from the home or away side of the box score, and the upcoming
 * game's home flag places it in a logo slot. Date formatting falls back to the raw date text on
 * any exception. Text recolouring reaches the title, date and time views.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver
import com.belravel.nba.mobile.home.recycler.statsviewholders.BaseStatsViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardScheduleD10ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
    private val dateView: TextView = itemView.findViewById(R.id.card_schedule_date)
    private val timeView: TextView = itemView.findViewById(R.id.card_schedule_time)

    override fun bind(card: ShadowCard) {
        // The base stats bind runs first, and nothing further is bound if the card has no box
        // score.
        super.bind(card)

        val boxScore = Card.getGameStatsItem(card) ?: return

        bindStatsCard(boxScore, card)
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {

        // Analytics uses the box score's gameId, while the click action uses upcomingGame.id.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                contentType = card.contentType,
                analyticsId = card.analyticsId,
                carouselPosition = card.carouselPosition,
                action = boxScore.gameId
            ))

        cardStatTitle.text = "NEXT GAME"

        // isHome picks which box-score side is this club, e.g. isHome true with homeTeam "CHA"
        // gives "CHA". Separately, upcomingGame.home decides whether it fills the home or the away
        // logo slot.
        val triCode = if (boxScore.isHome) { boxScore.homeTeam.triCode } else { boxScore.awayTeam.triCode }

        val homeTricode = if (boxScore.upcomingGame.home) {
            triCode
        }
        else {
            boxScore.upcomingGame.opponent.tricode
        }
        val awayTricode = if (boxScore.upcomingGame.home) {
            boxScore.upcomingGame.opponent.tricode
        }
        else {
            triCode
        }

        val homeTeamLogoUrl = LogoFactory.logoUrl(homeTricode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(awayTricode, LogoFactory.BackgroundType.LIGHT)

        // Team Logo's
        if (!homeTeamLogoUrl.isNullOrBlank())
        {
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }

        if (!awayTeamLogoUrl.isNullOrBlank())
        {
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }


        try {
            // Any exception during formatting falls back to the unformatted dateText rather than
            // leaving the view stale.
            dateView.text = DateFormatter.formatDateToString(boxScore.upcomingGame.dateObject.time)
        } catch (e: Exception) {
            DLog.e("Invalid date format in Media Card. Using default format", e);
            dateView.text = boxScore.upcomingGame.dateText
        }

        // For example, dateTime "7:00 PM" gives "7:00 PM TIPOFF" under NBA, and "7:00 PM " with a
        // trailing space for leagues other than NFL and NBA.
        timeView.text = boxScore.upcomingGame.dateTime + " " + getLeagueSpecificKickOffText()

        setCardOnClickAction {

            // Handle clickthrough url.
            if (!TextUtils.isEmpty(boxScore.upcomingGame.getCardData().clickthroughURL)) {
                // A null resolver instance leaves the click without effect.
                YCUrlResolver.get()?.resolveUrl(boxScore.upcomingGame.getCardData().clickthroughURL, context)
            } else {
                val intent = Intent(context, GameStatsTabActivity::class.java)
                intent.putExtra("Game stats tab activity extra game id", boxScore.upcomingGame.id)
                intent.putExtra("Game stats tab activity extra selected type", 3)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Applies the base primary colour to the title and to this card's date and time text.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
        dateView.setTextColor(color)
        timeView.setTextColor(color)
    }

    fun getLeagueSpecificKickOffText(): String {
        // NFL maps to "KICKOFF", NBA to "TIPOFF", and any other league to an empty string.
        val str = when(PresetItemViewResolver.League.getLeague())  {
            PresetItemViewResolver.League.NFL -> "KICKOFF"
            PresetItemViewResolver.League.NBA -> "TIPOFF"
            else -> ""
        }
        return str
    }


}
