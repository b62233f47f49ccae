package com.belravel.nba.mobile.home.cards.transformations.internal

import android.util.Log

import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.sources.Source

private const val TAG = "CardsExtensions"

/**
 * Extension function that adds card into the list.
 * If the card requires data from source, source data is first extracted and inserted into the card,
 * and [Card] is added into the list only if source data is not empty.
 *
 * @param sources map of sources to fetch data from
 * @param card card to add
 * @return true if card was added into the list, false otherwise
 */
fun MutableList<Card>.addCardWithData(sources: Map<String, Source>, card: Card): Boolean {
    if (card.needsDataFromSource()) {
        val source = sources[card.parameters.sourceID] ?: return false
        val numItems = numItemsToExtract(card.cardType, card.parameters, card.resolvedPreset)
        val data = source.extractItems(numItems)
        card.data = data
        // A card asking for zero items is kept even with no data; only a card that wanted items
        // and got none is dropped.
        if (numItems > 0 && data.isEmpty()) {
            // source does not have data for this card, card is not added into the list
            return false
        }
    }
    add(card)
    return true
}

fun MutableList<Card>.insertInlineAds(iAds: AdsData.InlineAds?): MutableList<Card> {
    Log.d(TAG, "Will insert inline ads")
    // Without cards, ads or a positive frequency the list is returned unchanged; frequency must be
    // positive for the modulo below.
    if (isEmpty() || iAds == null || iAds.isEmpty() || iAds.frequency <= 0) return this

    val newList: MutableList<Card> = mutableListOf()
    // iterate through cards and insert ads from provided list in rotation
    var addIndex = 0
    var adIndex = 0
    // The first ad goes after starting_index cards, e.g. 2 puts it at position 2; a larger
    // starting_index skips it and ads start only by frequency.
    if (iAds.starting_index <= this.size) {
        (1..iAds.starting_index).forEach { index -> newList.add(this[addIndex++]) }
        val startingIndex = adIndex++ % iAds.ads.size
        newList.add(Card(iAds.ads[startingIndex], true))
        Log.d(TAG, "Inserted inline ad at position ${newList.lastIndex}")
    }
    var cardCount = 0
    while (addIndex != size) {
        // After the first ad, one ad is added every frequency cards, e.g. frequency 3 gives C C C
        // A C C C; no ad is appended after the last card.
        if ((cardCount != 0) && (cardCount % iAds.frequency == 0)) {
            val adsNumber = adIndex++ % iAds.ads.size
            newList.add(Card(iAds.ads[adsNumber], true))
            Log.d(TAG, "Inserted inline ad at position ${newList.lastIndex}")
            // restart counter
            cardCount = 0
        }
        newList.add(this[addIndex++])
        cardCount++
    }
    // The list is rebuilt in place so callers holding this reference see the ads.
    clear()
    addAll(newList)
    return this
}

/** @return true if card requires data to be fetched from source, false otherwise */
fun Card.needsDataFromSource(): Boolean {
    // Cards with an explicit path, no preset, or Views content fetch nothing from a source.
    return parameters.sourceID.isNotBlank() &&
            parameters.path.isBlank() &&
            resolvedPreset.isNotBlank() &&
            contentType != Card.ContentType.Views
}

/** @return number of items that need to be extracted from source for a card */
fun numItemsToExtract(cardType: Card.CardType, parameters: Card.Parameters, preset: String): Int = when (cardType) {
    // Single cards take one item except for presets that show several; unknown card types take
    // none.
    Card.CardType.Single ->
        when (preset) {
            "A11" -> parameters.carouselMaxLength
            "A14" -> 2
            "B11" -> 6
            else -> 1
        }

    Card.CardType.Carousel -> parameters.carouselMaxLength
    Card.CardType.Pager -> parameters.carouselMaxLength
    Card.CardType.Grid -> parameters.carouselMaxLength
    else -> 0
}
