/*
 * Parses a ScheduleList card node into two lists. The upcoming games are the list itself; the last
 * games go in lastNGames. Both share one Team parsed from the node.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.schedule.data.Team;

import java.util.ArrayList;

/**
 * Data of a ScheduleList card: the upcoming games (Games/Game) and the last games played
 * (LastNGames/Game). Games without a Team child get the list's Team.
 */
public class ScheduleGameList extends ArrayList<ScheduleGame> {

    public final ArrayList<ScheduleGame> lastNGames = new ArrayList<>();

    public ScheduleGameList(Node node) {
        // Parsed once, so every game without a team holds this same Team instance.
        Team team = new Team(node.getChildWithName("Team"));
        for (Node n : node.getChildWithName("Games").getChildrenWithName("Game")) {
            add(withTeam(new ScheduleGame(n), team));
        }
        for (Node n : node.getChildWithName("LastNGames").getChildrenWithName("Game")) {
            lastNGames.add(withTeam(new ScheduleGame(n), team));
        }
    }

    /**
     * Mutates the game in place; a game that already has a team keeps it.
     */
    private static ScheduleGame withTeam(ScheduleGame game, Team team) {
        if (game.team == null) {
            game.team = team;
        }
        return game;
    }
}
