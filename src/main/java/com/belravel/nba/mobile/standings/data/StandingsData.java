/*
 * Parses the whole standings document into lists of League, Conference, Division and Playoff
 * groups, each built from its matching container node, together with optional names per container
 * and per group and the season and year filters. Groups are read in a fixed order: leagues,
 * conferences, divisions and playoffs, then competition sections only when Config.isNRLApp() is
 * true, then filters. Callers read the public fields after construction. The name maps let a view
 * look up a label for a group object it already holds.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.FilterData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandingsData implements Serializable {

	private static final long serialVersionUID = 134091871366806645L;

    private static final String NODE_DIVS = "Divisions";
    private static final String NODE_DIV = "Division";

    private static final String NODE_CONFS = "Conferences";
    private static final String NODE_CONF = "Conference";

    private static final String NODE_PLAYOFFS = "Playoffs";
    private static final String NODE_PLAYOFF = "Playoff";

    private static final String NODE_LEAGUES = "Leagues";
    private static final String NODE_LEAGUE = "League";

    private static final String NODE_COMPETITION = "Competition";

    /**
     * Filled only in the Config.isNRLApp() branch; otherwise it stays an empty list rather than
     * null.
     */
    public ArrayList<Competition> competitions = new ArrayList<Competition>();
    /**
     * Holds every StatsSection after the first, parsed again as a Division; the first section
     * appears only in competitions.
     */
    public List<Division> otherCompetitions =  new ArrayList<Division>();

	public ArrayList<Division> divisions;
	public ArrayList<Conference> conferences;
	public ArrayList<Playoff> playoffs;
	public ArrayList<League> leagues;

    /**
     * Each container name stays null unless its container node has a Name attribute.
     */
    public String divName;
    public String confName;
    public String playoffName;
    public String leagueName;

    public String defaultCategory;

    /**
     * Keyed by the group object itself, with an entry only when that group's node has a Name; a
     * group without one is simply absent from the map.
     */
    public HashMap<Division, String> divNameMap = new HashMap<Division, String>();
    public HashMap<Conference, String> confNameMap = new HashMap<Conference, String>();
    public HashMap<Playoff, String> playoffNameMap = new HashMap<Playoff, String>();
    public HashMap<League, String> leagueNameMap = new HashMap<League, String>();

    //Group name maps
    public HashMap<Division, String> divGroupNameMap = new HashMap<Division, String>();
    public HashMap<Conference, String> confGroupNameMap = new HashMap<Conference, String>();
    public HashMap<Playoff, String> playoffGroupNameMap = new HashMap<Playoff, String>();
    public HashMap<League, String> leagueGroupNameMap = new HashMap<League, String>();

    /**
     * Set from the Filters node: a Filter whose QueryParameter is year becomes yearFilter, and
     * every other Filter becomes seasonFilter; each stays null if no such Filter appears.
     */
    public FilterData.Filter seasonFilter;
    public FilterData.Filter yearFilter;

	public StandingsData(Node parent) {
       this.defaultCategory = parent.getTextForChild("DefaultCategory");

        this.leagues = new ArrayList<League>();
        // Each container (Leagues, Conferences, Divisions, Playoffs, Filters) is used without a
        // presence check, so the document is expected to include all of them, even when they are
        // empty.
        Node league_containing_node = parent.getChildWithName(NODE_LEAGUES);
        if(league_containing_node.hasAttributeWithName("Name"))
            leagueName = league_containing_node.getAttributeWithName("Name");
        ArrayList<Node> leagueNodes = league_containing_node.getChildrenWithName(NODE_LEAGUE);
        for(Node leagueNode : leagueNodes) {
            League tmp = new League(leagueNode);
            leagues.add(tmp);
            // Per-group labels go into maps rather than onto the group; e.g. a League node with
            // Name but no GroupName gets an entry only in leagueNameMap.
            if(leagueNode.hasAttributeWithName("Name"))
                leagueNameMap.put(tmp, leagueNode.getAttributeWithName("Name"));
            if(leagueNode.hasAttributeWithName("GroupName"))
                leagueGroupNameMap.put(tmp, leagueNode.getAttributeWithName("GroupName"));
        }

        this.conferences = new ArrayList<Conference>();
        Node conf_containing_node = parent.getChildWithName(NODE_CONFS);
        if(conf_containing_node.hasAttributeWithName("Name"))
            confName = conf_containing_node.getAttributeWithName("Name");
        ArrayList<Node> confNodes = conf_containing_node.getChildrenWithName(NODE_CONF);
        for(Node confNode : confNodes) {
            Conference tmp = new Conference(confNode);
            conferences.add(tmp);
            if(confNode.hasAttributeWithName("Name"))
                confNameMap.put(tmp, confNode.getAttributeWithName("Name"));
            if(confNode.hasAttributeWithName("GroupName"))
                confGroupNameMap.put(tmp, confNode.getAttributeWithName("GroupName"));
        }

        this.divisions = new ArrayList<Division>();
        Node div_containing_node = parent.getChildWithName(NODE_DIVS);
        if(div_containing_node.hasAttributeWithName("Name"))
            divName = div_containing_node.getAttributeWithName("Name");
        ArrayList<Node> divNodes = div_containing_node.getChildrenWithName(NODE_DIV);
        for(Node divNode : divNodes) {
            Division tmp = new Division(divNode);
            divisions.add(tmp);
            if(divNode.hasAttributeWithName("Name"))
                divNameMap.put(tmp, divNode.getAttributeWithName("Name"));
            if(divNode.hasAttributeWithName("GroupName"))
                divGroupNameMap.put(tmp, divNode.getAttributeWithName("GroupName"));
        }

        this.playoffs = new ArrayList<Playoff>();
        Node playoffs_containing_node = parent.getChildWithName(NODE_PLAYOFFS);
        if(playoffs_containing_node.hasAttributeWithName("Name"))
            playoffName = playoffs_containing_node.getAttributeWithName("Name");
        ArrayList<Node> playoffNodes = playoffs_containing_node.getChildrenWithName(NODE_PLAYOFF);
        for(Node playoffNode : playoffNodes) {
            Playoff tmp = new Playoff(playoffNode);
            playoffs.add(tmp);
            if(playoffNode.hasAttributeWithName("Name"))
                playoffNameMap.put(tmp, playoffNode.getAttributeWithName("Name"));
            if(playoffNode.hasAttributeWithName("GroupName"))
                playoffGroupNameMap.put(tmp, playoffNode.getAttributeWithName("GroupName"));
        }

        // Competition data is parsed only for this configuration; the sections are the
        // StatsSection children of the Competition node.
        if(Config.isNRLApp()) {
            competitions = new ArrayList<Competition>();
            Node div_containing_nodes = parent.getChildWithName(NODE_COMPETITION);
            ArrayList<Node> divNodesNRL = div_containing_nodes.getChildrenWithName("StatsSection");
            for(Node divNode : divNodesNRL) {
                Competition tmp = new Competition(divNode);
                competitions.add(tmp);
            }

            // With one section, nothing is added to otherCompetitions; with three, sections 1 and
            // 2 are parsed again as Division objects, so the two lists hold separate objects for
            // the same nodes.
            if (div_containing_nodes.getChildrenWithName("StatsSection").size() > 1) {
                for (int i = 1; i < div_containing_nodes.getChildrenWithName("StatsSection").size(); i++) {
                    otherCompetitions.add(new Division(div_containing_nodes.getChildrenWithName("StatsSection").get(i)));
                }
            }
        }

        Node filters = parent.getChildWithName("Filters");
        ArrayList<Node> filterNodes = filters.getChildrenWithName("Filter");
        // Filters are matched in document order, so if two Filters fall into the same kind, the
        // later one overwrites the earlier.
        for(Node filterNode : filterNodes)
            if(filterNode.getAttributeWithName("QueryParameter").equals("year"))
                yearFilter = new FilterData.Filter(filterNode);
            else
                seasonFilter = new FilterData.Filter(filterNode);
	}
}
