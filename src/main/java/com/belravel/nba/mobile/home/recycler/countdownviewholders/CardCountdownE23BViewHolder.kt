/*
 * Extends the E23 countdown holder by starting its countdown from the card's game stats item. All
 * other binding comes from the superclass.
 */
package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.view.View
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard

/**
 * Game box countdown E23B: the E23 countdown, counting down to the start of the card's game
 * (the box score's game time) when the card's data holds one.
 */
class CardCountdownE23BViewHolder(itemView: View) : CardCountdownE23ViewHolder(itemView) {

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Runs after super.bind, and only when the game stats item and its date time are non-null;
        // otherwise the card keeps whatever the superclass bound.
        Card.getGameStatsItem(card)?.mGameDateTime?.let { startCountdown(it, card) }
    }
}
