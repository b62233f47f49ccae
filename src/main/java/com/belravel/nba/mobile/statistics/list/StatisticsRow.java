/*
 * Wraps one list entry as exactly one of a team, a player or a section heading. Each constructor
 * sets its matching field and the type, leaving the other two fields null, and the adapter reads
 * type before touching any of them. None of the constructors sets listener.
 */
package com.belravel.nba.mobile.statistics.list;

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.data.StatisticsTeam;

public class StatisticsRow {
    public enum Type {
        Team,
        PlayerHeader,
        Player,
    }
    public interface RosterTeamRowListener {
        public void onDepthChartButtonClicked();
        public void onInjuryReportButtonClicked();
    }

    public Type type;
    public StatisticsTeam team;
    public StatisticsPlayer player;
    public StatisticsSection section;
    public RosterTeamRowListener listener;
    public StatisticsRow(StatisticsTeam team) {
        this.team = team;
        this.type = Type.Team;
    }

    public StatisticsRow(StatisticsPlayer player) {
        this.player = player;
        this.type = Type.Player;
    }

    public StatisticsRow(StatisticsSection section) {
        this.section = section;
        this.type = Type.PlayerHeader;
    }

}
