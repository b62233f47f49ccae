/*
 * Builds one game's box-score grid from an XML node: the State, HasOT and Title attributes are
 * read, and each ScorePeriod child becomes a BoxScoreBoxPeriod keyed by its column. The team
 * labels and replay settings come from the caller, not the node. Callers then read a cell with
 * getScore(column, team) and the row label with getTeamName or getTeamTricode.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoxScoreBoxData implements Serializable{
	private static final long serialVersionUID = 4851125019283494177L;

    public enum Sport {
        BASEBALL,
        FOOTBALL,
        BASKETBALL;
        /**
         * Matching is by substring and Baseball is tested first, so "College Basketball" gives
         * BASKETBALL and any text naming neither sport falls through to FOOTBALL; a null argument
         * throws NullPointerException.
         */
        public static Sport fromString(String s) {
            if (s.contains("Baseball")) {
                return Sport.BASEBALL;
            }

            if (s.contains("Basketball")) {
                return Sport.BASKETBALL;
            }

            return Sport.FOOTBALL;
        }
    }
    public String state;
    public boolean hasReplays;
    public int numReplays;
    public boolean hasOT;
    public String title;
    public boolean hasSuperGoals;
    public Map<BoxScoreBoxPeriod.Column, BoxScoreBoxPeriod> periods;
    private static final String NODE_PER = "ScorePeriod";
    private static final String ATTR_STATE = "State";
    private static final String ATTR_OT = "HasOT";
    private static final String ATTR_TITLE = "Title";

    public BoxScoreData.BoxState box_state;

    public String homeTeam, awayTeam,homeTricode,awayTricode;
    /**
     * Shorter form for callers without replays: it passes hasReplays false and numReplays 0 to the
     * full constructor.
     */
    public BoxScoreBoxData(Node node, String home_abbr, String away_abbr, BoxScoreData.BoxState box_state, String homeTeam, String awayTeam){
        this(node,home_abbr , away_abbr, false, 0, box_state, homeTeam, awayTeam);
    }
    public BoxScoreBoxData(Node node, String home_abbr, String away_abbr, boolean hasReplays, int numReplays, BoxScoreData.BoxState box_state, String homeTeam, String awayTeam){
    	
        // The home_abbr and away_abbr arguments go to homeTeam and awayTeam, while the homeTeam
        // and awayTeam arguments go to the tricode fields; getTeamName and getTeamTricode return
        // exactly these.
        this.homeTeam = home_abbr;
        this.awayTeam = away_abbr;
        this.hasReplays = hasReplays;
        this.numReplays = numReplays;
        this.homeTricode = homeTeam;
        this.awayTricode = awayTeam;
        this.box_state = box_state;

    	this.state = node.getAttributeWithName(ATTR_STATE);
        this.hasOT = node.getBooleanAttributeWithName(ATTR_OT);
        this.title = node.getAttributeWithName(ATTR_TITLE);

        // LinkedHashMap keeps the periods in document order. If two ScorePeriod nodes share a
        // column, the later one replaces the earlier value but keeps the earlier position.
        this.periods = new LinkedHashMap<BoxScoreBoxPeriod.Column, BoxScoreBoxPeriod>();
        for(final Node scoreNode : node.getChildrenWithName(NODE_PER)){
            BoxScoreBoxPeriod period = new BoxScoreBoxPeriod(scoreNode);
            // The flag is only ever set true here, so one period with super goals marks the whole
            // box.
            if (period.hasSuperGoals) {
                hasSuperGoals = true;
            }
            this.periods.put(period.column, period);
        }

    }

    /**
     * The column must be present in periods: for an absent column get returns null and reading
     * home or away throws NullPointerException.
     */
    public String getScore(BoxScoreBoxPeriod.Column column, BoxScoreBoxData.Team team) {
    	switch (team) {
			case HOME:
			return this.periods.get(column).home;
			case AWAY:
			return this.periods.get(column).away;
			default:
			return this.periods.get(column).home;
    	}
    }
   
    public String getTeamName(BoxScoreBoxData.Team team) {
    	switch (team) {
    		case HOME:
    			return homeTeam;
    		case AWAY:
    			return awayTeam;
    		default:
    			return homeTeam;
    	}
    }
    public String getTeamTricode(BoxScoreBoxData.Team team) {
    	switch (team) {
    		case HOME:
    			return homeTricode;
    		case AWAY:
    			return awayTricode;
    		default:
    			return homeTricode;
    	}
    }
    public enum Team{
		HOME,
		AWAY
	}
}
