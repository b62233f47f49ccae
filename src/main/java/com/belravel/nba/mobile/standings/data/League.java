/*
 * Reads one league grouping from XML. Each Standing child becomes a Standing, the list is sorted
 * by ascending conf_rank, and the field records where the first divider-flagged team lands in that
 * order.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class League extends StatsGroups {
    private static final String NODE_STANDING = "Standing";

    private static final String ATTR_NAME = "Name";

    public ArrayList<Standing> teams;

    public String name;

    /**
     * -1 means no team in the league has a divider.
     */
    public int dividerIndex = -1;

    public League(Node parent) {
        super(parent);
        this.name = parent.getAttributeWithName(ATTR_NAME);

        this.teams = new ArrayList<Standing>();

        ArrayList<Node> standingNodes = parent.getChildrenWithName(NODE_STANDING);
        for(Node standingNode : standingNodes)
        {
            Standing tmp = new Standing(standingNode);
            teams.add(tmp);
        }
        // Done before the scan below so dividerIndex matches the order of the teams list as other
        // code will read it.
        sortTeams();

        int index = 0;
        for(Standing standing : teams)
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
                // Comparing boxed Integers avoids the overflow that a plain subtraction of two
                // ranks could hit.
                return Integer.valueOf(lhs.conf_rank).compareTo(Integer.valueOf(rhs.conf_rank));
            }
        };
        Collections.sort(teams, conferenceRankComparator);
    }
}
