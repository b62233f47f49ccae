/*
 * Holds the teams of one conference read from an XML node. Every Standing child is parsed, the
 * list is sorted by ascending conf_rank, and dividerIndex is set to the sorted position of the
 * first team carrying a divider.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Conference extends StatsGroups {

    private static final long serialVersionUID = 2764520638899596446L;

    private static final String NODE_STANDING = "Standing";

    private static final String ATTR_NAME = "Name";

    public ArrayList<Standing> conf_teams;

    public String name;

    /**
     * Stays -1 when no team is flagged, including when the node has no Standing children.
     */
    public int dividerIndex = -1;

    public Conference(Node parent) {
        super(parent);
        this.name = parent.getAttributeWithName(ATTR_NAME);

        this.conf_teams = new ArrayList<Standing>();

        ArrayList<Node> standingNodes = parent.getChildrenWithName(NODE_STANDING);
        for(Node standingNode : standingNodes)
        {
            Standing tmp = new Standing(standingNode);
            conf_teams.add(tmp);
        }
        sortTeams();

        // Only the first flagged team counts; the break means later dividers are ignored.
        int index = 0;
        for(Standing standing : conf_teams)
        {
            if(standing.hasDivider)
            {
                dividerIndex = index;
                break;
            }
            index++;
        }
    }

    private void sortTeams()
    {
        // Collections.sort is stable, so teams with equal conf_rank keep their XML order.
        Comparator<Standing> conferenceRankComparator = new Comparator<Standing>() {
            @Override
            public int compare(Standing lhs, Standing rhs) {
                return Integer.valueOf(lhs.conf_rank).compareTo(Integer.valueOf(rhs.conf_rank));
            }
        };
        Collections.sort(conf_teams, conferenceRankComparator);
    }
}
