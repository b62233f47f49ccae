/*
 * Parses a game-flow XML node into an ordered list of Points plus team header fields, sections,
 * scale lines and an id-keyed point map. It also answers lookups for the latest point and for the
 * point nearest an x position. The constructor fills x_vals with each point's x in list order so
 * getClosestPoint can scan it, marks the first and last points, and gives points a team logo when
 * they lack an image. The nearest-point scan relies on x values ascending in document order.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data class that represent the valid GameFlow heroPage.
 * This class parses out the XML and does some math for us.
 *
 */

public class GameFlowData extends ArrayList<Point> {


    private static final long serialVersionUID = -6617594917882366140L;


    /**
     * Plain Strings
     */
    public String id;
    public String title;
    public String home_score;
    public String away_score;
    public String away_team;
    public String home_team;
    public String awayTriCode;
    public String homeTriCode;
    public String awayFullName;
    public String homeFullName;
    public String awayRecord;
    public String homeRecord;
    public String unavailable;
    public BoxScoreData.BoxState box_state;
    public boolean client_is_home;

    /**
     * More complex types
     */
    public ArrayList<Section> sections;
    public ArrayList<ScaleLine> scaleLines;
    public HashMap<Integer,Point> point_map;
    /**
     * Holds the x values with the same length and order as the list; only getClosestPoint reads
     * it.
     */
    private double[] x_vals;

    public GameFlowData(Node xml)
    {
        // The initial capacity is the number of Point children.
        super(xml.getChildWithName("Points").countChildrenWithName("Point"));

        Node awayTeamScore = xml.getChildWithName("AwayScore");
        Node homeTeamScore = xml.getChildWithName("HomeScore");
        Node sections = xml.getChildWithName("Sections");
        Node scaleLines = xml.getChildWithName("ScaleLines");
        Node points = xml.getChildWithName("Points");
        this.title = xml.getTextForChild("Title");
        this.id = xml.getTextForChild("Id");
        this.away_team = awayTeamScore.getAttributeWithName("Name");
        this.away_score = awayTeamScore.getAttributeWithName("Value");
        this.home_team = homeTeamScore.getAttributeWithName("Name");
        this.home_score = homeTeamScore.getAttributeWithName("Value");
        this.awayFullName = awayTeamScore.getAttributeWithName("FullName");
        this.homeFullName = homeTeamScore.getAttributeWithName("FullName");
        this.awayTriCode = awayTeamScore.getAttributeWithName("TriCode");
        this.homeTriCode = homeTeamScore.getAttributeWithName("TriCode");
        this.awayRecord = awayTeamScore.getAttributeWithName("Record");
        this.homeRecord = homeTeamScore.getAttributeWithName("Record");
        this.unavailable = xml.getTextForChild("Unavailable");
        String homeTeamName = homeTeamScore.getAttributeWithName("TriCode");
        this.box_state = BoxScoreData.BoxState.fromString(xml.getTextForChild("State"));
        // A ClientTeam of "h" or "H" means the client is home; any other value means away.
        client_is_home = xml.getTextForChild("ClientTeam").toUpperCase().equals("H");
        this.sections = new ArrayList<>();
        this.scaleLines = new ArrayList<>();
        this.point_map = new HashMap<>();
        this.x_vals = new double[xml.getChildWithName("Points").countChildrenWithName("Point")];


        for(Node section : sections.getChildrenWithName("Section"))
        {
            this.sections.add(new Section(section));
        }

        for(Node scaleLine : scaleLines.getChildrenWithName("ScaleLine"))
        {
            this.scaleLines.add(new ScaleLine(scaleLine));
        }

        String homeLogoUrl = LogoFactory.logoUrl(homeTeamName, LogoFactory.BackgroundType.LIGHT);
        String awayLogoUrl = LogoFactory.logoUrl(awayTriCode, LogoFactory.BackgroundType.LIGHT);

        int i = 0;
        Point last = null;
        for(Node point : points.getChildrenWithName("Point"))
        {
            last = new Point(point);
            super.add(last);
            x_vals[i] = last.x;
            // Points are keyed by id, which defaults to 0 when absent. A later point with the same
            // id replaces the earlier one in the map, while the list keeps both.
            point_map.put(last.id, last);

            // The first point always gets its team's logo, even over its own ImageUrl. Other
            // points get one only when their ImageUrl is empty.
            if (i == 0) {
                // First one?
                last.type = Point.Type.FIRST;
                // Set logo to relative team
                last.imageUrl = last.is_home ? homeLogoUrl : awayLogoUrl;
            }
            if (TextUtils.isEmpty(last.imageUrl)) {
                // Set logo to relative team
                last.imageUrl = last.is_home ? homeLogoUrl : awayLogoUrl;

            }
            i++;
        }
        // The last point's image is overwritten in the same way and it is typed LAST. With a
        // single point this replaces FIRST, so no point ends up FIRST.
        if(last != null) {
            // Set the last point's logo to its team
            last.imageUrl = last.is_home ? homeLogoUrl : awayLogoUrl;
            last.type = Point.Type.LAST;
        }
    }


    public Point getLatestPoint() {
        // Returns null on an empty list.
        return !isEmpty() ? super.get(super.size() - 1) : null;
    }

    public boolean isLatestPoint(Point item) {
        Point latest = getLatestPoint();
        // Compares the x, a and h values rather than identity, and expects a non-empty list.
        return latest.x == item.x && latest.a == item.a && latest.h == item.h;
    }

    public Point getClosestPoint(float xVal) {

        Log.d("GameFlowData", "X: " + xVal);
        // A zero or negative x gives the first point, which needs a non-empty list.
        if(xVal <= 0) {
            Log.d("GameFlowData", "returned 0");
            return super.get(0);
        }

        for(int i = 1; i < x_vals.length; i++) {

            double x_i = x_vals[i]; // X value at this point
            double x_l = x_vals[i - 1]; // X value at the last point

            if(xVal <= x_i) {
                if (xVal == x_i) {
                    Log.d("GameFlowData", "returned " + i);
                    return super.get(i);
                } else {
                    // Between neighbours the nearer one wins, and a tie goes to the later point.
                    // For x_vals 0, 0.2, 0.5 and xVal 0.3: 0.5-0.3=0.2 exceeds 0.3-0.2=0.1, so
                    // index 1 is returned.
                    if((x_i-xVal) > (xVal-x_l)) {
                        Log.d("GameFlowData", "returned " + (i-1));
                        return super.get(i - 1);
                    } else {
                        Log.d("GameFlowData", "returned " + i);
                        return super.get(i);
                    }
                }
            }
        }

        Log.d("GameFlowData", "returned last");
        // An x beyond every value yields the last point.
        return super.size() > 0 ? super.get(super.size() - 1) : null;
    }

}
