/*
 * Holds one column of a box score, read from a ScorePeriod node. TeamValue's constructor gets the
 * node first. The period then reads its own column and total flag, plus goals, behinds and super
 * goals only in the AFL app, and finally sets name to the column's display label. In any other app
 * the six AFL strings stay null and hasSuperGoals stays false.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import android.text.TextUtils;

import com.belravel.common.android.util.TeamValue;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;

public class BoxScoreBoxPeriod extends TeamValue implements Serializable {

    private static final long serialVersionUID = 1614607632630370598L;
    public Column column;
    private final boolean isTotal;
    private String homeGoals, awayGoals, homeBehinds, awayBehinds, homeSuperGoals, awaySuperGoals;
    public boolean hasSuperGoals;

    public BoxScoreBoxPeriod(Node node) {
        super(node);
        // An absent or unrecognised Column value, such as "T" or null, becomes TOTAL, since
        // fromString falls through to it.
        this.column = Column.fromString(node.getAttributeWithName("Column"));
        this.isTotal = node.getBooleanAttributeWithName("IsTotal");
        // import goals/behinds for AFL
        if (Config.isAFLApp()) {
            homeBehinds = node.getAttributeWithName("HomeBehinds");
            awayBehinds = node.getAttributeWithName("AwayBehinds");
            homeGoals = node.getAttributeWithName("HomeGoals");
            awayGoals = node.getAttributeWithName("AwayGoals");
            homeSuperGoals = node.getAttributeWithName("HomeSuperGoals");
            awaySuperGoals = node.getAttributeWithName("AwaySuperGoals");
            // TextUtils.isEmpty is true for null or "", so only a non-empty HomeSuperGoals sets
            // the flag; AwaySuperGoals is stored but never tested.
            if (!TextUtils.isEmpty(homeSuperGoals)) {
                hasSuperGoals = true;
            }
        }
        // This runs after super(node), so the label from the column replaces any name value set
        // earlier. For example, "2" gives TWO and name "2", while "Q3" gives Q3 and name "",
        // because toString has no case for the quarter or FT columns.
        this.name = Column.toString(this.column);
    }

    public String getHomeGoals() {
        return homeGoals;
    }

    public String getAwayGoals() {
        return awayGoals;
    }

    public String getHomeBehinds() {
        return homeBehinds;
    }

    public String getAwayBehinds() {
        return awayBehinds;
    }

    public String getAwaySuperGoals() {
        return awaySuperGoals;
    }

    public String getHomeSuperGoals() {
        return homeSuperGoals;
    }

    public boolean isTotal() {
        return this.isTotal;
    }

    public enum Column{
		ONE,
		TWO,
		THREE,
		FOUR,
		OT,
		TOTAL,
		R,
		H,
		E,
        Q1,
        Q2,
        Q3,
        Q4,
        FT;

        /**
         * Uses exact, case-sensitive matches, so "q1" or " 1" are not recognised and return TOTAL.
         */
        public static Column fromString(String s){

    		if ("1".equals(s))
    			return Column.ONE;
    		if ("2".equals(s))
    			return Column.TWO;
    		if ("3".equals(s))
    			return Column.THREE;
    		if ("4".equals(s))
    			return Column.FOUR;
    		if ("OT".equals(s))
    			return Column.OT;
    		if ("R".equals(s))
    			return Column.R;
    		if ("H".equals(s))
    			return Column.H;
    		if ("E".equals(s))
    			return Column.E;
            if ("Q1".equals(s))
                return Column.Q1;
            if ("Q2".equals(s))
                return Column.Q2;
            if ("Q3".equals(s))
                return Column.Q3;
            if ("Q4".equals(s))
                return Column.Q4;
            if ("FT".equals(s))
                return Column.FT;
    		return Column.TOTAL;
    	}
        /**
         * Most columns give back the text fromString reads, such as OT to "OT". TOTAL gives "T",
         * which fromString also reads back as TOTAL. Q1 to Q4 and FT reach the default and give an
         * empty string. A null column throws NullPointerException at the switch.
         */
        public static String toString(Column column){
            switch(column){
                case ONE:
                    return "1";
                case TWO:
                    return "2";
                case THREE:
                    return "3";
                case FOUR:
                    return "4";
                case OT:
                    return "OT";
                case TOTAL:
                    return "T";
                case R:
                    return "R";
                case E:
                    return "E";
                case H:
                    return "H";
                default:
                    return "";
            }
        }
	}
}
