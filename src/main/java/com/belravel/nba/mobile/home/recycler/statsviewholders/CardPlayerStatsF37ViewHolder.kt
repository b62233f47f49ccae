/*
 * Shows a player's overview stats as up to five name/value slots on a home-feed card, and fetches
 * the data first if the card has none yet. bind applies the card style, then either hands the card
 * and its adapter position to the loader or passes the data from Card.getPlayerStatsItem to
 * bindPlayerStatsData. That method reports the player id for analytics and walks the five slots in
 * order. It fills each slot whose index exists in overviewStats and hides the rest, taking text
 * and separator colors from the card style.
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
import com.belravel.nba.mobile.statistics.player.data.PlayerData

/**
 * When loader is null, binding a card that has no stats data applies the style and fills no slots.
 */
class CardPlayerStatsF37ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val teamStatsContainer: ViewGroup = itemView.findViewById(R.id.card_team_stats_container)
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
        updateStyling(card.style)
        // Card.getPlayerStatsItem is called twice, once to pick the branch and again to bind; the
        // let skips binding if the second call yields null.
        if (Card.getPlayerStatsItem(card) == null) {
            // The loader receives the card together with this holder's current adapterPosition;
            // this call itself fills no views.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let {
                bindPlayerStatsData(it,card)
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card : ShadowCard){
        // The analytics minor type is rebuilt on every bind from the card's content type,
        // analytics id and carousel position plus the player id, so a recycled holder reports the
        // player it currently shows.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor (card.contentType,card.analyticsId,card.carouselPosition,playerData.id));
        // Slot N (1 to 5) is filled only when overviewStats has an element at index N-1, and
        // elements past index 4 are never shown. For example, with three stats, containers 1–3 and
        // separators 1–2 are shown, while containers 4–5 and separator 4 are hidden.
        if(playerData.overviewStats.size > 0){
            // Team Stat 1
            teamStat1Value.text = playerData.overviewStats[0].value
            teamStat1Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat1Name.text = playerData.overviewStats[0].name
            teamStat1Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            // Separator N takes its border color in slot N's branch but is made visible only in
            // slot N+1's branch below.
            teamStatSeparator1.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatContainer1.show()
        }
        else{
            // With an empty overviewStats list, every else branch runs, so all five containers and
            // all four separators end up hidden.
            teamStatContainer1.hide()
            teamStatSeparator1.hide()
        }
        if(playerData.overviewStats.size > 1){
            // Team Stat 2
            teamStat2Value.text = playerData.overviewStats[1].value
            teamStat2Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat2Name.text = playerData.overviewStats[1].name
            teamStat2Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator2.setBackgroundColor(card.style.getCardBorderColor(context))
            // Separator 1 is shown only once a second stat exists.
            teamStatSeparator1.show()
            teamStatContainer2.show()
        }
        else{
            teamStatContainer2.hide()
            teamStatSeparator2.hide()
        }
        if(playerData.overviewStats.size > 2){
            // Team Stat 3
            teamStat3Value.text = playerData.overviewStats[2].value
            teamStat3Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat3Name.text = playerData.overviewStats[2].name
            teamStat3Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator3.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatSeparator2.show()
            teamStatContainer3.show()
        }
        else{
            teamStatContainer3.hide()
            teamStatSeparator3.hide()
        }
        if(playerData.overviewStats.size > 3){
            // Team Stat 4
            teamStat4Value.text = playerData.overviewStats[3].value
            teamStat4Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat4Name.text = playerData.overviewStats[3].name
            teamStat4Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator4.setBackgroundColor(card.style.getCardBorderColor(context))
            teamStatSeparator3.show()
            teamStatContainer4.show()
        }
        else{
            teamStatContainer4.hide()
            teamStatSeparator4.hide()
        }
        // Slot 5 has no separator of its own; it reveals separator 4, which slot 4's branch
        // colored.
        if(playerData.overviewStats.size > 4) {
            // Team Stat 5
            teamStat5Value.text = playerData.overviewStats[4].value
            teamStat5Value.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStat5Name.text = playerData.overviewStats[4].name
            teamStat5Name.setTextColor(card.style.getCardPrimaryTextColor(context))
            teamStatSeparator4.show()
            teamStatContainer5.show()
        }
        else{
            teamStatContainer5.hide()
        }

    }
}
