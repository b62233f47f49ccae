package com.belravel.nba.mobile.home.cards.transformations.internal

import com.belravel.nba.mobile.home.cards.Card

import java.util.TreeMap

/**
 * Map that stores Self card items and its used internally to fill
 * Spot card repetitions with Self card items needed.
 *
 * Use TreeMap under the hood
 */
internal class LinkedTreeMap(mainCards: List<Card>) {

    private val map: TreeMap<Int, MutableList<Card>> = TreeMap()

    /**
     * Initialize treemap using provided list of Main cards.
     * Each card's [inline position][Card.inlinePosition] is used as a key,
     * and card is added to the map with that key.
     */
    init {
        mainCards.forEach { card ->
            val key = card.inlinePosition
            // Cards sharing an inline position are kept together in insertion order.
            map.getOrPut(key) { mutableListOf() }.add(card)
        }
    }

    /**
     * @return true if map contains cards that have [inline position][Card.inlinePosition] <= index,
     * false otherwise
     */
    fun containsCardsAtOrBelowIndex(index: Int): Boolean = this.floorKey(index) != null

    fun isNotEmpty(): Boolean = !isEmpty()

    /**
     * Keys may remain with empty lists, so emptiness checks the lists rather than the keys.
     */
    fun isEmpty(): Boolean {
        //It is possible that map.iterator() iterates through empty lists
        return map.entries.none { !it.value.isEmpty() }
    }

    /**
     * Returns every entry with key at or below index, in ascending key order.
     */
    fun floorEntries(index: Int): MutableList<Pair<Int, List<Card>>> {
        return map.entries.flatMap {
          if (it.key <= index) listOf(Pair(it.key, it.value))
          else listOf()
        }.toMutableList()
    }
    fun ceilingKey(index: Int): Int? {
        // An exact key with cards wins; otherwise the nearest higher key is returned even if its
        // list is empty.
        return if (map[index]?.firstOrNull() != null) index
        else map.ceilingKey(index)
    }

    fun floorKey(index: Int): Int? {
        return if (map[index]?.firstOrNull() != null) index
        else map.floorKey(index)
    }

    fun removeCardsAtIndex(index: Int) {
        map.remove(index)
    }

}
