/*
 * Draws a team's stats on a home card as a stack of TeamStatBarView rows built at bind time. bind
 * styles the card, then either binds the team data already attached to it or asks the loader to
 * fetch it. bindTeamStatsData clears the container and adds one bar per stat, in order, across
 * every inner list of stats, so the number of rows follows the data.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.TeamStatBarView

class CardTeamStatsF4ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val teamStatsContainer: ViewGroup = itemView.findViewById(R.id.card_team_stats_container)

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // With no attached data nothing is bound yet, and the loader, if present, gets the card
        // and its adapter position.
        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let {
                bindTeamStatsData(it, card)
            }
        }
    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id))

        // Clearing first keeps bars from an earlier bind from piling up when this holder is bound
        // again.
        teamStatsContainer.removeAllViews()

        if (teamData.stats.count() > 0) {
            for (statArray in teamData.stats) {
                for (stat in statArray) {
                    // dynamically add team stat view to teamStatsContainer
                    try {
                        val teamStat = TeamStatBarView(context)
                        teamStat.setTeamStatTitle(stat.name, card.style.getCardPrimaryTextColor(context))
                        // rankPercentage is parsed as a float. At 0.2 or more the value text uses
                        // the card background colour; below 0.2 it uses the primary text colour.
                        if (stat.rankPercentage.toFloat() >= 0.2f) {
                            teamStat.setTeamStatValue(stat.value, card.style.getCardBGColor(context))
                        } else {
                            teamStat.setTeamStatValue(stat.value, card.style.getCardPrimaryTextColor(context))
                        }

                        teamStat.setTeamStatStandingValue(stat.shortDetail, card.style.getCardPrimaryTextColor(context))
                        // Fill and empty weights add up to 1. For example, a rank percentage of
                        // 0.35 gives a fill of 0.35 in the tint colour and an empty part of 0.65
                        // in the border colour.
                        teamStat.setFillContainerWeight(stat.rankPercentage.toFloat(), 1f, card.style.getCardPrimaryTintColor(context))
                        teamStat.setEmptyContainerWeight(1 - stat.rankPercentage.toFloat(), 1f, card.style.getCardBorderColor(context))
                        teamStat.populate()

                        teamStatsContainer.addView(teamStat)
                    } catch (e: NumberFormatException) {
                        DLog.e("Incorrect Rank Percentage value", e)
                    }
                }
            }
        }
    }
}
