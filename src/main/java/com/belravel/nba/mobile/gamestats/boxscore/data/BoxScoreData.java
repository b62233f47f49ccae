/*
 * Builds the model of one game's box score from a parsed XML Node tree, in a single pass of the
 * constructor that fills public fields read directly by other code. Team order and the left/right
 * logos are swapped when Config reports the NRL or NBL app, and date strings use Australian
 * patterns in the AFL app. Nested types parse smaller elements: resources keyed by Major, headline
 * buttons, event entries, and enums that turn raw codes into a live video type and a game state.
 * The CardData parsed last is exposed through CardDataProvider.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import android.content.Context;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.GameStatsData;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlay;
import com.belravel.nba.mobile.injury.InjuryPlayer;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BoxScoreData extends GameStatsData implements CardData.CardDataProvider {

    private static final long serialVersionUID = -4721337836768728667L;
    private static final String NODE_DETAIL = "GameDetail";
    private static final String NODE_HOME = "HomeTeam";
    private static final String NODE_AWAY = "AwayTeam";
    private static final String NODE_PREVIEW = "Preview";
    private static final String NODE_SCORE = "Score";
    private static final String NODE_STATS = "Stats";
    private static final String NODE_SCORES = "Scoring";
    private static final String NODE_PENALTIES = "Penalties";
    private static final String NODE_EVENTS = "Events";
    private static final String NODE_STATE = "State";
    private static final String NODE_SCORE_PER = "ScoringPeriod";
    private static final String NODE_PENALTY_PER = "PenaltyPeriod";
    private static final String NODE_LIVE_VIDEO = "LiveVideo";
    private static final String NODE_CLOCK = "Clock";
    private static final String NODE_ARENA = "Arena";
    private static final String NODE_TV = "TV";
    private static final String NODE_RADIO = "Radio";
    private static final String NODE_STAT = "Stat";
    private static final String NODE_TYPE = "Type";
    private static final String NODE_WEEK = "Week";
    /**
     * Public and non-final, so other code can change the element name used for the resources
     * lookup, and the change affects every instance built afterwards.
     */
    public static String ResourcesTag = "Resources";
    public ArrayList<Event> awayGoals;
    public List<BoxScoreStatList> statsSections = new ArrayList<>();
    public ArrayList<Event> homeGoals;
    public String home_logo_url;
    public String away_logo_url;
    public String arena;
    public String clock;
    public String period;
    public String sport_label;
    public String sport;
    public String detail_label;
    public String detail_value;
    public String detail;
    public String quarter;
    public String quarterShortHand;
    public String quarterLeague;
    public String scoreboardQuarter;
    public String venue;
    public String venueShort;
    public String week;
    public String deepLinkUrl;
    public String tv;
    public String radio;
    public Date mGameDateTime;
    public ArrayList<HeadlineButton> headlineButtons;
    public BoxScoreBoxData boxData;
    public ArrayList<Event> events;
    public MediaItem featuredMediaItem;
    public String sponsorLabel;
    public String sponsorImageUrl;
    public ArrayList<InjuryPlayer> injuries;
    public List<RecentGame> recentGames = new ArrayList<>();
    /**
     * Starts empty and is filled only when IsTBA is true.
     */
    public String tBAText = "";
    public boolean isTBA;
    public BoxState box_state;
    public String game_state;
    public String result;
    public boolean isHome;
    public String down;
    public String downDistance;
    public String yardLine;
    public String yardLineNumeric;
    public String timestamp;
    public String date_formatted;
    public String date_formatted_aus;
    public String date_formatted_dow;
    public String date_time_formatted_dow;
    public String time_formatted;
    /**
     * Scoring and penalty periods share the BoxScoreScoringPeriod type.
     */
    public ArrayList<BoxScoreScoringPeriod> scoringPeriods;
    public ArrayList<BoxScoreScoringPeriod> penaltyPeriods;
    public BoxScoreTeam homeTeam;
    public BoxScoreTeam awayTeam;
    public Preview preview;
    public HashMap<String, Resource> resources;
    /**
     * Holds up to four leader categories, in Category0 to Category3 order, skipping any that are
     * absent.
     */
    public ArrayList<LeaderGraphStatValue> leaders;
    public String leadersTitle;
    public MediaButton watchButton;
    public MediaButton listenButton;
    public boolean disableAutoRefresh;
    public boolean showPregameCountdown;
    public boolean hasXmlButtonSupport;
    public boolean hasTickets;
    public String ticketLabel;
    public String ticketUrl;
    public String startersHeader;
    public boolean hideStats;
    public String scheduleHeader;
    public ScheduleGame upcomingGame;
    public ScheduleGame previousGame;
    public ArrayList<StatisticsPlayer> homeTeamStarters;
    public ArrayList<StatisticsPlayer> awayTeamStarters;
    public LiveVideoType liveVideoType;
    public String left_logo_url;
    public String right_logo_url;
    public LeaderGraphStatValue topScorers;
    private CardData cardData;

    public BoxScoreData(Node xml, String item_id) {
        super(item_id);

        Node resources_node;
        // The configurable tag is tried first; the fallback to the literal Resources name only
        // differs when ResourcesTag has been changed.
        if (xml.hasChildWithName(BoxScoreData.ResourcesTag)) {
            resources_node = xml.getChildWithName(BoxScoreData.ResourcesTag);
        } else {
            resources_node = xml.getChildWithName("Resources");
        }

        // Presized to the number of Resource children.
        resources = new HashMap<>(resources_node.countChildrenWithName("Resource"));

        for (Node resource_node : resources_node.getChildrenWithName("Resource")) {
            // Keyed by the Major attribute; a later Resource with the same Major replaces the
            // earlier one in the map.
            resources.put(resource_node.getAttributeWithName("Major"), new Resource(resource_node));
        }

        this.disableAutoRefresh = xml.getBooleanChildWithName("DisableAutoRefresh");

        this.isTBA = xml.getBooleanChildWithName("IsTBA");

        // TBAText is read only for TBA games, and an empty value becomes the word TBA.
        if (this.isTBA) {
            tBAText = xml.getTextForChild("TBAText");

            if (tBAText.equalsIgnoreCase("")) {
                tBAText = "TBA";
            }
        }

        homeTeam = new BoxScoreTeam(xml.getChildWithName(NODE_HOME));
        awayTeam = new BoxScoreTeam(xml.getChildWithName(NODE_AWAY));


        // NRL and NBL apps show home and away the other way round
        if (Config.isNRLApp() || Config.isNBLApp()) {
            // The branch decides which XML element becomes homeTeam; later code such as boxData
            // sees the swapped pair.
            awayTeam = new BoxScoreTeam(xml.getChildWithName(NODE_HOME));
            homeTeam = new BoxScoreTeam(xml.getChildWithName(NODE_AWAY));
        } else {
            awayTeam = new BoxScoreTeam(xml.getChildWithName(NODE_AWAY));
            homeTeam = new BoxScoreTeam(xml.getChildWithName(NODE_HOME));
        }

        // These two logo URLs come from HomeTeam and AwayTeam in every app, unlike the team
        // objects and the left/right logos, which follow the NRL/NBL swap.
        home_logo_url = xml.getChildWithName(NODE_HOME).getAttributeWithName("LogoUrl");
        away_logo_url = xml.getChildWithName(NODE_AWAY).getAttributeWithName("LogoUrl");
        isHome = xml.getBooleanChildWithName("IsHome");
        // NRL and NBL apps put the home logo on the left; elsewhere the away logo is on the left
        // and the home logo on the right.
        if (Config.isNRLApp() || Config.isNBLApp()) {
            left_logo_url = xml.getChildWithName(NODE_HOME).getAttributeWithName("LogoUrl");
            right_logo_url = xml.getChildWithName(NODE_AWAY).getAttributeWithName("LogoUrl");
        } else {
            left_logo_url = xml.getChildWithName(NODE_AWAY).getAttributeWithName("LogoUrl");
            right_logo_url = xml.getChildWithName(NODE_HOME).getAttributeWithName("LogoUrl");
        }

        arena = xml.getTextForChild(NODE_ARENA);
        // In the NBL app arena takes the Venue text instead of Arena, so arena and venue hold the
        // same value there.
        if (Config.isNBLApp()) {
            arena = xml.getTextForChild("Venue");
        }
        clock = xml.getTextForChild(NODE_CLOCK);
        period = xml.getTextForChild("Period");

        sport_label = xml.getTextForChild("Sport");
        // sport is a copy of sport_label.
        sport = sport_label;

        detail = xml.getTextForChild(NODE_DETAIL);

        // detail keeps the GameDetail text, while its Label and Value attributes are stored
        // separately.
        detail_label = xml.getChildWithName(NODE_DETAIL).getAttributeWithName("Label");
        detail_value = xml.getChildWithName(NODE_DETAIL).getAttributeWithName("Value");

        quarter = xml.getTextForChild("Quarter");
        scoreboardQuarter = xml.getTextForChild("ScoreboardQuarter");
        quarterShortHand = xml.getTextForChild("QuarterShorthand");
        quarterLeague = xml.getTextForChild("QuarterLeague");

        venue = xml.getTextForChild("Venue");
        venueShort = xml.getTextForChild("VenueShort");

        week = xml.getTextForChild(NODE_WEEK);
        deepLinkUrl = xml.getTextForChild("DeepLinkURL");

        // Turns the State text into a BoxState; see BoxState.fromString for the mapping.
        box_state = BoxState.fromString(xml.getTextForChild(NODE_STATE));
        game_state = xml.getTextForChild("GameState");
        result = xml.getTextForChild("Result");

        preview = new Preview(xml.getChildWithName(NODE_PREVIEW));

        tv = xml.getTextForChild(NODE_TV);

        radio = xml.getTextForChild(NODE_RADIO);

        down = xml.getTextForChild("Down");
        downDistance = xml.getTextForChild("DownDistance");
        yardLine = xml.getTextForChild("Yardline");
        yardLineNumeric = xml.getTextForChild("YardlineNumeric");

        // Takes names and tri-codes from the teams after the swap, so in the NRL or NBL app the
        // values passed as home come from the AwayTeam element.
        boxData = new BoxScoreBoxData(xml.getChildWithName(NODE_SCORE), homeTeam.name,
                awayTeam.name, box_state, homeTeam.triCode, awayTeam.triCode);
        statsSections = new ArrayList<>();
        for (Node x : xml.getChildrenWithName(NODE_STATS)) {
            statsSections.add(new BoxScoreStatList(x));
        }

        Node scores = xml.getChildWithName(NODE_SCORES);

        // One period per ScoringPeriod child, in document order; penalties below follow the same
        // pattern with PenaltyPeriod children.
        scoringPeriods = new ArrayList<>();
        for (Node x : scores.getChildrenWithName(NODE_SCORE_PER)) {
            scoringPeriods.add(new BoxScoreScoringPeriod(x));
        }

        Node penalty = xml.getChildWithName(NODE_PENALTIES);

        penaltyPeriods = new ArrayList<>();

        for (Node e : penalty.getChildrenWithName(NODE_PENALTY_PER)) {

            penaltyPeriods.add(new BoxScoreScoringPeriod(e));
        }

        Node leaders_node = xml.getChildWithName("Leaders");

        this.leadersTitle = leaders_node.getAttributeWithName("Title");

        // Each category is optional, and the present ones are appended in order, so positions
        // shift when one is missing: with Category1 absent, leaders.get(1) holds Category2.
        Node category0 = null;
        if (leaders_node.hasChildWithName("Category0")) category0 = leaders_node.getChildWithName("Category0");
        Node category1 = null;
        if (leaders_node.hasChildWithName("Category1")) category1 = leaders_node.getChildWithName("Category1");
        Node category2 = null;
        if (leaders_node.hasChildWithName("Category2")) category2 = leaders_node.getChildWithName("Category2");
        Node category3 = null;
        if (leaders_node.hasChildWithName("Category3")) category3 = leaders_node.getChildWithName("Category3");

        if (xml.hasChildWithName("WatchButton")) {
            this.watchButton = new MediaButton(xml.getChildWithName("WatchButton"));
        }
        if (xml.hasChildWithName("ListenButton")) {
            this.listenButton = new MediaButton(xml.getChildWithName("ListenButton"));
        }

        leaders = new ArrayList<>();

        if (category0 != null) {
            leaders.add(new LeaderGraphStatValue(category0));
        }
        if (category1 != null) {
            leaders.add(new LeaderGraphStatValue(category1));
        }
        if (category2 != null) {
            leaders.add(new LeaderGraphStatValue(category2));
        }
        if (category3 != null) {
            leaders.add(new LeaderGraphStatValue(category3));
        }

        timestamp = xml.getTextForChild("Timestamp");

        DLog.v("NBATablet", "Timestamp: " + timestamp);

        // Every date and time string derives from the ISO 8601 Timestamp; the time string uses
        // Config.SHOW_TIMEZONE.
        try {
            mGameDateTime = DateFormatter.parseIso8601(timestamp);
            time_formatted = DateFormatter.formatTime(mGameDateTime, Config.SHOW_TIMEZONE);
            date_formatted = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_SHORT_NO_YEAR);
            date_formatted_aus = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_SHORT_NO_YEAR_AUS);
            // AFL uses the Australian day-of-week patterns and rewrites a.m. and p.m. to AM and PM
            // in the date-time string only.
            if (Config.isAFLApp()) {
                date_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS);
                date_time_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR_AUS);
                date_time_formatted_dow = date_time_formatted_dow.replace("a.m.", "AM");
                date_time_formatted_dow = date_time_formatted_dow.replace("p.m.", "PM");
            } else {
                date_time_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR);
                date_formatted_dow = DateFormatter.formatDate(mGameDateTime, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR);
            }
        } catch (ParseException e) {
            time_formatted = "";
            date_formatted = "";
        }

        // Runs after date formatting so a TBA game shows its TBA text in place of a time, e.g.
        // IsTBA true with empty TBAText gives time_formatted "TBA".
        if (isTBA) time_formatted = tBAText;

        headlineButtons = new ArrayList<>();
        // Records whether a HeadlineButtons element exists; the list itself is filled from its
        // Button children.
        hasXmlButtonSupport = xml.hasChildWithName("HeadlineButtons");
        DLog.v("Radio", "Box scores have headline button xml: " + hasXmlButtonSupport);

        for (Node x : xml.getChildWithName("HeadlineButtons").getChildrenWithName("Button")) {
            headlineButtons.add(new HeadlineButton(x));
        }

        // events is created only when an Events element exists; otherwise it stays null, unlike
        // the other lists.
        if (xml.hasChildWithName(NODE_EVENTS)) {
            Node eventlist = xml.getChildWithName(NODE_EVENTS);
            events = new ArrayList<>(eventlist.countChildrenWithName("Event"));
            for (Node e : eventlist.getChildrenWithName("Event")) {
                Event event = new Event(e);
                events.add(event);
            }
        }

        Node recentrow = xml.getChildWithName("RecentGames");
        List<Node> games = recentrow.getChildrenWithName("RecentGame");
        for (Node game : games) {
            recentGames.add(new RecentGame(game));
        }

        this.showPregameCountdown = xml.getBooleanChildWithName("ShowPregameCountdown");

        // Without a Tickets element hasTickets stays false and ticketLabel and ticketUrl stay
        // null; the URL comes from the text of a YCUrl child, not from an attribute.
        if (xml.hasChildWithName("Tickets")) {
            Node ticketNode = xml.getChildWithName("Tickets");
            this.hasTickets = ticketNode.getBooleanAttributeWithName("HasLink");
            this.ticketLabel = ticketNode.getAttributeWithName("Label");
            this.ticketUrl = ticketNode.getTextForChild("YCUrl");

        }
        this.hideStats = xml.getBooleanChildWithName("HideStats");

        previousGame = new ScheduleGame(xml.getChildWithName("PreviousMatchupGame"));
        upcomingGame = new ScheduleGame(xml.getChildWithName("UpcomingGame"));
        Node startersNode = xml.getChildWithName("Starters");
        this.startersHeader = startersNode.getAttributeWithName("Title");
        homeTeamStarters = new ArrayList<>();
        // Starters are read by the raw HomeTeam and AwayTeam element names, so these two lists are
        // not swapped in the NRL or NBL app.
        List<Node> playerNodes = startersNode.getChildWithName(NODE_HOME).getChildWithName("Players").getChildrenWithName("Player");
        for (Node n : playerNodes) {
            homeTeamStarters.add(new StatisticsPlayer(n));
        }
        awayTeamStarters = new ArrayList<>();
        List<Node> playerNodes1 = startersNode.getChildWithName(NODE_AWAY).getChildWithName("Players").getChildrenWithName("Player");
        for (Node n : playerNodes1) {
            awayTeamStarters.add(new StatisticsPlayer(n));
        }

        this.injuries = new ArrayList<>();
        for (Node x : xml.getChildWithName("Injuries").getChildrenWithName("Injury")) {
            this.injuries.add(new InjuryPlayer(x));
        }

        featuredMediaItem = new MediaItem(xml.getChildWithName("FeaturedMediaItem"));

        topScorers = new LeaderGraphStatValue(xml.getChildWithName("TopScorers"));
        this.scheduleHeader = xml.getTextForChild("ScheduleHeader");

        // The Type attribute of the LiveVideo element selects the video kind; see
        // LiveVideoType.fromString.
        liveVideoType = LiveVideoType.fromString(xml.getChildWithName(NODE_LIVE_VIDEO).getAttributeWithName("Type"));

        sponsorLabel = xml.getChildWithName("Sponsor").getTextForChild("Label");
        sponsorImageUrl = xml.getChildWithName("Sponsor").getTextForChild("ImageUrl");

        cardData = new CardData(xml.getChildWithName("CardData"));
    }

    /**
     * Takes the item id from the Id child text and passes it to the main constructor.
     */
    public BoxScoreData(Node xml) {
        this(xml, xml.getTextForChild("Id"));
    }

    @Override
    public CardData getCardData() {
        // Returns the one CardData instance built from the CardData element at the end of the
        // constructor.
        return this.cardData;
    }

    public enum LiveVideoType {
        NFL, DEFAULT;

        /**
         * Case-sensitive: only the exact text NFL selects NFL, so nfl or any other value maps to
         * DEFAULT.
         */
        public static LiveVideoType fromString(String raw) {
            if (raw.equals("NFL")) {
                return NFL;
            }
            return DEFAULT;
        }
    }

    /**
     * Non-static inner class, so each Resource and its Buttons hold a reference to the enclosing
     * BoxScoreData, and Java serialization of one includes that enclosing object.
     */
    public class Resource implements Serializable {

        private static final long serialVersionUID = 9132124456259547395L;
        public String Major;
        public ArrayList<Button> buttons;

        public Resource(Node xml) {

            // Major repeats the key under which the parent stores this Resource.
            Major = xml.getAttributeWithName("Major");

            buttons = new ArrayList<>(xml.countChildrenWithName("Button"));

            for (Node n : xml.getChildrenWithName("Button")) {

                buttons.add(new Button(n));

            }

        }

        public class Button implements Serializable {

            private static final long serialVersionUID = 3360825948108853252L;

            public String Title;
            public String URL;
            public boolean Selected;
            public String Type;

            public Button(Node xml) {

                Title = xml.getAttributeWithName("Title");
                URL = xml.getAttributeWithName("URL");
                // Selected is read as a boolean attribute.
                Selected = xml.getBooleanAttributeWithName("Selected");
                Type = xml.getAttributeWithName("Type");

            }

        }

    }

    public enum BoxState implements Serializable {
        PREVIEW, CURRENT, FINAL;

        /**
         * P means preview and F means final; any other code, including null or an empty string,
         * counts as a game in progress.
         */
        public static BoxState fromString(String raw) {
            if ("P".equals(raw)) {
                return PREVIEW;
            } else if ("F".equals(raw)) {
                return FINAL;
            } else {
                return CURRENT;
            }
        }
    }

    public static class HeadlineButton implements Serializable {

        private static final long serialVersionUID = -48789401940601039L;
        public String title;
        public YCUrl ycUrl;
        public String ImageURL;
        public Type type;
        public String backgroundColor;
        public String textColor;

        public HeadlineButton(Node xml) {
            type = Type.fromString(xml.getTextForChild("Type"));
            title = xml.getTextForChild("Title");

            // URL is checked before Url, so the upper-case child wins when both exist; with
            // neither, ycUrl wraps an empty string instead of being null.
            if (xml.hasChildWithName("URL")) {
                ycUrl = new YCUrl(xml.getTextForChild("URL"));
            } else if (xml.hasChildWithName("Url")) {
                ycUrl = new YCUrl(xml.getTextForChild("Url"));
            } else {
                ycUrl = new YCUrl("");
            }

            ImageURL = xml.getTextForChild("ImageURL");

            backgroundColor = xml.getTextForChild("BackgroundColor");

            textColor = xml.getTextForChild("TextColor");
        }

        /**
         * Converts the BackgroundColor hex text through UiUtils.colorFromHex, passing the
         * cards_BG_color resource with it.
         */
        public int getButtonBGColor(Context context) {
            return UiUtils.colorFromHex(context, backgroundColor, R.color.cards_BG_color);
        }

        /**
         * Same conversion for TextColor, passing the cards_primary_text_color resource with it.
         */
        public int getButtonTextColor(Context context) {
            return UiUtils.colorFromHex(context, textColor, com.alletec.storyteller.R.color.cards_primary_text_color);
        }

        public static enum Type {

            DEFAULT, RADIO, IMAGE;

            /**
             * Matching ignores case, so radio gives RADIO; unrecognised text gives DEFAULT.
             */
            public static Type fromString(String type) {
                if (type.equalsIgnoreCase("DEFAULT")) {
                    return DEFAULT;
                } else if (type.equalsIgnoreCase("RADIO")) {
                    return RADIO;
                } else if (type.equalsIgnoreCase("IMAGE")) {
                    return IMAGE;
                } else {
                    return DEFAULT;
                }
            }
        }
    }

    public static class Event implements Serializable {

        private static final long serialVersionUID = -8804416898818302127L;

        /**
         * Package-private fields, readable only from code in this package.
         */
        String time, typeDescription, description;
        SoccerPlay.PlayType type;

        public Event(Node xml) {
            time = xml.getAttributeWithName("Time");
            typeDescription = xml.getAttributeWithName("TypeDescription");
            description = xml.getAttributeWithName("Description");
            // valueOf needs an exact PlayType constant name; any other or missing Type attribute
            // leaves type null.
            try {
                type = SoccerPlay.PlayType.valueOf(xml.getAttributeWithName(NODE_TYPE));
            } catch (IllegalArgumentException | NullPointerException e) {
                type = null;
            }
        }

    }
}
