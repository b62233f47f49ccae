package com.belravel.nba.mobile.home.cards.transformations.internal

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.sources.Source

import kotlin.math.min

/**
 * Generates Self cards needed for Spot card repetitions using Self card sources.
 * Stores provided [repetitionCards] list, keeps track of the Spot card that generated the last block
 * of items, and which Spot cards can still generate cards.
 *
 */
class RepetitionGenerator(
    repetitionCards: List<Card>,
    private val sources: Map<String, Source>
) {

    // List that contains only repetition cards that can fetch data from source
    private val repetitionCards: MutableList<Card> = repetitionCards.toMutableList()

    // Index of repetitionCards list, represents card that generated the last block of data to merge
    private var repCardIdx: Int = -1

    /**
     * Takes next eligible Spot card from [repetitionCards] list, generates new [Card]s,
     * injects data into them and adds them into a [cardsList] for a Spot card cluster value.
     *
     * If no eligible Spot card exists in [repetitionCards],
     * no cards will be generated and appended to [cardsList].
     *
     * If eligible Spot card exists in [repetitionCards] list, cards will be generated and appended
     * to the [cardsList] until one of three limits is hit:
     * - [cluster] param, which Spot card cluster value that determines number of items generated,
     * - [limit] which is calculated by the spec and passed in,
     * - size of the source that Spot card uses to fetch cards.
     *
     * If Spot card repetitions value is reached, Spot card is removed from [repetitionCards] list.
     *
     * @param cardsList list where new cards should be appended into
     * @param limit generate eligible Repetition cards until size of list is [limit] or lower
     * @return number of cards generated and appended to the list
     *
     */
    fun addNextEligibleRepetitionBlock(cardsList: MutableList<Card>, limit: Int): Int {
        var card: Card? = null
        var cluster = 0
        // find a card only if list is not empty
        while (repetitionCards.isNotEmpty()) {
            // Moves round-robin to the next card; the index is reset to 0 when removals leave it
            // past the end.
            repCardIdx = if (repCardIdx >= repetitionCards.size) 0 else (repCardIdx + 1) % repetitionCards.size
            card = repetitionCards[repCardIdx]
            val source = sources[card.parameters.sourceID]
            // The block size is the smallest of the card's cluster, the limit and the source size,
            // e.g. cluster 4, limit 3, 10 items gives 3.
            cluster = min(card.parameters.cluster, min(limit, source?.data?.size ?: 0))
            // card needs repetitions left, a non-zero cluster and source data
            if (card.hasRepetitionsRemaining() && card.parameters.cluster != 0 && (source?.data?.size ?: 0) != 0) {
                break
            }
            // remove card from the list, ok to modify list while looping through it
            repetitionCards.remove(card)
            // set card to null and try again
            card = null
        }
        // null only if repetitionCards is empty
        if (card != null && cluster >= 1) {
            (1..cluster).forEach { _ ->
                val newCard = card.newRepeatCard()
                // Cards whose source yields no data are not added, so fewer than cluster cards may
                // be appended.
                cardsList.addCardWithData(sources, newCard)
            }
        }
        // Returns the planned block size, which may exceed the cards actually added, or 0 when no
        // card is eligible.
        return cluster
    }

    fun isEmpty(): Boolean = repetitionCards.isEmpty()

    fun isNotEmpty(): Boolean = repetitionCards.isNotEmpty()
}
