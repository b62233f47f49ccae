/*
 * One action, removing the card at an adapter position, offered by a list to its holders.
 */
package com.belravel.nba.mobile.home.recycler

/**
 * Actions a card holder may take on the list that shows it.
 */
interface CardsActionProvider {
    fun removeCardAtPosition(position: Int)
}
