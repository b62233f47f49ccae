/*
 * Turns one Standing XML element into a flat record of a team's row: identifiers, names, clinch
 * marker, ranks, record strings and the Pct string. It also holds card data from its CardData
 * child, exposed through CardData.CardDataProvider. The group classes sort lists of these by
 * conf_rank and use hasDivider to find where a separator goes.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

public class Standing extends StatsGroups implements CardData.CardDataProvider {

    private static final long serialVersionUID = 8253238418579753000L;

    private static final String ATTR_TEAM_ID = "Id";
    private static final String ATTR_TEAM = "Team";
    private static final String ATTR_CLINCH = "Clinch";
    private static final String ATTR_TRICODE = "TriCode";
    private static final String ATTR_CONF_RANK = "ConfRank";
    private static final String ATTR_DIV_RANK = "DivRank";
    private static final String ATTR_DEFAULT = "DefaultTeam";
    private static final String ATTR_DISPLAY_RANK = "DisplayRank";
    private static final String ATTR_DIV_RECORD = "Div";
    private static final String ATTR_CONF_RECORD = "Conf";
    private static final String ATTR_DIV_LEAGUE = "Lea";
    private static final String ATTR_MASCOT = "Mascot";
    private static final String ATTR_CITY = "City";
    private static final String ATTR_PCT = "Pct";

    public String team;
    public String clinch;
    public String triCode;
    public boolean hasDivider;
    /**
     * Sort key used by every group type; it is parsed strictly, so it must be an integer.
     */
    public int conf_rank;
    /**
     * Falls back to 0 when DivRank is not a valid integer.
     */
    public int div_rank;
    public boolean is_client_team;
    public String displayRank;
    public String teamId;
    private CardData cardData;
    public String divRecord;
    public String confRecord;
    public String leagueRecord;
    public String mascot;
    public String city;
    public String pctStat;

    public Standing(Node parent) {
        super(parent);
        this.teamId = parent.getAttributeWithName(ATTR_TEAM_ID);
        this.team = parent.getAttributeWithName(ATTR_TEAM);
        this.clinch = parent.getAttributeWithName(ATTR_CLINCH);
        this.triCode = parent.getAttributeWithName(ATTR_TRICODE);
        this.hasDivider = parent.getBooleanAttributeWithName("HasDivider");

        String conf = parent.getAttributeWithName(ATTR_CONF_RANK);
        // Nothing catches here: a non-integer ConfRank makes Integer.parseInt throw
        // NumberFormatException out of this constructor and out of the group constructor that
        // called it.
        this.conf_rank = Integer.parseInt(conf);

        this.hasDivider = parent.getBooleanAttributeWithName("HasDivider");

        // Unlike ConfRank, a bad DivRank is tolerated: the exception is logged and the rank
        // becomes 0, so a value such as "-" yields 0.
        try {
            String div = parent.getAttributeWithName(ATTR_DIV_RANK);
            this.div_rank = Integer.parseInt(div);
        } catch (NumberFormatException e) {
            DLog.v("NumberFormatException parsing DivRank");
            this.div_rank = 0;
        }


        this.is_client_team = parent.getBooleanAttributeWithName(ATTR_DEFAULT);

        this.displayRank = parent.getAttributeWithName(ATTR_DISPLAY_RANK);

        // Built every time from the CardData child; getCardData returns this same instance.
        this.cardData = new CardData(parent.getChildWithName("CardData"));

        // Record and label fields are kept as raw attribute strings and are not parsed or checked.
        this.divRecord = parent.getAttributeWithName(ATTR_DIV_RECORD);
        this.confRecord = parent.getAttributeWithName(ATTR_CONF_RECORD);
        this.leagueRecord = parent.getAttributeWithName(ATTR_DIV_LEAGUE);
        this.mascot = parent.getAttributeWithName(ATTR_MASCOT);
        this.city = parent.getAttributeWithName(ATTR_CITY);
        this.pctStat = parent.getAttributeWithName(ATTR_PCT);
    }

    @Override
    public CardData getCardData() {
        return cardData;
    }
}
