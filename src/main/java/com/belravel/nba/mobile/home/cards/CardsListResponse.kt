/*
 * Parses a card list response node in its constructor into a style, three card lists, sources and
 * optional title bar data. Cards pass through addCardsTo, which drops any card whose card or
 * content type is Unknown. For content types that take data from a source, addCardsTo also fills
 * in a default source ID when neither path nor source ID is set. requiresDataFromSource answers
 * that question and also clears the source ID of the types it excludes.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.sources.Source

class CardsListResponse(response: Node) {

    val response = response
    val style: Style
    val mainCards = mutableListOf<Card>()
    val repetitionCards = mutableListOf<Card>()
    val footerCards = mutableListOf<Card>()
    val sources = mutableListOf<Source>()

    var dynamicTitleBarData: DynamicTitleBarData? = null

    init {
        // The Style child is fetched here and again further down, where title bar data is parsed.
        val styleNode = response.getChildWithName("Style")
        style = Style(styleNode)

        addCardsTo(
            mainCards,
            response.getChildWithName("Cards").getChildrenWithName("Card")
        )

        addCardsTo(
            repetitionCards,
            response.getChildWithName("Repetitions").getChildrenWithName("Card")
        )

        addCardsTo(
            footerCards,
            response.getChildWithName("FooterCards").getChildrenWithName("Card")
        )

        // Sources with an Unknown content type are skipped; the rest keep their document order.
        response.getChildWithName("Sources").getChildrenWithName("Source")
            .forEach { sourceNode ->
                Source(sourceNode).let { source ->
                    if (source.contentType != Card.ContentType.Unknown)
                        sources.add(source)
                }
            }

        // dynamicTitleBarData stays null unless Style has at least one of the three location type
        // children.
        response.getChildWithName("Style").apply {
            // parse titlebar data if any of these keys is present; the ones that are missing keep their default state
            if (hasChildWithName("TitleBarLeftLocationType")
                || hasChildWithName("TitleBarMidLocationType")
                || hasChildWithName("TitleBarRightLocationType")
            )
                dynamicTitleBarData = DynamicTitleBarData(this)
        }

    }

    /**
     * Cards are appended in document order. For example, a card with an empty path, an empty
     * source ID and a content type outside the excluded list gets
     * Source.keyForContentType(contentType) as its source ID.
     */
    private fun addCardsTo(destination: MutableList<Card>, source: List<Node>) {
        source.forEach { cardNode ->
            Card(cardNode).let { card ->
                if (card.cardType != Card.CardType.Unknown && card.contentType != Card.ContentType.Unknown) {
                    // This call is made for every kept card, so excluded types have their source
                    // ID cleared here even though the card is still added.
                    if (requiresDataFromSource(card)) {
                        if (card.parameters.path.isEmpty() && card.parameters.sourceID.isEmpty()) {
                            card.parameters.sourceID =
                                Source.keyForContentType(card.contentType)
                        }
                    }
                    destination.add(card)
                }
            }
        }
    }

    /*
    * Content types that don't take their data from a source; their source ID is cleared.
     */
    private fun requiresDataFromSource(card: Card): Boolean {
        return when (card.contentType) {
            // The content types listed here are the ones that return false; every other type
            // returns true.
            Card.ContentType.Countdown,
            Card.ContentType.AutoRefreshToggle,
            Card.ContentType.ArticleTextPicker,
            Card.ContentType.AppVersion,
            Card.ContentType.HTML,
            Card.ContentType.Storyteller -> {
                // The source ID is overwritten on the card itself, so an ID set in the XML is
                // discarded for these types.
                card.parameters.sourceID = ""
                false
            }
            else -> true
        }
    }
}
