/*
 * Turns a parsed card-list response into the flat card list. Main cards are keyed by position in a
 * LinkedTreeMap and drained in position order, and a RepetitionGenerator fills the gaps before,
 * between and after them. Each card is attached to its source's data via addCardWithData, looked
 * up by source id. Footers and, in legacy mode, inline ads are added only after the repetitions
 * have run.
 */
package com.belravel.nba.mobile.home.cards.transformations

import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardsListResponse
import com.belravel.nba.mobile.home.cards.transformations.internal.LinkedTreeMap
import com.belravel.nba.mobile.home.cards.transformations.internal.RepetitionGenerator
import com.belravel.nba.mobile.home.cards.transformations.internal.addCardWithData
import com.belravel.nba.mobile.home.cards.transformations.internal.insertInlineAds

/**
 * Builds the list of cards a card list shows from its parsed response and loaded sources:
 * main cards at their inline positions, the gaps between them filled with blocks of repetition
 * cards, footer cards last, then (legacy mode) the inline ads from the ad service.
 */
class CardTransformer {

    /**
     * The loop relies on each turn adding cards or removing main positions; the fallback branch
     * guarantees progress when no repetition fits.
     */
    fun transform(response: CardsListResponse, inlineAds: AdsData.InlineAds?, legacyInlineAds: Boolean): List<Card> {
        // Sources are looked up by id; if two share an id, associateBy keeps the last one.
        val sources = response.sources.associateBy { it.id }
        val cards = ArrayList<Card>()

        val mainCards = LinkedTreeMap(response.mainCards)
        val repetitions = RepetitionGenerator(response.repetitionCards, sources)

        while (mainCards.isNotEmpty()) {
            // The current size is the index the next added card will take, so it is compared with
            // the main cards' positions.
            val index = cards.size
            if (mainCards.containsCardsAtOrBelowIndex(index)) {
                // main cards whose position has been reached go in, in position order
                mainCards.floorEntries(index).forEach { (position, positionCards) ->
                    positionCards.forEach { cards.addCardWithData(sources, it) }
                    // Removing each drained position is what eventually empties mainCards and ends
                    // the loop.
                    mainCards.removeCardsAtIndex(position)
                }
            } else {
                // fill the gap up to the next main card with repetitions, if any can still be made
                val next = mainCards.ceilingKey(index) ?: break
                // With no repetitions left, or a return of 0 for the room next - index, the main
                // cards due by next are placed early. Example: size 3, next main at 6; if no block
                // fits in 3 places, the card for 6 goes in at 3. Without this the loop would
                // repeat forever.
                if (repetitions.isEmpty() || repetitions.addNextEligibleRepetitionBlock(cards, next - index) == 0) {
                    mainCards.floorEntries(next).forEach { (position, positionCards) ->
                        positionCards.forEach { cards.addCardWithData(sources, it) }
                        mainCards.removeCardsAtIndex(position)
                    }
                }
            }
        }
        // after the last main card the repetitions run until their sources or repetitions end
        while (repetitions.isNotEmpty() && cards.size < MAX_REPEATED_LIST_SIZE) {
            // A return of 0 ends the tail fill even below the cap.
            if (repetitions.addNextEligibleRepetitionBlock(cards, MAX_REPEATED_LIST_SIZE - cards.size) == 0) break
        }

        // Footers always follow every main and repeated card, whatever their sources hold.
        response.footerCards.forEach { cards.addCardWithData(sources, it) }

        if (legacyInlineAds) {
            // Inline ads are inserted after the footers, so they go into the finished list.
            cards.insertInlineAds(inlineAds)
        }
        return cards
    }

    companion object {
        /** Repetitions of a persistent source never run out; the list stops growing here. */
        private const val MAX_REPEATED_LIST_SIZE = 100
    }
}
