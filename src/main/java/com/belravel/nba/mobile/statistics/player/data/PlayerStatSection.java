package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A model object to store data for player stat section data
 */
public class PlayerStatSection extends StatsGroups {
    private static final long serialVersionUID = 5537097453651358703L;
    public String heading;
    public ArrayList<PlayerSeasonStats> seasons;

    /**
     * Constructor that creates a PlayerStatSection for the given node
     * @param node  the node to process in creating the object
     */
    public PlayerStatSection(Node node) {
        // The superclass parses the node first; the fields below add to what it has read.
        super(node);
        heading = node.getAttributeWithName("Heading");
        seasons = new ArrayList<>();
        //fall back to <PlayerStats> children when there are no <PlayerSeasonStats> children
        ArrayList<Node> seasonStatsNodes = new ArrayList<>();
        seasonStatsNodes.addAll(node.getChildrenWithName("PlayerSeasonStats"));

        // If both kinds are present, only PlayerSeasonStats is used.
        if(seasonStatsNodes.isEmpty()){
            seasonStatsNodes.addAll(node.getChildrenWithName("PlayerStats"));
        }

        for (Node statsNode : seasonStatsNodes) {
            seasons.add(new PlayerSeasonStats(statsNode));
        }
    }
}
