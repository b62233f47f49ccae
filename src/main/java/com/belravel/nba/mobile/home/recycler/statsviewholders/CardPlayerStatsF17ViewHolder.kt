/*
 * Player leaders card holder. bind loads or binds PlayerData, then rebuilds one inflated cell per
 * leader stat in the container. statTexts tracks every value and label view so the primary text
 * colour can reach cells created at bind time.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData

/**
 * Player card F17: the player's name over his leader stats, one value/abbreviation pair each.
 */
class CardPlayerStatsF17ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val playerName: TextView = itemView.findViewById(R.id.card_player_name)
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_player_stats_container)
    private val statTexts = mutableListOf<TextView>()

    /**
     * Styling follows the data here, so any primary colour applied through
     * updateCardPrimaryTextColor covers the stat cells just built.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
        updateStyling(card.style)
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        playerName.text = playerData.player_card.name
        // Old cells and their tracked texts are dropped first, so a rebind never stacks stats from
        // an earlier player.
        statsContainer.removeAllViews()
        statTexts.clear()
        // A null leaderStats leaves the container empty and only the name shown.
        playerData.leaderStats?.forEach { stat ->
            val cell = inflater.inflate(R.layout.card_player_stats_f17_stat, statsContainer, false)
            val value = cell.findViewById<TextView>(R.id.card_player_stat_value)
            val label = cell.findViewById<TextView>(R.id.card_player_stat_label)
            value.text = stat.statValueShort
            label.text = stat.statAbbreviation
            // Both value and label are tracked, so both take the primary colour.
            statTexts.add(value)
            statTexts.add(label)
            statsContainer.addView(cell)
        }
    }

    override fun updateCardPrimaryTextColor(colorHex: Int) {
        playerName.setTextColor(colorHex)
        statTexts.forEach { it.setTextColor(colorHex) }
    }
}
