/*
 * Parses one score bar node into display fields for a game: two Team objects from the home and
 * away child nodes, the quarter, clock and line from the Times child, the network, and the score
 * and time modes from node attributes. The Timestamp child is parsed as ISO 8601 and turned into
 * uppercase time and date strings, which are both left empty if parsing fails. TBA games carry a
 * label that falls back to "TBA" when the feed sends none.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScoreBar
{

    /**
     * Shared formatter that gives a short weekday, month and day with a comma after the weekday;
     * it uses the default locale because none is passed.
     */
    public static final SimpleDateFormat DATE_FORMATTER_DOW_SHORTEST = new SimpleDateFormat("EEE',' MMM d");

    private static final String NODE_HOME = "HomeTeam";

    private static final String NODE_AWAY = "AwayTeam";

    private static final String NODE_TIMES = "Times";

    private static final String NODE_QUAR = "Quarter";

    private static final String NODE_CLOCK = "Clock";

    private static final String NODE_LINE = "Line";

    private static final String NODE_TIME = "Time";

    private static final String NODE_TIMESTAMP = "Timestamp";

    private static final String NODE_DATE = "Date";

    private static final String ATTR_T_SC = "ScoreType";

    private static final String ATTR_T_TI = "TimeType";

    public Team homeTeam;

    public Team awayTeam;

    public String quarter;

    public String clock;

    public String line;

    public String network;

    public ScoreType scoreType;

    public TimeType timeType;

    public String time;

    public String date;

    public boolean isTBA;

    /**
     * Stays empty unless IsTBA is true, in which case the constructor fills it.
     */
    public String tBAText = "";

    /**
     * Instantiates a new ScoreBar object.
     *
     * @param node XMLNode containing nodes from which to obtain the
     *             necessary data.
     */
    public ScoreBar(Node node)
    {
        this.homeTeam = new Team(node.getChildWithName(NODE_HOME));
        this.awayTeam = new Team(node.getChildWithName(NODE_AWAY));

        isTBA = node.getBooleanChildWithName("IsTBA");
        // Only TBA games read TBAText, and an empty value is replaced by the literal "TBA", so the
        // label is not blank for them.
        if (isTBA)
        {
            tBAText = node.getTextForChild("TBAText");
            if (tBAText.equalsIgnoreCase(""))
            {
                tBAText = "TBA";
            }
        }
        Node times = node.getChildWithName(NODE_TIMES);
        this.quarter = times.getTextForChild(NODE_QUAR);
        this.clock = times.getTextForChild(NODE_CLOCK);
        this.line = times.getTextForChild(NODE_LINE);
        this.network = node.getTextForChild("Network");


        // The local time variable shadows the field until the parse succeeds; on a ParseException
        // both time and date end up as empty strings rather than null.
        String time = node.getTextForChild(NODE_TIMESTAMP);
        try
        {
            Date gameTime = DateFormatter.parseIso8601(time);
            String timeString = DateFormatter.formatTime(gameTime, false);
            //casing preference that the game time is always uppercase
            this.time = timeString.toUpperCase(java.util.Locale.getDefault());
            //example: Sat, Sep 28
            String dateString = ScoreBar.DATE_FORMATTER_DOW_SHORTEST.format(gameTime);
            // With the pattern above, the example date becomes "SAT, SEP 28".
            this.date = dateString.toUpperCase(java.util.Locale.getDefault());
            DLog.v("Widget game date: " + this.date + " , time: " + this.time);
        }
        catch (ParseException e)
        {
            DLog.e("Error parsing widget game data from timestamp: " + time, e);
            this.time = "";
            this.date = "";
        }

        // Both modes come from attributes of the score bar node itself, not from the Times child.
        ScoreType scoreType = ScoreType.fromString(node.getAttributeWithName(ATTR_T_SC));
        this.scoreType = scoreType;
        TimeType timeType = TimeType.fromString(node.getAttributeWithName(ATTR_T_TI));
        this.timeType = timeType;
    }

    /**
     * Enumeration to discriminate between different score types.
     * <p>
     * LOGO -> The @ sign or Win button views should be visible, SCORE ->
     * The score views should be visible
     */
    public enum ScoreType
    {
        SCORE,
        LOGO;

        public static ScoreType fromString(String string)
        {
            // Only an exact, case-sensitive "L" selects LOGO; any other value, including an empty
            // string, means SCORE.
            if (string.equals("L"))
            {
                return LOGO;
            }
            return SCORE;
        }
    }


    /**
     * Enumeration to discriminate between different time types of the score bar.
     */
    public enum TimeType
    {
        PREVIEW,
        GAME,
        LINE;

        public static TimeType fromString(String string)
        {
            // An exact "P" gives PREVIEW and "G" gives GAME; every other value falls through to
            // LINE.
            if (string.equals("P"))
            {
                return PREVIEW;
            }
            if (string.equals("G"))
            {
                return GAME;
            }
            return LINE;
        }
    }

}
