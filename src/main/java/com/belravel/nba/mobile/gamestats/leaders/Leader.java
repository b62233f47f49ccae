/*
 * Builds a leader from its node. Six string attributes are copied as they stand, then one
 * LeaderStat is appended for each Stat child of Stats. Index 0 of the list is therefore the first
 * stat the node lists.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One team leader read from a Leader node: the player and his leading stats (Stats/Stat), in feed
 * order.
 */
public class Leader {

    public String id;
    public String name;
    public String imageUrl;
    public String position;
    public String height;
    public String weight;
    public ArrayList<LeaderStat> stats;

    public Leader(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        imageUrl = node.getAttributeWithName("ImageUrl");
        position = node.getAttributeWithName("Position");
        height = node.getAttributeWithName("Height");
        weight = node.getAttributeWithName("Weight");

        stats = new ArrayList<>();
        // The Stats child is used directly, with no presence check. The list is empty when Stats
        // holds no Stat children.
        for (Node stat : node.getChildWithName("Stats").getChildrenWithName("Stat")) {
            stats.add(new LeaderStat(stat));
        }
    }

    /**
     * Each stat keeps its name, its abbreviation, and a short and a full value string, all copied
     * as given. Nothing here parses them into numbers.
     */
    public static class LeaderStat {
        public String statName;
        public String statAbbreviation;
        public String statValueShort;
        public String statValueFull;

        public LeaderStat(Node node) {
            statName = node.getAttributeWithName("StatName");
            statAbbreviation = node.getAttributeWithName("StatAbbreviation");
            statValueShort = node.getAttributeWithName("StatValueShort");
            statValueFull = node.getAttributeWithName("StatValueFull");
        }
    }
}
