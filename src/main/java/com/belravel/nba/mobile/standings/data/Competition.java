/*
 * Builds one standings group from a parsed XML node. Each Standing child becomes a Standing, the
 * list is ordered by conference rank, and the position of the first standing flagged with a
 * divider is recorded so a view can draw a separator there. StandingsData creates these from
 * StatsSection nodes.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Competition extends StatsGroups {

    private static final long serialVersionUID = 2764520638899596446L;

    private static final String NODE_STANDING = "Standing";

    private static final String ATTR_NAME = "Name";

    public String logoUrl;

    public ArrayList<Standing> comp_teams;

    public String id;
    public String name;

    /**
     * Index into comp_teams after sorting, or -1 when no standing has hasDivider set.
     */
    public int dividerIndex = -1;

    public Competition(Node parent) {
        super(parent);
        this.name = parent.getAttributeWithName(ATTR_NAME);

        this.comp_teams = new ArrayList<Standing>();

        ArrayList<Node> standingNodes = parent.getChildrenWithName(NODE_STANDING);
        for(Node standingNode : standingNodes)
        {
            Standing tmp = new Standing(standingNode);
            comp_teams.add(tmp);
        }
        // Sorting must come before the divider search, since dividerIndex refers to sorted
        // positions; ranks 3,1,2 with the divider on rank 2 give index 1.
        sortTeams();

        int index = 0;
        for(Standing standing : comp_teams)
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
        Comparator<Standing> conferenceRankComparator = new Comparator<Standing>() {
            @Override
            public int compare(Standing lhs, Standing rhs) {
                return Integer.valueOf(lhs.conf_rank).compareTo(Integer.valueOf(rhs.conf_rank));
            }
        };
        Collections.sort(comp_teams, conferenceRankComparator);
    }
}
