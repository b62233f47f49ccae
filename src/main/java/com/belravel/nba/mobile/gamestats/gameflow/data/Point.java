/*
 * Holds one game-flow point read from a Point XML node: the X, A and H numbers, an id, text
 * children, which team the point belongs to, and both teams' scores with combined detail strings.
 * GameFlowData changes type and imageUrl after construction; type starts as POINT.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import android.util.Log;

import com.belravel.common.android.xml.Node;

public class Point {

    public enum Type {
        FIRST,
        POINT,
        LAST
    }

    public double x;
    public double a;
    public double h;

    public int id;
    public String home_score;
    public String away_score;
    public String away_team;
    public String home_team;
    public String time;
    public String line1;
    public String line2;
    public String description;
    public boolean is_home;

    public String imageUrl;
    public String playerName;
    public String playerDetail;

    public Type type = Type.POINT;
    public static final String TAG = "Point";

    public String awayScoreDetail;
    public String homeScoreDetail;
    public String awayAflScore;
    public String homeAflScore;

    public Point(Node xml) {
        // The three numbers share one try, so parsing stops at the first value that is not a
        // number. A bad X leaves x, a and h at 0, and a bad A keeps x but leaves a and h at 0. The
        // failure is logged, not thrown.
        try {
            this.x = Double.parseDouble(xml.getAttributeWithName("X"));
            this.a = Double.parseDouble(xml.getAttributeWithName("A"));
            this.h = Double.parseDouble(xml.getAttributeWithName("H"));

        }  catch (NumberFormatException e) {
            Log.w(TAG, "Error parsing number", e);
        }
        // A missing Id gives 0.
        this.id = xml.getIntAttributeWithName("Id",0);


        this.time = xml.getTextForChild("Time");
        this.description = xml.getTextForChild("Description");
        this.line1 = xml.getTextForChild("Line1");
        this.line2 = xml.getTextForChild("Line2");
        this.imageUrl = xml.getTextForChild("ImageUrl");
        this.playerName = xml.getTextForChild("PlayerName");
        this.playerDetail = xml.getTextForChild("PlayerDetail");


        // A Team of "h" or "H" marks a home point; any other value marks it as away.
        this.is_home = xml.getAttributeWithName("Team").toUpperCase().equals("H");


        Node awayScore = xml.getChildWithName("AwayScore");
        Node homeScore = xml.getChildWithName("HomeScore");

        this.away_team = awayScore.getAttributeWithName("Name");
        this.away_score = awayScore.getAttributeWithName("Value");
        this.awayScoreDetail = awayScore.getAttributeWithName("ScoreDetail");

        // This is the detail followed by the total in parentheses, so detail "x" with value "12"
        // gives "x (12)".
        this.awayAflScore = awayScoreDetail + " ("+away_score+")";

        this.home_team = homeScore.getAttributeWithName("Name");
        this.home_score = homeScore.getAttributeWithName("Value");
        this.homeScoreDetail = homeScore.getAttributeWithName("ScoreDetail");

        this.homeAflScore = homeScoreDetail + " ("+home_score+")";

    }

    @Override
    public String toString() {
        // Leaves out type, the score details and the combined score strings.
        return "Point{" +
                "x=" + x +
                ", a=" + a +
                ", h=" + h +
                ", id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", description='" + description + '\'' +
                ", away_team='" + away_team + '\'' +
                ", home_team='" + home_team + '\'' +
                ", home_score='" + home_score + '\'' +
                ", away_score='" + away_score + '\'' +
                ", line1='" + line1 + '\'' +
                ", line2='" + line2 + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", is_home=" + is_home +
                ", playerName='" + playerName + '\'' +
                ", playerDetail='" + playerDetail + '\'' +
                '}';
    }
}
