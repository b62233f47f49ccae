/*
 * Tests CardTransformer.transform on card lists built from XML strings and compares the order of
 * the cards' analytics ids. card builds a main card with a given type, source id and inline
 * position. response parses the list into a CardsListResponse and gives the source "Main"
 * mainItems placeholder entries and every other source repeatItems entries. The first test covers
 * inline positions, gaps filled by repetition cards and the footer coming last. The second gives
 * Main fewer items than cards to check that the extra card is dropped.
 */
package com.belravel.nba.mobile.home.cards.transformations;

import static org.junit.Assert.assertEquals;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.CardsListResponse;
import com.belravel.nba.mobile.home.sources.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the card list rests on: main cards at their inline positions with repetition blocks
 * filling the gaps, footer cards last, and a card whose source has nothing for it left out.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTransformerTest {

    private static String card(String id, String type, String source, int position) {
        // Every card built here has content type Media and one preset B1; only the id, type,
        // source and position vary.
        return "<Card Type=\"" + type + "\" ContentType=\"Media\" InlinePosition=\"" + position + "\"><AnalyticsID>" + id
                + "</AnalyticsID><Parameters><SourceID>" + source + "</SourceID></Parameters>"
                + "<Style><Presets><Preset>B1</Preset></Presets></Style></Card>";
    }

    private static List<String> ids(List<Card> cards) {
        List<String> ids = new ArrayList<>();
        for (Card c : cards) ids.add(c.analyticsId);
        return ids;
    }

    /**
     * Items are added to the parsed sources' data lists, so transform sees sources already loaded
     * with that many entries.
     */
    private static CardsListResponse response(String xml, int mainItems, int repeatItems) {
        CardsListResponse response = new CardsListResponse(NodeFactory.nodeFromString(xml));
        for (Source source : response.getSources()) {
            // Only the id "Main" gets mainItems; every other source gets repeatItems.
            int n = source.getId().equals("Main") ? mainItems : repeatItems;
            for (int i = 0; i < n; i++) source.getData().add("item" + i);
        }
        return response;
    }

    @Test
    public void placesMainCardsAtTheirPositionsAndFillsGapsWithRepetitions() {
        // Cards "top" and "third" sit at positions 0 and 3 on Main, the one repetition card draws
        // from Feed, and the footer also uses Main.
        String xml = "<CardList><Cards>" + card("top", "Single", "Main", 0) + card("third", "Single", "Main", 3) + "</Cards>"
                + "<Repetitions><Card Type=\"Single\" ContentType=\"Media\"><AnalyticsID>rep</AnalyticsID>"
                + "<Parameters><SourceID>Feed</SourceID><Cluster>2</Cluster></Parameters>"
                + "<Style><Presets><Preset>B1</Preset></Presets></Style></Card></Repetitions>"
                + "<FooterCards>" + card("footer", "Single", "Main", 0) + "</FooterCards>"
                + "<Sources><Source ContentType=\"Media\"><ID>Main</ID><Parameters><Path>/m</Path></Parameters></Source>"
                + "<Source ContentType=\"Media\"><ID>Feed</ID><Parameters><Path>/f</Path></Parameters></Source></Sources></CardList>";

        // Main and Feed each get three items.
        List<Card> cards = new CardTransformer().transform(response(xml, 3, 3), null, true);

        // top at 0, two repetitions fill 1-2, third at 3, the last feed item repeats after it, footer last
        assertEquals(List.of("top", "rep", "rep", "third", "rep", "footer"), ids(cards));
    }

    @Test
    public void leavesOutACardWhoseSourceHasNothingForIt() {
        // Three main cards at positions 0 to 2 all take items from Main.
        String xml = "<CardList><Cards>" + card("one", "Single", "Main", 0) + card("two", "Single", "Main", 1)
                + card("three", "Single", "Main", 2) + "</Cards>"
                + "<Sources><Source ContentType=\"Media\"><ID>Main</ID><Parameters><Path>/m</Path></Parameters></Source></Sources></CardList>";

        // Main gets only two items, so the third card has nothing to show. repeatItems is 0, but
        // there is no other source here anyway.
        List<Card> cards = new CardTransformer().transform(response(xml, 2, 0), null, true);

        assertEquals(List.of("one", "two"), ids(cards));
    }
}
