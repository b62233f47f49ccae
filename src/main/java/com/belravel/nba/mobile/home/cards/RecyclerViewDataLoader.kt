/*
 * The F16 and F17 player holders call this from bind with their adapterPosition when no player
 * item is present.
 */
package com.belravel.nba.mobile.home.cards

/**
 * Loads the data of a card whose holder finds it empty on bind; the holder's card list refreshes
 * the card at [atIndex] once the data is there.
 */
interface RecyclerViewDataLoader {
    fun loadDataFor(shadowCard: ShadowCard, atIndex: Int)
}
