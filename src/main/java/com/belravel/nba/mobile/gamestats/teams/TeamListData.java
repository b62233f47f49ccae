/*
 * Turns a team-list XML node into lists of players for a match view. The constructor reads the
 * home and away teams, the ins and outs sections, the field, interchange and emergency sections,
 * and a basic player list. Inner classes parse each section from the node's Home and Away
 * children. The has flags record which sections the source node named, while the section objects
 * are built either way. basicPlayerList flattens the basic list into one sequence in which a
 * header entry for each team, carrying its name, flag logo URL and tricode, comes before that
 * team's players.
 */
package com.belravel.nba.mobile.gamestats.teams;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data wrapper for the TeamListData view
 */

public class TeamListData
{
    public TeamListSection FieldSection;
    public TeamListSection InterchangeSection;
    public TeamListSection EmergencySection;
    public InsOuts InsSection;
    public InsOuts OutsSection;
    public Team HomeTeam;
    public Team AwayTeam;

    /**
     * Flattened rows in this order: home header, home players, away header, away players.
     */
    public ArrayList<Player> basicPlayerList;

    public boolean hasInsOuts;
    public boolean hasFieldData;
    public boolean hasEmergencies;
    public boolean hasInterchanges;
    public boolean hasBasicPlayerList;
    private TeamListSection BasicPlayerList;

    public TeamListData(Node tld) {
        HomeTeam = new Team(tld.getChildWithName("HomeTeam"));
        AwayTeam = new Team(tld.getChildWithName("AwayTeam"));

        // True when either ins or outs are present, so this one flag covers both sections.
        if (tld.hasChildWithName("InsSection") || tld.hasChildWithName("OutsSection")) hasInsOuts = true;
        InsSection = new InsOuts(tld.getChildWithName("InsSection"));
        OutsSection = new InsOuts(tld.getChildWithName("OutsSection"));

        if (tld.hasChildWithName("FieldSection")) hasFieldData = true;
        FieldSection = new TeamListSection(tld.getChildWithName("FieldSection"));
        InterchangeSection = new TeamListSection(tld.getChildWithName("InterchangeSection"));
        EmergencySection = new TeamListSection(tld.getChildWithName("EmergencySection"));

        if (tld.hasChildWithName("BasicPlayerList")) hasBasicPlayerList = true;
        BasicPlayerList = new TeamListSection(tld.getChildWithName("BasicPlayerList"));

        // Capacity counts both sides plus the two team header rows; for example, 11 home and 11
        // away players give 24.
        basicPlayerList = new ArrayList<>(BasicPlayerList.Away.size()+BasicPlayerList.Home.size()+2);
        // The header image comes from the team's tricode with the flag background style.
        String flagURL = LogoFactory.logoUrl(HomeTeam.getTriCode(), LogoFactory.BackgroundType.FLAG);
        // Header rows use the tricode as their id and are marked as team headers by the
        // three-argument Player constructor.
        basicPlayerList.add(new Player(HomeTeam.getName(), flagURL, HomeTeam.TriCode));
        basicPlayerList.addAll(BasicPlayerList.Home);
        flagURL = LogoFactory.logoUrl(AwayTeam.getTriCode(), LogoFactory.BackgroundType.FLAG);
        basicPlayerList.add(new Player(AwayTeam.getName(), flagURL, AwayTeam.TriCode));
        basicPlayerList.addAll(BasicPlayerList.Away);
    }


    /**
     * Players coming in and going out for each side, with the section title read from the node's
     * Title attribute.
     */
    public class InsOuts
    {
        String Title;
        public ArrayList<Player> Home;
        public ArrayList<Player> Away;


        public InsOuts(Node ios) {
            Title = ios.getAttributeWithName("Title");
            Node home = ios.getChildWithName("Home");
            Node away = ios.getChildWithName("Away");

            // Capacity is taken from the Player child count, so filling the list does not resize
            // it.
            Home = new ArrayList<>(home.countChildrenWithName("Player"));
            Away = new ArrayList<>(away.countChildrenWithName("Player"));

            for (Node n : home.getChildrenWithName("Player")) {
                Home.add(new Player(n));
            }

            for (Node n : away.getChildrenWithName("Player")) {
                Away.add(new Player(n));
            }
        }

        /**
         * Empty when neither side has a player, or when either list is null.
         */
        public boolean isEmpty() {
            if(Home == null || Away == null) {
                return true;
            }
            return (Home.isEmpty() && Away.isEmpty());
        }
    }

    /**
     * One section of a team list, holding each side's players both in document order and keyed by
     * position id.
     */
    public class TeamListSection
    {
        public HashMap<String, Player> HomeMap;
        public HashMap<String, Player> AwayMap;
        public ArrayList<Player> Home;
        public ArrayList<Player> Away;

        public TeamListSection(Node tls) {
            Node home = tls.getChildWithName("Home");
            Node away = tls.getChildWithName("Away");
            HomeMap = new HashMap<>(home.countChildrenWithName("Player"));
            AwayMap = new HashMap<>(away.countChildrenWithName("Player"));
            Home = new ArrayList<>(home.countChildrenWithName("Player"));
            Away = new ArrayList<>(away.countChildrenWithName("Player"));

            for (Node hn : home.getChildrenWithName("Player")) {
                Player p = new Player(hn);
                // Keyed by PositionId, so a later player with the same position id replaces the
                // earlier one in the map, while both stay in the list.
                HomeMap.put(p.PositionId, p);
                Home.add(p);
            }
            for (Node an : away.getChildrenWithName("Player")) {
                Player p = new Player(an);
                AwayMap.put(p.PositionId, p);
                Away.add(p);
            }
        }
    }


    /**
     * Team identity read from node attributes; the tricode also picks the flag logo in the basic
     * player list.
     */
    public class Team
    {
        String TriCode;
        String Id;
        String Name;
        String FullName;

        public Team(Node t) {
            TriCode = t.getAttributeWithName("TriCode");
            Id = t.getAttributeWithName("Id");
            Name = t.getAttributeWithName("Name");
            FullName = t.getAttributeWithName("FullName");
        }

        public String getTriCode() {
            return TriCode;
        }

        public String getName() {
            return Name;
        }

        public String getFullName() {
            return FullName;
        }
    }

    public class Player
    {
        String Id;
        String Name;
        String FullName;
        String Reason;
        String Number;
        String Position;
        String PositionId;
        String ImageUrl;
        /**
         * IsNew comes from the IsNew attribute; isTeamHeader is set only by the header
         * constructor.
         */
        boolean IsNew;
        boolean isTeamHeader;

        public String getImageUrl() {
            return ImageUrl;
        }

        public boolean isNew() {
            return IsNew;
        }

        public boolean isTeamHeader() {
            return isTeamHeader;
        }

        /**
         * Reads the player's attributes, taking the image URL from the text of an ImageUrl child
         * element.
         */
        public Player(Node n) {
            Id = n.getAttributeWithName("Id");
            Name = n.getAttributeWithName("Name");
            FullName = n.getAttributeWithName("FullName");
            Reason = n.getAttributeWithName("Reason");
            Number = n.getAttributeWithName("Number");
            Position = n.getAttributeWithName("Position");
            PositionId = n.getAttributeWithName("PositionId");
            ImageUrl = n.getTextForChild("ImageUrl");
            IsNew = n.getBooleanAttributeWithName("IsNew");
        }

        // initializes the player object with team data for the basicPlayer list
        public Player(String name, String url, String id) {
            Name = name;
            ImageUrl = url;
            isTeamHeader = true;
            Id = id;
        }

        public CharSequence getName() {
            return Name;
        }

        public CharSequence getId() {
            return Id;
        }

        public CharSequence getNumber() { return Number; }
    }

}
