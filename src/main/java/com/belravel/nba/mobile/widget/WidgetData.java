/*
 * Parses the single-game widget's XML into one object. The State text becomes a State enum and
 * UpdatePeriod a long, while the Game, ScoreBar and Media children each become their nested holder
 * only when present. GameData reads both teams and the schedule text, MediaData collects its
 * Headline entries, and State.fromString accepts either full names or single letters.
 */
package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.data.ScoreBar;
import com.belravel.nba.mobile.home.data.Team;

import java.util.ArrayList;

/**
 * Data of the single-game widget (LOADING_PATH_WIDGET): the state, the game (NHL/AHL layout),
 * the score bar (other apps), the offseason media headlines and the refresh period.
 */
public class WidgetData {

    public enum State {
        PREVIEW,
        GAME,
        FINAL,
        OFFSEASON,
        NONE;

        /** Maps the server's state name or its first letter; anything else is NONE. */
        public static State fromString(String state) {
            if (state == null || state.isEmpty()) {
                return NONE;
            }
            // Only the first letter is checked, case-insensitively, so "Pre", "preview" and "p"
            // all give PREVIEW, while any text starting with C maps to GAME and any starting with
            // R maps to FINAL.
            switch (Character.toUpperCase(state.charAt(0))) {
                case 'P':
                    return PREVIEW;
                case 'G':
                case 'C':
                    return GAME;
                case 'F':
                case 'R':
                    return FINAL;
                case 'O':
                    return OFFSEASON;
                default:
                    return NONE;
            }
        }
    }

    public State state;
    public long updatePeriod;
    public GameData gameData;
    public ScoreBar scoreData;
    public MediaData mediaData;

    public WidgetData(Node node) {
        state = State.fromString(node.getTextForChild("State"));
        // Passes 0 as the fallback for UpdatePeriod, so 0 is what the field holds when the server
        // sends no usable period.
        updatePeriod = node.getLongChildWithName("UpdatePeriod", 0);
        // Each optional child is tested first; a missing one leaves gameData, scoreData or
        // mediaData null, so readers must null-check these fields.
        if (node.hasChildWithName("Game")) {
            gameData = new GameData(node.getChildWithName("Game"));
        }
        if (node.hasChildWithName("ScoreBar")) {
            scoreData = new ScoreBar(node.getChildWithName("ScoreBar"));
        }
        if (node.hasChildWithName("Media")) {
            mediaData = new MediaData(node.getChildWithName("Media"));
        }
    }

    public static class GameData {
        public Team homeTeam;
        public Team awayTeam;
        public String date;
        public String time;
        public boolean isTBA;
        public String tBAText;
        public String state1;

        public GameData(Node node) {
            homeTeam = new Team(node.getChildWithName("HomeTeam"));
            awayTeam = new Team(node.getChildWithName("AwayTeam"));
            date = node.getTextForChild("Date");
            time = node.getTextForChild("Time");
            isTBA = node.getBooleanChildWithName("IsTBA");
            tBAText = node.getTextForChild("TBAText");
            // An empty TBAText on a TBA game becomes the literal TBA, so IsTBA true with TBAText
            // "" shows "TBA". A game that is not TBA keeps its text as read.
            if (isTBA && tBAText.isEmpty()) {
                tBAText = "TBA";
            }
            state1 = node.getTextForChild("State1");
        }
    }

    public static class MediaData {
        public String headline;
        public String description;
        public ArrayList<Headline> headlines = new ArrayList<>();

        public MediaData(Node node) {
            headline = node.getTextForChild("Headline");
            description = node.getTextForChild("Description");
            // Headline entries sit under a Headlines wrapper child, and each Headline node becomes
            // one Headline in document order.
            for (Node h : node.getChildWithName("Headlines").getChildrenWithName("Headline")) {
                headlines.add(new Headline(h));
            }
        }
    }

    public static class Headline {
        public String headline;
        public String description;
        public String triCode;

        public Headline(Node node) {
            // The headline text comes from the Title child, not a Headline child, and the team
            // code comes from the TriCode attribute.
            headline = node.getTextForChild("Title");
            description = node.getTextForChild("Description");
            triCode = node.getAttributeWithName("TriCode");
        }
    }
}
