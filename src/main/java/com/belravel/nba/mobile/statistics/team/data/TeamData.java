/*
 * Turns one parsed XML team response into a serializable record that holds everything the team
 * page shows. The constructor reads each part of the response in turn: basic text, division and
 * conference, headed stat sections, overview stats, last games, leaders and leader categories,
 * league comparison sections, shooting averages and page buttons. Each part goes into a public
 * field that callers read directly. The nested types hold one headed stat group, the team's
 * shooting averages beside the league's, and one page button.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.util.LeaderCategory;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Data retrieved from the server required to create the team page
 */
public class TeamData implements Serializable{

	private static final long serialVersionUID = -8763344510882226673L;
	/**
	 * Element names for the basic text children and stat parts. The constructor also uses other
	 * element names as literals.
	 */
	private static final String NODE_NAME = "Name", NODE_DESC="Description", NODE_TRI = "TriCode", NODE_STATS = "StatBoxes", NODE_NV = "NamedValue", NODE_RANK = "Rank";
	
	public String name, description, tricode;
    public String id;
	public Division division;
	public Conference conference;
	/**
	 * One entry per "Section" child, in document order. Each entry also carries that section's
	 * Heading attribute.
	 */
	public ArrayList<NamedValueStatArray> stats;
	public ArrayList<NamedValueStat> overviewStats;
	public ArrayList<ScheduleGame> lastGames;
	public String  lastGamesHeading,  lastGamesDetail, leaderHeading;
	public ArrayList<TeamLeaderData> teamLeaders;
	public ArrayList<LeaderGraphStatValue> leaders;
    public ArrayList<TeamData.TeamButton> teamButtons;
    public LeagueAvgShootingComparion leagueAvgShootingComparion;
	
    public List<BoxScoreStatList>  statsSections;
    public ArrayList<LeaderCategory> categories;


    /**
     * A list of stats that also remembers the heading of the section it came from.
     */
    public static class NamedValueStatArray extends ArrayList<NamedValueStat> {

        private static final long serialVersionUID = -1390250113033803482L;
        public String header;

    }

    public static class LeagueAvgShootingComparion implements Serializable{

        /**
         * Each value is the attribute's raw string, not parsed as a number, so formatting is left
         * to whoever displays it.
         */
        public String teamFGAvg, leagueFGAvg, teamFTAvg, leagueFTAvg, team3PAvg, league3PAvg;

        public LeagueAvgShootingComparion(Node node){
            teamFGAvg = node.getAttributeWithName("TeamFGAvg");
            leagueFGAvg = node.getAttributeWithName("LeagueFGAvg");

            teamFTAvg = node.getAttributeWithName("TeamFTAvg");
            leagueFTAvg = node.getAttributeWithName("LeagueFTAvg");

            team3PAvg = node.getAttributeWithName("Team3PAvg");
            league3PAvg = node.getAttributeWithName("League3PAvg");
        }

    }

    /**
     * Inner (non-static) class, so each button keeps a reference to the TeamData that built it.
     * Its constructor is package-private.
     */
    public class TeamButton implements Serializable{

        public String label;
        public String iconUrl;
        public YCUrl ycUrl;

        TeamButton(Node node){
            this.iconUrl = node.getTextForChild("IconUrl");
            this.label = node.getTextForChild("Label");
            // The Link child's text is wrapped as a YCUrl, which the button uses as its target.
            this.ycUrl = new YCUrl(node.getTextForChild("Link"));
        }

    }

	/*
	 * Initializes the TeamData with data from a team node
	 */
	public TeamData(Node resp) { 

        this.name = resp.getTextForChild(NODE_NAME);
        this.description = resp.getTextForChild(NODE_DESC);
        this.tricode = resp.getTextForChild(NODE_TRI);
        this.id = resp.getTextForChild("Id");
		this.division = new Division(resp.getChildWithName("Division"));
		this.conference = new Conference(resp.getChildWithName("Conference"));
		this.stats = new ArrayList<NamedValueStatArray>();
		
		// A section with no Stat children still adds an empty list that keeps its header.
		for(Node statsNode : resp.getChildrenWithName("Section")){
            NamedValueStatArray arr = new NamedValueStatArray();
            arr.header = statsNode.getAttributeWithName("Heading");

			for(Node statNode : statsNode.getChildrenWithName("Stat")){
                arr.add(new NamedValueStat(statNode));
			}
            stats.add(arr);
		}
		
		this.overviewStats = new ArrayList<NamedValueStat>();
		Node overviewStatsNode = resp.getChildWithName("Overview");
		for(Node statNode : overviewStatsNode.getChildrenWithName("Stat")){
			overviewStats.add(new NamedValueStat(statNode));
		}
		this.lastGames = new ArrayList<ScheduleGame>();
		Node lastGamesNode = resp.getChildWithName("LastGames");
		for(Node gameNode : lastGamesNode.getChildrenWithName("Game")){
			lastGames.add(new ScheduleGame(gameNode));
		}
		// The heading and detail are attributes of the LastGames node itself, not of its Game
		// children.
		this.lastGamesHeading =  lastGamesNode.getAttributeWithName("Heading");
		this.lastGamesDetail = lastGamesNode.getAttributeWithName("Detail");	
		
		Node leadersNode = resp.getChildWithName("Leaders");
		this.leaderHeading = leadersNode.getAttributeWithName("Heading");

        this.teamLeaders = new ArrayList<TeamLeaderData>();
		for (Node leaderNodes : leadersNode.getChildrenWithName("Leader")) {
			TeamLeaderData leader = new TeamLeaderData(leaderNodes);
			teamLeaders.add(leader);
        }
		
		this.leaders = new ArrayList<LeaderGraphStatValue>(); 
		// Categories are children named Category0, Category1, and so on. The loop stops at the
		// first missing index, so with Category0, Category1 and Category3 only the first two are
		// read.
		String categoryString = "Category" + 0;
		int i = 0;
		while(leadersNode.hasChildWithName(categoryString))
		{
			Node node = leadersNode.getChildWithName(categoryString);
			// This local named stats hides the field of the same name inside the loop. The values
			// go to leaders, and the stats field is left unchanged.
			LeaderGraphStatValue stats = new LeaderGraphStatValue(node);
			leaders.add(stats);
			i++;
			categoryString =  "Category" + i;
		}
		
		// A second pass over the same Category children, so categories and leaders end up the same
		// length and order. Index i in one matches index i in the other.
		this.categories = new ArrayList<>();
        categoryString = "Category" + 0;
        int ii = 0;
        while(leadersNode.hasChildWithName(categoryString))
        {
            Node node = leadersNode.getChildWithName(categoryString);
            // Needs this.id, which was set near the top of the constructor. Moving that assignment
            // below this line would pass null.
            LeaderCategory category = new LeaderCategory(node, this.id);
            categories.add(category);
            ii++;
            categoryString =  "Category" + ii;
        }

        this.statsSections = new ArrayList<>();
        // Each LeagueAvgComp child becomes its own stat list, in document order.
        for (Node node : resp.getChildrenWithName("LeagueAvgComp")){
            statsSections.add(new BoxScoreStatList(node));
        }

        this.leagueAvgShootingComparion = new LeagueAvgShootingComparion(resp.getChildWithName("LeagueAvgShootingComp"));

        this.teamButtons = new ArrayList<>();
        Node teamPageButtonsNode = resp.getChildWithName("TeamPageButtons");

        for(Node node: teamPageButtonsNode.getChildrenWithName("Button")){
            this.teamButtons.add(new TeamButton(node));
        }
	}
	
	
}
