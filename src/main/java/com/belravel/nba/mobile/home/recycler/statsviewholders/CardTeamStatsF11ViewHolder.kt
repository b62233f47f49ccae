/*
 * Shows a team's overview stats on a home card in five fixed name/value slots. bind applies the
 * card style, then either binds the team data already attached to the card or asks the loader to
 * fetch it. bindTeamStatsData does the binding and can be called again once the data arrives. It
 * fills slot n from overviewStats[n-1] when the list has at least n entries and hides every other
 * slot. Text and separator colours are read from the card's style on each bind.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData

/**
 * The loader is optional; when it is null, a card without team data is still styled but gets no
 * stats.
 */
class CardTeamStatsF11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val teamStatsContainer: ViewGroup = itemView.findViewById(R.id.card_team_stats_container)

    /**
     * Slots 1 to 4 each have a name, a value, a separator and a container, while slot 5 has no
     * separator.
     */
    private val teamStat1Name: TextView = itemView.findViewById(R.id.card_team_stats_stat1_name)
    private val teamStat1Value: TextView = itemView.findViewById(R.id.card_team_stats_stat1_value)
    private val teamStatSeparator1: View = itemView.findViewById(R.id.card_team_stats_separator1)
    private val teamStatContainer1: ViewGroup = itemView.findViewById(R.id.card_team_stats_container1)

    private val teamStat2Name: TextView = itemView.findViewById(R.id.card_team_stats_stat2_name)
    private val teamStat2Value: TextView = itemView.findViewById(R.id.card_team_stats_stat2_value)
    private val teamStatSeparator2: View = itemView.findViewById(R.id.card_team_stats_separator2)
    private val teamStatContainer2: ViewGroup = itemView.findViewById(R.id.card_team_stats_container2)

    private val teamStat3Name: TextView = itemView.findViewById(R.id.card_team_stats_stat3_name)
    private val teamStat3Value: TextView = itemView.findViewById(R.id.card_team_stats_stat3_value)
    private val teamStatSeparator3: View = itemView.findViewById(R.id.card_team_stats_separator3)
    private val teamStatContainer3: ViewGroup = itemView.findViewById(R.id.card_team_stats_container3)

    private val teamStat4Name: TextView = itemView.findViewById(R.id.card_team_stats_stat4_name)
    private val teamStat4Value: TextView = itemView.findViewById(R.id.card_team_stats_stat4_value)
    private val teamStatSeparator4: View = itemView.findViewById(R.id.card_team_stats_separator4)
    private val teamStatContainer4: ViewGroup = itemView.findViewById(R.id.card_team_stats_container4)

    private val teamStat5Name: TextView = itemView.findViewById(R.id.card_team_stats_stat5_name)
    private val teamStat5Value: TextView = itemView.findViewById(R.id.card_team_stats_stat5_value)
    private val teamStatContainer5: ViewGroup = itemView.findViewById(R.id.card_team_stats_container5)

    override fun bind(card: ShadowCard) {
        val style = card.style
        // Styling runs before the data check, so the card takes its style even while its stats are
        // still missing.
        updateStyling(style)

        // A null team stats item means the data is not attached yet. The loader gets the card and
        // its current adapter position, and nothing is bound in this pass.
        if (Card.getTeamStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let {
                bindTeamStatsData(it, card)
            }
        }
    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        // The analytics minor type is rebuilt on every bind from the card's content type,
        // analytics id and carousel position plus the team id, so it follows whichever team is
        // bound.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id))

        // fill up to five overview stat slots, hiding the ones without data
        if (teamData.overviewStats.count() > 0) {

            // Slot k reads index k-1 and sets both text colours to the card's primary text colour
            // and the separator to its border colour before showing the container and separator.
            teamStat1Value.text = teamData.overviewStats[0].value
            teamStat1Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat1Name.text = teamData.overviewStats[0].name
            teamStat1Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator1.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatContainer1.show()
            teamStatSeparator1.show()
        } else {
            // Hiding in the else branch matters because these fields outlive a single bind. A
            // holder bound again with fewer stats would otherwise keep an earlier slot visible.
            teamStatContainer1.hide()
            teamStatSeparator1.hide()
        }

        // Example: with three overview stats, the checks for slots 1 to 3 pass (count > 0, > 1, >
        // 2) and slots 4 and 5 are hidden. Entries past the fifth are never shown.
        if (teamData.overviewStats.count() > 1) {
            teamStat2Value.text = teamData.overviewStats[1].value
            teamStat2Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat2Name.text = teamData.overviewStats[1].name
            teamStat2Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator2.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatContainer2.show()
            teamStatSeparator2.show()
        } else {
            teamStatContainer2.hide()
            teamStatSeparator2.hide()
        }

        if (teamData.overviewStats.count() > 2) {
            teamStat3Value.text = teamData.overviewStats[2].value
            teamStat3Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat3Name.text = teamData.overviewStats[2].name
            teamStat3Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator3.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatContainer3.show()
            teamStatSeparator3.show()
        } else {
            teamStatContainer3.hide()
            teamStatSeparator3.hide()
        }

        if (teamData.overviewStats.count() > 3) {
            teamStat4Value.text = teamData.overviewStats[3].value
            teamStat4Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat4Name.text = teamData.overviewStats[3].name
            teamStat4Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator4.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatContainer4.show()
            teamStatSeparator4.show()
        } else {
            teamStatContainer4.hide()
            teamStatSeparator4.hide()
        }

        // Slot 5 needs at least five stats, and having no separator, it only shows or hides its
        // container.
        if (teamData.overviewStats.count() > 4) {
            teamStat5Value.text = teamData.overviewStats[4].value
            teamStat5Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat5Name.text = teamData.overviewStats[4].name
            teamStat5Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatContainer5.show()
        } else {
            teamStatContainer5.hide()
        }
    }
}
