/*
 * Copies seven attributes of a RecentGame node into public fields without parsing, so scores and
 * dates reach the view exactly as the feed wrote them.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One earlier meeting of the two teams, read from a RecentGame node; values stay raw strings.
 */
public class RecentGame implements Serializable {

    private static final long serialVersionUID = -2651983002713460651L;

    public String id;
    public String date;
    public String homeTeam;
    public String homeScore;
    public String awayTeam;
    public String awayScore;
    public String result;

    public RecentGame(Node xml) {
        this.id = xml.getAttributeWithName("Id");
        this.date = xml.getAttributeWithName("Date");
        this.homeTeam = xml.getAttributeWithName("HomeTeam");
        this.homeScore = xml.getAttributeWithName("HomeScore");
        this.awayTeam = xml.getAttributeWithName("AwayTeam");
        this.awayScore = xml.getAttributeWithName("AwayScore");
        // Result is kept as given; nothing here derives it from the two scores.
        this.result = xml.getAttributeWithName("Result");
    }
}
