/*
 * Parses a division node carrying a Heading attribute into a team list sorted by conference rank,
 * with dividerIndex marking the first divider-flagged team after sorting. StandingsData also wraps
 * extra StatsSection nodes in this type.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Division extends StatsGroups implements Serializable {

    private static final long serialVersionUID = -7902313429515054125L;

    public String heading;
    public ArrayList<Standing> teams;
    /**
     * Counted in sorted order: for ranks 2,1 with the divider on rank 2 the value is 1, and it is
     * -1 if no team is flagged.
     */
    public int dividerIndex = -1;

    public Division(Node parent)
    {
        super(parent);
        this.heading = parent.getAttributeWithName("Heading");

        this.teams = new ArrayList<>();

        for(Node standing : parent.getChildrenWithName("Standing")) {
            Standing tmp = new Standing(standing);
            teams.add(tmp);
        }
        sortTeams();

        int index = 0;
        for(Standing standing: teams) {
            if(standing.hasDivider) {
                dividerIndex = index;
                break;
            }
            index++;
        }
    }

    private void sortTeams() {
        // Orders by conf_rank ascending, even though div_rank is also parsed on each Standing.
        Comparator<Standing> conferenceRankComparator = new Comparator<Standing>() {
            @Override
            public int compare(Standing lhs, Standing rhs) {
                return Integer.valueOf(lhs.conf_rank).compareTo(Integer.valueOf(rhs.conf_rank));
            }
        };
        Collections.sort(teams, conferenceRankComparator);
    }
}
