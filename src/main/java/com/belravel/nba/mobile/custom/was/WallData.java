/*
 * Parses the wall node into public fields in one constructor: the game state letter, assist totals
 * from child text, the player's game line from the Game element's attributes, and the season's
 * stats from StatsSection. The assist count is kept both as text for display and as an int.
 */
package com.belravel.nba.mobile.custom.was;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;

/**
 * The assist wall (LOADING_PATH_WALL): the game's state, assist totals and the player's line for
 * the game, and the season's games, e.g. {@code <Wall State="C"><Away/><Home/><Total/><Game Minutes=".."
 * Assists=".." Opponent=".." Info=".."/><StatsSection>..PlayerGameStats..</StatsSection></Wall>}.
 */
public class WallData {

    /**
     * Chosen from the first letter of the State attribute.
     */
    public enum GameState {
        PREVIEW,
        CURRENT,
        FINAL;

        /** "P" preview, "F" final; anything else is a game in progress. */
        public static GameState fromString(String state) {
            // Only the first character matters and the match is case-sensitive; e.g. "Pre" gives
            // PREVIEW, "Final" gives FINAL, and "C" or "p" gives CURRENT.
            if (state.startsWith("P")) return PREVIEW;
            if (state.startsWith("F")) return FINAL;
            return CURRENT;
        }
    }

    public GameState state;
    public String away;
    public String home;
    public String total;
    public String game_minutes;
    public String game_assists;
    public int game_assists_int;
    public String game_opponent;
    public String game_info;
    public RecentGameStats gameStats;

    public WallData(Node node) {
        state = GameState.fromString(node.getAttributeWithName("State"));
        // Totals are kept as the children's raw text.
        away = node.getTextForChild("Away");
        home = node.getTextForChild("Home");
        total = node.getTextForChild("Total");
        // The Game element holds the player's line as attributes.
        Node game = node.getChildWithName("Game");
        game_minutes = game.getAttributeWithName("Minutes");
        game_assists = game.getAttributeWithName("Assists");
        // The same Assists attribute as an int, with 0 passed as the default.
        game_assists_int = game.getIntAttributeWithName("Assists", 0);
        game_opponent = game.getAttributeWithName("Opponent");
        game_info = game.getAttributeWithName("Info");
        // Season games come from the StatsSection child.
        gameStats = new RecentGameStats(node.getChildWithName("StatsSection"));
    }
}
