/*
 * Opens the player screen for one player's season stats when clicked. Being a (View) -> Unit, it
 * can be set where a click lambda is expected; it ignores the clicked view and starts the activity
 * from the holder's context.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.statistics.player.data.PlayerSeasonStats

/**
 * Click on a player's row or stat cell of a stats table card: opens that player's screen.
 */
class PlayerStatsClickHandler(
    private val playerStats: PlayerSeasonStats,
    private val holder: BaseViewHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        holder.context.startActivity(PlayerActivity.getIntent(holder.context, playerStats.id))
    }
}
