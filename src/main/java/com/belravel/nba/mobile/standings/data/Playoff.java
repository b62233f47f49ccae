/*
 * Parses one playoff grouping. It logs counts of the StatsGroup and StatsSection children, reads
 * every Standing child into playoff_teams, sorts them by ascending conf_rank, and sets
 * dividerIndex to the sorted position of the first divider-flagged team.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Playoff extends StatsGroups {

    private static final long serialVersionUID = 2764520638899596446L;

    private static final String NODE_STANDING = "Standing";

    private static final String ATTR_NAME = "Name";

    public ArrayList<Standing> playoff_teams;

    public String name;

    public int dividerIndex = -1;

    public Playoff(Node parent) {
        super(parent);
        // These log lines only read the node and do not change any field set below.
        DLog.v("Node name: " + parent.name);
        DLog.v("number stats groups nodes: " + parent.countChildrenWithName("StatsGroup"));
        DLog.v("number stats section nodes: " + parent.countChildrenWithName("StatsSection"));
        this.name = parent.getAttributeWithName(ATTR_NAME);

        this.playoff_teams = new ArrayList<Standing>();
        ArrayList<Node> standingNodes = parent.getChildrenWithName(NODE_STANDING);

        int index = 0;
        for(int i = 0; i < standingNodes.size(); i++)
        {
            Node curNode = standingNodes.get(i);
            Standing tmp = new Standing(curNode);
            playoff_teams.add(tmp);
            // Any value set here is replaced after sorting, because the later loop finds a flagged
            // team whenever one exists; with no flag, both loops leave -1.
            if(tmp.hasDivider)
                dividerIndex = i;
        }
        sortTeams();

        // Reset so the scan counts positions in the sorted list; e.g. XML ranks 4,1,2 with the
        // divider on rank 4 give 2.
        index = 0;
        for(Standing standing : playoff_teams)
        {
            if(standing.hasDivider)
            {
                dividerIndex = index;
                break;
            }
            index++;
        }
    }

    private void sortTeams() {
        Comparator<Standing> conferenceRankComparator = new Comparator<Standing>() {
            @Override
            public int compare(Standing lhs, Standing rhs) {
                return Integer.valueOf(lhs.conf_rank).compareTo(Integer.valueOf(rhs.conf_rank));
            }
        };
        Collections.sort(playoff_teams, conferenceRankComparator);
    }
}
