/*
 * Assembles all the data for one player from a single XML node. The constructor walks fixed child
 * names and hands each part to its own model class: PlayerCard, BarGraphData, RecentGameStats,
 * PlayerStatSection, MediaItem, LeaderStat, PlayerCardStat, FilterData and NamedValueStat. The
 * fields are public and filled in one pass. The hasGraphs flag needs both graph objects to be
 * built first, and player card stats can come from either of two layouts.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A model object used to store data for each player.
 */
public class PlayerData  {

    private static final String NODE_CARD = "PlayerCard";
    private static final String NODE_MEDIA = "RecentMedia";
    private static final String NODE_MEDIA_ITEM = "Item";
    private static final String NODE_LEADER = "Leader";
    private static final String NODE_LEADER_ITEM = "Stats";
    private static final String NODE_PLAYER_CARD_STAT = "PlayerCardStats";
    private static final String NODE_SECS = "StatsSections";
    private static final String NODE_SEC = "StatsSection";
    private static final String NODE_SOCIAL = "Social";
    private static final String NODE_RECENTS = "RecentGameStats";

    public String id;
    /**
     * Written fully qualified because this package has its own SocialShareData class with the same
     * simple name; this field uses the one from the common model package.
     */
    public com.belravel.common.android.model.SocialShareData social;

    public PlayerCard player_card;
    public boolean has_photos;

    public ArrayList<NamedValueStat> grid_stats;
    public BarGraphData seasonBarGraphData;
    public BarGraphData careerBarGraphData;
    public boolean hasGraphs;
    public boolean hasPlayerMedia;

    public FilterData filterData;
    public ArrayList<RecentGameStats> recent_game_stats;
    public ArrayList<RecentGameStats> game_log_data;
    public ArrayList<PlayerStatSection> stat_sections;
    public ArrayList<MediaItem> mediaItems;
    public ArrayList<LeaderStat> leaderStats;
    public ArrayList<PlayerCardStat> playerCardStats;
    public ArrayList<NamedValueStat> overviewStats;

    public PlayerData(Node node) {
        id = node.getTextForChild("Id");
        social = new com.belravel.common.android.model.SocialShareData(node.getChildWithName(NODE_SOCIAL));

        player_card = new PlayerCard(node.getChildWithName(NODE_CARD));
        has_photos = node.getBooleanChildWithName("HasPhotos");

        grid_stats = new ArrayList<NamedValueStat>();

        // Every StatRanks child is visited, not just the first, so the StatRank entries from all
        // of them are flattened into grid_stats in order. The title doubles as the description,
        // the rank is always empty, and the value comes from the Value attribute of the First
        // child.
        ArrayList<Node> gridStatsNodes = node.getChildrenWithName("StatRanks");
        for (Node gridStatsNode : gridStatsNodes) {
            ArrayList<Node> gridStatNodes = gridStatsNode.getChildrenWithName("StatRank");
            for (Node gridStatNode : gridStatNodes) {
                String heading = gridStatNode.getTextForChild("Title");
                String value = gridStatNode.getChildWithName("First").getAttributeWithName("Value");
                String description= heading;
                String rank = "";

                grid_stats.add(new NamedValueStat(heading, value, description, rank));
            }
        }

        seasonBarGraphData = new BarGraphData(node.getChildWithName("Graph"));

        careerBarGraphData = new BarGraphData(node.getChildWithName("CareerGraph"));

        // This must run after both graph objects above are built, because the private hasGraphs
        // method reads them. The field and the method share a name, and this.hasGraphs() calls the
        // method.
        hasGraphs = this.hasGraphs();

        hasPlayerMedia = node.getBooleanChildWithName("HasPlayerMedia");

        recent_game_stats = new ArrayList<>();
        // Both recent_game_stats and game_log_data read StatsSection children into
        // RecentGameStats, each from a different parent node.
        for (Node recent_stats : node.getChildWithName(NODE_RECENTS).getChildrenWithName(NODE_SEC))
            recent_game_stats.add(new RecentGameStats(recent_stats));

        game_log_data = new ArrayList<>();
        for (Node recent_stats : node.getChildWithName("GameLogCardData").getChildrenWithName(NODE_SEC))
            game_log_data.add(new RecentGameStats(recent_stats));

        stat_sections = new ArrayList<>();
        for (Node sec : node.getChildWithName(NODE_SECS).getChildrenWithName(NODE_SEC))
            stat_sections.add(new PlayerStatSection(sec));

        mediaItems = new ArrayList<>();
        for (Node itemNode : node.getChildWithName(NODE_MEDIA).getChildrenWithName(NODE_MEDIA_ITEM))
            mediaItems.add(new MediaItem(itemNode));

        leaderStats = new ArrayList<>();
        for (Node statsNode : node.getChildWithName(NODE_LEADER).getChildrenWithName(NODE_LEADER_ITEM)) {
            LeaderStat stat = new LeaderStat(statsNode);
            leaderStats.add(stat);
        }

        playerCardStats = new ArrayList<>();
        // The unsuffixed PlayerCardStats child serves only as a flag; the loop then reads
        // PlayerCardStats0, PlayerCardStats1 and so on, stopping at the first missing number. With
        // children PlayerCardStats, PlayerCardStats0, PlayerCardStats1 and PlayerCardStats3, two
        // stats are read. If neither layout is present, the list stays empty.
        if(node.hasChildWithName(NODE_PLAYER_CARD_STAT)){
            int i = 0;
            while(node.hasChildWithName(PlayerData.NODE_PLAYER_CARD_STAT + i)){
                playerCardStats.add(new PlayerCardStat(node.getChildWithName(PlayerData.NODE_PLAYER_CARD_STAT + i)));
                i++;
            }
        }else if(node.hasChildWithName("PlayerStatsSections")){
            for(Node statSection: node.getChildWithName("PlayerStatsSections").getChildrenWithName(NODE_SEC)){
                playerCardStats.add(new PlayerCardStat(statSection));
            }
        }

        filterData = new FilterData(node.getChildWithName("Filters"));

        overviewStats = new ArrayList<>();
        for(Node stat: node.getChildWithName("Overview").getChildrenWithName("Stat")){
            overviewStats.add(new NamedValueStat(stat));
        }
    }

    private boolean hasGraphs() {
        return (seasonBarGraphData.hasPoints() || careerBarGraphData.hasPoints());
    }

    /**
     * One instance is made for each Stats child of Leader, and all four values are kept as the raw
     * attribute strings.
     */
    public class LeaderStat {
        public String statName;
        public String statAbbreviation;
        public String statValueShort;
        public String statValueFull;

        public LeaderStat(Node node){
            statName = node.getAttributeWithName("StatName");
            statAbbreviation = node.getAttributeWithName("StatAbbreviation");
            statValueShort = node.getAttributeWithName("StatValueShort");
            statValueFull = node.getAttributeWithName("StatValueFull");
        }
    }
    
}
