/*
 * Renders a game-leaders stats card in a recycled list row: team names and logos in the header,
 * then one inflated row per leader stat comparing the away and home leaders. bind pulls the
 * box-score data out of the shadow card and hands it to bindStatsCard, which rebuilds the whole
 * leaders list each time, so a reused holder never shows the previous card's rows. Colors come
 * from the card's style at bind time, except the header and title text, which
 * updateCardPrimaryTextColor can recolor later. Tapping a leader opens a clickthrough URL when one
 * is present, otherwise that player's screen.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.LeaderGraphStatValue
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardLeadersF25ViewHolder(itemView: View, recyclerViewDataLoader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, recyclerViewDataLoader) {

    private val homeTeamName: TextView = itemView.findViewById(R.id.card_leaders_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_leaders_away_team_name)
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_leaders_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_leaders_home_team_logo)
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_leaders_container)

    /**
     * super.bind runs first so the base holder's shared views, such as cardView, cardStatTitle,
     * inflater and context, are ready before this class fills them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        // When the card carries no game stats item, the card keeps only what the base bind set and
        // the leaders area is left as it was.
        Card.getGameStatsItem(card)?.let { gameStatsItem ->
            bindStatsCard(gameStatsItem, card)
        }
    }

    fun bindStatsCard(boxScoreData: BoxScoreData, card: ShadowCard) {
        // The analytics tag includes the game id, so two leader cards in the same carousel slot
        // but for different games report separately.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScoreData.gameId))

        // An empty title leaves whatever text the title view already had, which on a recycled
        // holder may be the previous card's title.
        if (boxScoreData.leadersTitle.isNotEmpty()) {
            cardStatTitle.text = boxScoreData.leadersTitle
        }

        // A null or blank URL skips loading, so the logo view keeps its prior image. The URL is
        // looked up a second time to load it and is trimmed of stray whitespace first.
        if (!LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get()
                    .load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                    .noPlaceholder()
                    .into(homeTeamLogo)
        }

        // Same guard and load as the home logo, for the away team.
        if (!LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get()
                    .load(LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                    .noPlaceholder()
                    .into(awayTeamLogo)
        }

        homeTeamName.text = boxScoreData.homeTeam.name
        awayTeamName.text = boxScoreData.awayTeam.name

        // Clearing first is needed because the holder is reused. Without it, each bind would
        // append a new set of leader rows under the old ones.
        leadersContainer.removeAllViews()
        boxScoreData.leaders.forEach {
            leaderGraphsData: LeaderGraphStatValue ->
            val leaderItemView = inflater.inflate(R.layout.card_leaders_f25_leaders_layout, leadersContainer, false) as LinearLayout
            val statTitle = leaderItemView.findViewById<TextView>(R.id.card_leaders_stat_title)

            leaderItemView.findViewById<View>(R.id.card_leaders_vertical_separator)
                    .setBackgroundColor(card.style.getCardBorderColor(context))

            val awayTeamLeaderContainer = leaderItemView.findViewById<ViewGroup>(R.id.card_leaders_away_leader_container)
            val awayTeamLeaderImage = leaderItemView.findViewById<ImageView>(R.id.card_leaders_away_team_leader_image)
            val awayTeamLeaderName = leaderItemView.findViewById<TextView>(R.id.card_leaders_away_team_leader_name)
            val awayTeamLeaderStat1 = leaderItemView.findViewById<TextView>(R.id.card_leaders_away_team_leader_stat1)
            val awayTeamLeaderStat2 = leaderItemView.findViewById<TextView>(R.id.card_leaders_away_team_leader_stat2)
            val separator = leaderItemView.findViewById<View>(R.id.card_leaders_leader_separator)
            val homeTeamLeaderContainer = leaderItemView.findViewById<ViewGroup>(R.id.card_leaders_home_leader_container)
            val homeTeamLeaderImage = leaderItemView.findViewById<ImageView>(R.id.card_leaders_home_team_leader_image)
            val homeTeamLeaderName = leaderItemView.findViewById<TextView>(R.id.card_leaders_home_team_leader_name)
            val homeTeamLeaderStat1 = leaderItemView.findViewById<TextView>(R.id.card_leaders_home_team_leader_stat1)
            val homeTeamLeaderStat2 = leaderItemView.findViewById<TextView>(R.id.card_leaders_home_team_leader_stat2)

            statTitle.text = leaderGraphsData.title
            statTitle.setTextColor(card.style.getCardSecondaryTextColor(context))
            // The stat category label is shown or hidden per row from the style flag, so a
            // recycled row never keeps the other state.
            if (card.style.showStatCategoryLabel) statTitle.show()
            else statTitle.hide()


            // Player headshots are cropped to a circle. A blank URL leaves the image view
            // untouched.
            if (!leaderGraphsData.awayLeader.imageUrl.isNullOrBlank()) {
                Picasso.get()
                        .load(leaderGraphsData.awayLeader.imageUrl.trim())
                        .transform(ImageViewCircleTransformer())
                        .into(awayTeamLeaderImage)
            }

            awayTeamLeaderName.text = leaderGraphsData.awayLeader.abbrevName
            awayTeamLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))

            awayTeamLeaderStat1.text = leaderGraphsData.awayLeader.statLineText
            awayTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))

            // The container is shown explicitly on every bind so a row inflated from a layout that
            // hides it still displays the leader.
            awayTeamLeaderContainer.show()

            awayTeamLeaderContainer.setOnClickListener {
                // For example, a blank clickthroughURL falls through to the player screen for
                // awayLeader.id. A non-blank one is routed through the resolver, and nothing
                // happens if no resolver instance is available.
                if (!leaderGraphsData.awayLeader.getCardData().clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(leaderGraphsData.awayLeader.getCardData().clickthroughURL, context)
                }else {
                    context.startActivity(PlayerActivity.getIntent(context, leaderGraphsData.awayLeader.id))
                }

            }

            if (!leaderGraphsData.homeLeader.imageUrl.isNullOrBlank()) {
                Picasso.get()
                        .load(leaderGraphsData.homeLeader.imageUrl.trim())
                        .transform(ImageViewCircleTransformer())
                        .into(homeTeamLeaderImage)
            }

            homeTeamLeaderName.text = leaderGraphsData.homeLeader.abbrevName
            homeTeamLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))

            homeTeamLeaderStat1.text = leaderGraphsData.homeLeader.statLineText
            homeTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))

            homeTeamLeaderContainer.show()

            homeTeamLeaderContainer.setOnClickListener {
                if (!leaderGraphsData.homeLeader.getCardData().clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(leaderGraphsData.homeLeader.getCardData().clickthroughURL, context)
                }else {
                    context.startActivity(PlayerActivity.getIntent(context, leaderGraphsData.homeLeader.id))
                }
            }

            // The separator takes the same border color as the vertical separator so both dividers
            // match the card style.
            separator.setBackgroundColor(card.style.getCardBorderColor(context))
            separator.show()

            // Rows are appended in the order of boxScoreData.leaders, so that list's order is the
            // on-screen order. An empty list leaves the container empty.
            leadersContainer.addView(leaderItemView)
        }
    }

    /**
     * Only the team names and the card title follow this color. Leader names keep the primary
     * color read from card.style during bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        cardStatTitle.setTextColor(color)
    }
}
