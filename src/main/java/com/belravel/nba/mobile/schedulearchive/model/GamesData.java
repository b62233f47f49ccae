/*
 * Builds the schedule model from a parsed XML node tree: the home team, one flat list of games
 * taken from every GameSection, and the season filters. All parsing happens eagerly in the
 * constructors. Game has a second constructor that wraps an ad, so ads and games can share one
 * list that the adapter walks, with isInlineAd telling them apart. The archive fragment fills its
 * spinner from the first filter's items and sends the chosen item's id as the year parameter.
 */
package com.belravel.nba.mobile.schedulearchive.model;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

public class GamesData {

    // Games
    public List<Game> gamesList;

    // Filters
    public List<Filter> filtersList;

    // Home Team
    public Team homeTeam;

    /**
     * Team is read without a presence check, while GameSection and Filters are checked with
     * hasChildWithName, so their lists stay empty when those children are absent.
     */
    public GamesData(Node node) {
        homeTeam = new Team();
        gamesList = new ArrayList<>();
        filtersList = new ArrayList<>();

        Node team = node.getChildWithName("Team");
        homeTeam.triCode = team.getAttributeWithName("TriCode");
        homeTeam.fullName = team.getAttributeWithName("FullName");
        homeTeam.name = team.getAttributeWithName("Name");
        homeTeam.city = team.getAttributeWithName("City");
        homeTeam.record = team.getAttributeWithName("Record");

        // Games from all sections are joined in document order; section boundaries are not kept.
        if (node.hasChildWithName("GameSection")) {
            List<Node> gameSections = node.getChildrenWithName("GameSection");
            for (Node gameSection : gameSections) {
                List<Node> gameNodes = gameSection.getChildrenWithName("Game");
                for (Node gameNode : gameNodes) {
                    Game game = new Game(gameNode);
                    gamesList.add(game);
                }
            }
        }

        if (node.hasChildWithName("Filters")) {
            List<Node> filters = node.getChildrenWithName("Filters");
            // Each Filters node yields exactly one Filter, built from the Filter child that
            // getChildWithName returns.
            for (Node filterNode : filters) {
                Node filter = filterNode.getChildWithName("Filter");
                Filter filterList = new Filter();
                filterList.name = filter.getAttributeWithName("Name");
                filterList.queryParameter = filter.getAttributeWithName("QueryParameter");
                // Created before the check so a filter without FilterItems gets an empty list,
                // never null.
                List<FilterItem> filterItemsList = new ArrayList<>();
                if (filter.hasChildWithName("FilterItems")) {
                    Node filterItemsNode = filter.getChildWithName("FilterItems");
                    List<Node> filterItems = filterItemsNode.getChildrenWithName("Items");
                    for (Node filterItemNode : filterItems) {
                        String filterItemId = filterItemNode.getAttributeWithName("Id");
                        String filterItemName = filterItemNode.getAttributeWithName("Name");
                        filterItemsList.add(new FilterItem(filterItemId, filterItemName));
                    }
                }
                filterList.filterItemsList = filterItemsList;
                filtersList.add(filterList);
            }
        }
    }

    /**
     * Plain holder used both for the home team and for each game's opponent.
     */
    public static class Team {
        public String triCode;
        public String fullName;
        public String name;
        public String city;
        public String record;
    }

    /**
     * Holds either a parsed game or an inline ad, never both.
     */
    public static class Game {

        public Team opponentTeam;

        public String id;
        public String buttonTitle;
        public String buttonYCURL;
        public String date;
        public String time;
        public String timestamp;
        public String clock;
        public String down;
        public String wlt;
        public String result;

        public String homeScore;
        public String awayScore;

        public String quarterShorthand;
        public String label;
        public String week;
        public String gameState;
        public String type;
        public String venue;
        public String tv;

        public boolean home;
        public boolean isTBA;

        public AdsData.Ad ad;

        /**
         * Unlike the optional sections in GamesData, the Opponent, Date and Buttons children are
         * read here without a hasChildWithName check.
         */
        public Game(Node node) {
            id = node.getAttributeWithName("Id");
            week = node.getAttributeWithName("Week");
            label = node.getAttributeWithName("Label");
            type = node.getAttributeWithName("Type");
            home = node.getBooleanAttributeWithName("Home");
            venue = node.getAttributeWithName("Venue");
            wlt = node.getAttributeWithName("WLT");
            result = node.getAttributeWithName("Result");

            gameState = node.getAttributeWithName("GameState");

            awayScore = node.getAttributeWithName("AwayScore");
            homeScore = node.getAttributeWithName("HomeScore");

            down = node.getAttributeWithName("Down");

            quarterShorthand = node.getAttributeWithName("QuarterShorthand");
            clock = node.getAttributeWithName("Clock");

            tv = node.getAttributeWithName("TV");

            Node opponentNode = node.getChildWithName("Opponent");
            opponentTeam = new Team();
            opponentTeam.triCode = opponentNode.getAttributeWithName("TriCode");
            opponentTeam.fullName = opponentNode.getAttributeWithName("FullName");
            opponentTeam.name = opponentNode.getAttributeWithName("Name");
            opponentTeam.city = opponentNode.getAttributeWithName("City");
            opponentTeam.record = opponentNode.getAttributeWithName("Record");


            date = node.getChildWithName("Date").getAttributeWithName("Text");
            time = node.getChildWithName("Date").getAttributeWithName("Time");
            timestamp = node.getChildWithName("Date").getAttributeWithName("Timestamp");
            isTBA = node.getChildWithName("Date").getBooleanAttributeWithName("IsTba");
            // Also accept the "IsTBA" spelling of the attribute
            isTBA = isTBA || node.getChildWithName("Date").getBooleanAttributeWithName("IsTBA");

            // Only the Button returned for that name is read; its title and URL come from child
            // element text, not attributes.
            Node buttons = node.getChildWithName("Buttons");
            Node button = buttons.getChildWithName("Button");
            buttonTitle = button.getTextForChild("Title");
            buttonYCURL = button.getTextForChild("URL");

            // A null ad marks this as a real game for isInlineAd.
            ad = null;
        }

        /**
         * Every game field stays null or false here, so readers must check isInlineAd before using
         * them.
         */
        public Game(AdsData.Ad ad) {
            this.ad = ad;
        }

        public boolean isInlineAd() {
            return ad != null;
        }
    }

    public static class Filter {
        public String name;
        public String queryParameter;
        public List<FilterItem> filterItemsList;
    }

    /**
     * Package-private constructor, so items are only created by the parser above; id is the value
     * sent as the year parameter and name is the spinner label.
     */
    public static class FilterItem {
        public String id;
        public String name;

        FilterItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
