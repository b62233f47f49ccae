/*
 * Parses one team's XML node into public fields. Name, description, tricode and id come from child
 * text, and division from the Division child. Each Section child becomes a NamedValueStatArray
 * titled by its Heading attribute, holding one NamedValueStat per Stat child in document order.
 * The Leaders child feeds both leader lists: each Leader child becomes a TeamLeaderData in
 * nhlLeaders, and leaders gets a single entry built from Category0.
 */
package com.belravel.nba.mobile.statistics.team;

import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.statistics.team.data.TeamLeaderData;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamData implements Serializable {
    /**
     * Fixed so that Java serialization compares against this value instead of a computed one;
     * changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -8763344510882226673L;

    private static final String        NODE_NAME          = "Name";
    private static final String        NODE_DESC          = "Description";
    private static final String        NODE_TRI           = "TriCode";
    private static final String        NODE_RANK          = "Rank";
	private static final String        NODE_NV            = "NamedValue";
	private static final String        NODE_STATS         = "StatBoxes";
    
	public String name;
	public String description;
	public String tricode;
	public String id;
	public Division division;
	public ArrayList<NamedValueStatArray> stats;
	public ArrayList<LeaderGraphStatValue> leaders;
    public ArrayList<TeamLeaderData> nhlLeaders;

	public TeamData(Node source) {
        name        = source.getTextForChild(NODE_NAME);
        description = source.getTextForChild(NODE_DESC);
        tricode     = source.getTextForChild(NODE_TRI);
        id          = source.getTextForChild("Id");
        division    = new Division(source.getChildWithName("Division"));

        stats = new ArrayList<>();
        // A team with no Section children yields an empty stats list, never a null one.
        for (Node sec : source.getChildrenWithName("Section")) {
            NamedValueStatArray section = new NamedValueStatArray();
            section.header = sec.getAttributeWithName("Heading");
            for (Node stat : sec.getChildrenWithName("Stat")) {
                section.add(new NamedValueStat(stat));
            }
            stats.add(section);
        }

        // This one Leaders node supplies both the per-leader list below and the Category0 graph
        // entry.
        Node leaders = source.getChildWithName("Leaders");
        nhlLeaders = new ArrayList<>();
        for (Node leader : leaders.getChildrenWithName("Leader")) {
            nhlLeaders.add(new TeamLeaderData(leader));
        }

        Node lastFiveLeaders = leaders.getChildWithName("Category0");
        // leaders always holds exactly one element, built from Category0.
        this.leaders = new ArrayList<LeaderGraphStatValue>();
        this.leaders.add(new LeaderGraphStatValue(lastFiveLeaders));
    }

    /**
     * A list of stats that also carries a section title, so one object holds both a Section's
     * heading and its rows.
     */
    public static class NamedValueStatArray extends ArrayList<NamedValueStat> {
        private static final long serialVersionUID = -1390250113033803482L;
        public String header;
	}
}
