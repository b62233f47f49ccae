package com.belravel.nba.mobile.home.data;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.widget.HomeWidgetData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model class for the data associated with the Android Home screen.
 */
public class HomeData
{

    private static final String NODE_ALERTS = "Alerts";

    private static final String NODE_ALERT = "Alert";

    private static final String NODE_STATE = "State";

    private static final String NODE_GAMES = "Games";

    private static final String NODE_LIST = "List";

    private static final String NODE_BAR = "ScoreBar";

    private static final String NODE_STATS = "StatBox";

    private static final String NODE_CHECK = "Checkin";

    private static final String NODE_CURR = "Current";

    private static final String NODE_PREV = "Left";

    private static final String NODE_NEXT = "Right";

    private static final String NODE_OFF = "Offseason";

    private static final String ATTR_TITLE = "Title";

    public String currentGameId;

    public String leftGameId;

    public String rightGameId;

    public boolean hasOffseasonDates;

    public OffseasonData offseasonData;

    public HomeState state;

    public ListState listState;

    public HomeDraftData draftData;

    public HomeWidgetData widgetData;

    public ArrayList<FilterBarTab> tabs;

    public String defaultTabId;

    public FilterBarTabType tabType;

    public boolean isGameday;

    public String gamedayUnavailableText;

    public String gameTimestamp;

    public Date gameDate;

    /**
     * Array of Headline items (i.e. UN News, Key Dates, etc). If this array is empty, the headline items
     * should be interpreted from the {@link HomeData#headlineGames} attribute.
     */
    public ArrayList<HeadlineItem> headlineItems;

    /**
     * Collection of all events for the venue. The key of the collection is the event ID.
     */
    public HashMap<String, VenueEvent> events;

    /**
     * The state of this discriminates between which view/activity is displayed under the session screen.
     */
    public enum HomeState
    {
        PREVIEW,
        RECAP,
        CURRENT,
        OFFSEASON,
        NEWS,
        DRAFT;

        /**
         * Maps the one-letter server state code; any unrecognised code, including an empty one,
         * falls back to CURRENT, so a new server state shows the live layout rather than failing.
         */
        public static HomeState fromString(String string)
        {
            // Switching on a null String throws NullPointerException, so the caller must pass
            // text, never null.
            switch (string)
            {
                case "D":
                    return DRAFT;
                case "N":
                    return NEWS;
                case "O":
                    return OFFSEASON;
                case "P":
                    return PREVIEW;
                case "R":
                    return RECAP;
                default:
                    return CURRENT;
            }
        }
    }

    public enum ListType
    {
        LOYALTY_REWARDS,
        LOYALTY_AUCTIONS,
        MEDIA,
        T,
        HIGHLIGHTS,
        SCHEDULE,
        PLAYS,
        SCORES,
        TEAM,
        SUBMENU,
        CARDS,
        EVENTS,
        LIVE,
        WEBSITE,
        DRIVES,
        REPLAYS,
        CAMS_LIVE,
        NEWS,
        AGGREGATE,
        STANDINGS,
        PLAY_BY_PLAY,
        ROSTER_CAROUSEL,
        COACHES,
        TEAM_STATS,
        DEPTH,
        PLAYER_CARDS,
        INJURY;


        /**
         * Several server spellings map to one type ("M" and "MEDIA" both give MEDIA; "REPLAYS"
         * gives HIGHLIGHTS and "CAMS_LIVE" gives LIVE), so the enum has no exact reverse mapping.
         * A null return means the list is unsupported, and callers drop it.
         */
        public static ListType fromString(String string)
        {
            switch (string)
            {
                case "M":
                case "MEDIA":
                    return MEDIA;
                case "H":
                    return HIGHLIGHTS;
                case "G":
                case "SCHEDULE":
                    return SCHEDULE;
                case "P":
                    return PLAYS;
                case "S":
                case "SCORES":
                    return SCORES;
                case "TEAM":
                    return TEAM;
                case "MENU":
                case "SUBMENU":
                    return SUBMENU;
                case "CARDS":
                    return CARDS;
                case "E":
                case "EVENTS":
                    return EVENTS;
                case "LIVE":
                case "CAMS_LIVE":
                    return LIVE;
                case "WEBSITE":
                    return WEBSITE;
                case "GT_DRIVE":
                    return DRIVES;
                case "REPLAYS":
                    return HIGHLIGHTS;
                case "GT_NEWS":
                    return NEWS;
                case "AGGREGATE":
                    return AGGREGATE;
                case "STAND":
                    return STANDINGS;
                case "GT_PBP":
                    return PLAY_BY_PLAY;
                case "ROSTER_CAROUSEL":
                    return ROSTER_CAROUSEL;
                case "COACHES":
                    return COACHES;
                case "TEAM_STATS":
                    return TEAM_STATS;
                case "LOYALTY_REWARDS":
                    return LOYALTY_REWARDS;
                case "LOYALTY_AUCTIONS":
                    return LOYALTY_AUCTIONS;
                case "DEPTH":
                    return DEPTH;
                case "PLAYER_CARDS":
                    return PLAYER_CARDS;
                case "INJURY":
                    return INJURY;
            }
            return null;
        }

        /**
         * Returns the ID associated with the list in the filter bar.
         *
         * @param type The ListType to return the ID for
         * @return The ID of the ListType, or the empty string if type was null.
         */
        public static String getId(ListType type)
        {
            if (type == null)
            {
                return "";
            }
            return type.name();
        }

        /**
         * Gets the server String associated with this ListType.
         *
         * @param type The ListType to return the server ID for
         * @return The server ID according to this ListType, or the empty string if the ID could not be found.
         */
        public static String getServerString(ListType type)
        {
            // Only the types listed below have a server string; every other type, such as DRIVES
            // or NEWS, yields "". A null type throws here, unlike getId.
            String str = "";
            switch (type)
            {
                case MEDIA:
                case SUBMENU:
                case TEAM:
                case CARDS:
                case WEBSITE:
                case LIVE:
                    str = type.name();
                    break;
                case HIGHLIGHTS:
                    str = "H";
                    break;
                case EVENTS:
                    str = "E";
                    break;
                case SCORES:
                    str = "S";
                    break;
                case SCHEDULE:
                    str = "G";
                    break;
            }
            return str;
        }
    }

    /**
     * Discriminate between the countdown and normal layout states.
     */
    public enum ListState
    {
        NORMAL,
        COUNTDOWN;

        public static ListState fromString(String string)
        {
            // Only the exact code "W" selects the countdown layout; anything else is NORMAL. The
            // argument must not be null.
            if (string.equals("W"))
            {
                return COUNTDOWN;
            }
            return NORMAL;
        }
    }

    private final List<HeadlineGame> headlineGames;

    private final List<HeadlineLink> headlineLinks;

    public DMANode dmaNode;

    /**
     * Instantiate from a valid HomeSessionFeeds XML node.
     *
     * @param xml The root node of the data, this is typically a node named "HomeSessionFeeds"
     */
    public HomeData(Node xml)
    {
        // The lists are created first because initAlerts and the later loops only add to
        // collections.
        headlineGames = new ArrayList<>();
        headlineLinks = new ArrayList<>();
        // Every child looked up here is dereferenced without a null check, so this relies on
        // getChildWithName giving a usable node even when the child is absent.
        Node alertsNode = xml.getChildWithName(NODE_ALERTS);
        initAlerts(alertsNode);

        Node gamesNode = xml.getChildWithName(NODE_GAMES);
        initGameIds(gamesNode);

        String stateId = xml.getTextForChild(NODE_STATE);
        this.state = HomeState.fromString(stateId);

        this.offseasonData = new OffseasonData(xml.getChildWithName(NODE_OFF));
        // Offseason dates count as present only when at least one was parsed.
        this.hasOffseasonDates = offseasonData.size() > 0;

        String listStateString = xml.getTextForChild(NODE_LIST);
        this.listState = ListState.fromString(listStateString);

        this.draftData = new HomeDraftData(xml.getChildWithName("Draft"));

        this.widgetData = new HomeWidgetData(xml.getChildWithName("Widget"));

        tabs = new ArrayList<>();

        Node listsNode = xml.getChildWithName("Lists");
        Node headlineGamesNode = xml.getChildWithName("HeadlineGames");
        List<Node> headlineGameNodes = headlineGamesNode.getChildrenWithName("Game");
        FilterBarTab filterTab;

        for (Node n : headlineGameNodes)
        {
            HeadlineGame headlineGame = new HeadlineGame(n);
            headlineGames.add(headlineGame);
        }

        // get tabs (Card titles)
        List<Node> tabNodes = listsNode.getChildrenWithName(NODE_LIST);
        for (Node n : tabNodes)
        {
            // Tabs whose text is not a known ListType are skipped, so tabs holds only supported
            // lists.
            ListType nodeType = ListType.fromString(n.text);
            if (nodeType != null)
            {
                filterTab = new FilterBarTab(n);
                tabs.add(filterTab);
            }
        }

        // Default tab order: an explicit Default attribute, else the first parsed tab, else MEDIA.
        // The id comes from the enum name, so it can name a tab that is not in the list.
        ListType defaultType = ListType.fromString(listsNode.getAttributeWithName("Default"));
        if (defaultType != null)
        {
            defaultTabId = ListType.getId(defaultType);
        }
        else
        {
            if (!tabs.isEmpty())
            {
                defaultTabId = tabs.get(0).id;
            }
            else
            {
                defaultTabId = ListType.MEDIA.name();
            }
        }

        tabType = FilterBarTabType.fromString(listsNode.getAttributeWithName("IconType"));

        cardTabs = new ArrayList<>();
        Node cardTabsNode = xml.getChildWithName("CardTabs");
        List<Node> cardTabNodes = cardTabsNode.getChildrenWithName("List");
        for (Node n : cardTabNodes)
        {
            // Unlike the filter tabs, card tabs are built from the type and have their title and
            // paths copied from attributes here.
            ListType nodeType = ListType.fromString(n.text);
            if (nodeType != null)
            {
                filterTab = new FilterBarTab(nodeType);
                filterTab.title = n.getAttributeWithName(ATTR_TITLE);
                DLog.v("TABS", "added TAB: " + n.getAttributeWithName(ATTR_TITLE));
                filterTab.path = n.getAttributeWithName("Path");

                String league = n.getAttributeWithName("League");
                filterTab.league = league;

                // These are optional paths for this specific tab
                if (n.hasAttributeWithName("MediaPath"))
                {
                    filterTab.mediaPath = n.getAttributeWithName("MediaPath");
                }

                // Optional paths are set only when present, so any value FilterBarTab sets by
                // default is kept otherwise.
                if (n.hasAttributeWithName("CardPath"))
                {
                    filterTab.card_path = n.getAttributeWithName("CardPath");
                }

                cardTabs.add(filterTab);
            }
        }

        // Same fallback order as the filter tabs, but the last resort is CARDS.
        ListType defaultCardType = ListType.fromString(cardTabsNode.getAttributeWithName("Default"));
        if (defaultCardType != null)
        {
            defaultCardTabId = ListType.getId(defaultCardType);
        }
        else
        {
            if (!cardTabs.isEmpty())
            {
                defaultCardTabId = cardTabs.get(0).id;
            }
            else
            {
                defaultCardTabId = ListType.CARDS.name();
            }
        }

        isGameday = xml.getChildWithName("GameDay").getBooleanAttributeWithName("IsGameDay");
        gamedayUnavailableText = xml.getChildWithName("GameDay").getTextForChild("UnavailableText");

        gameTimestamp = xml.getTextForChild("GameTimestamp");

        try
        {
            // An empty timestamp leaves gameDate null without logging; a malformed one is logged
            // and also leaves it null.
            if (!TextUtils.isEmpty(gameTimestamp))
            {
                gameDate = DateFormatter.parseIso8601(gameTimestamp);
            }
        }
        catch (ParseException e)
        {
            DLog.e("Could not parse gameTimestamp", e);
        }

        // Capacity is sized from the child count so the list does not grow while filling.
        headlineItems = new ArrayList<>(xml.getChildWithName("HeadlineItems").countChildrenWithName("Item"));
        for (Node n : xml.getChildWithName("HeadlineItems").getChildrenWithName("Item"))
        {
            headlineItems.add(new HeadlineItem(n));
        }

        // This is a collection so that we can access events by ID.
        events = new HashMap<>(xml.getChildWithName("Events").countChildrenWithName("Event"));
        for (Node n : xml.getChildWithName("Events").getChildrenWithName("Event"))
        {
            // An event that fails to parse is skipped, so the map may hold fewer entries than
            // there are Event nodes. A repeated id keeps the later event.
            try
            {
                VenueEvent e = new VenueEvent(n);
                events.put(e.id, e);
            }
            catch (ParseException ex)
            {
                ex.printStackTrace();
            }
        }

        //Initialize headline links
        for (Node n : xml.getChildWithName("HeadlineLinks").getChildrenWithName("HeadlineLink"))
        {
            headlineLinks.add(new HeadlineLink(n));
        }

        dmaNode = new DMANode(xml.getChildWithName("NFLDMA"));
    }

    /**
     * Check whether there are headline items for this juncture.
     *
     * @return True if headline items exist, false if the list is empty.
     */
    public boolean containsHeadlineItems()
    {
        return !this.headlineItems.isEmpty();
    }

    /**
     * Determine whether the headlineItems array contains a keydate item.
     *
     * @return True if a HeadlineItem with type of {@link HeadlineItemType#KEYDATES} exists.
     */
    public boolean containsKeyDatesHeadlineItem()
    {
        if (!containsHeadlineItems())
        {
            return false;
        }
        for (HeadlineItem item : headlineItems)
        {
            if (item.type == HeadlineItemType.KEYDATES)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the number of 'pages' to display in the headline view.
     *
     * @return The number of headline items, or the number of headline games
     * if there are no headline items.
     */
    public int getHeadlinePageCount()
    {
        int retValue;
        if (containsHeadlineItems())
        {
            retValue = headlineItems.size();
        }
        else
        {
            retValue = this.headlineGames.size();
        }
        return retValue;
    }

    /**
     * Get the correct List for the type of view.
     *
     * @return Either and ArrayList of {@link HeadlineItem} or an ArrayList of
     * {@link HeadlineGame}
     */
    private List<? extends Headline> getHeadlines()
    {
        // Headline items take priority; games are used only when there are no items.
        if (containsHeadlineItems())
        {
            return headlineItems;
        }
        else
        {
            return headlineGames;
        }
    }

    /**
     * Returns the index of the default item in the headlines list.
     *
     * @return The index of the item that should be brought into focus, or the
     * middle index of the array if no item is marked default.
     */
    public int getDefaultHeadlineIndex()
    {
        // The default starts at the middle index, for example 5 headlines give 2. With none it is
        // 0, although no index is valid.
        int retValue = getHeadlines().size() / 2;
        for (int i = 0; i < getHeadlines().size(); i++)
        {
            if (getHeadlines().get(i).isDefault())
            {
                retValue = i;
                break;
            }
        }

        return retValue;
    }

    /**
     * Parse the given Node (should be a NODE_ALERTS node) for any valid alerts.
     * When initialization is complete, the {@link HomeData#alerts} attribute
     * will be populated with any valid alerts belonging to the given node.
     *
     * @param node Node which presumably contains alerts
     */
    private void initAlerts(Node node)
    {
        // The alerts list is assigned here, so the constructor must call this before anything
        // reads alerts.
        this.alerts = new ArrayList<>(node.countChildrenWithName(NODE_ALERT));
        List<Node> alertNodes = node.getChildrenWithName(NODE_ALERT);
        for (Node alertNode : alertNodes)
        {
            HomeAlert alert = new HomeAlert(alertNode);
            this.alerts.add(alert);
        }
    }

    /**
     * Set the {@link HomeData#currentGameId}, {@link HomeData#leftGameId} and
     * {@link HomeData#rightGameId} attributes from the given Node.
     *
     * @param node Node containing valid NODE_CURR, NODE_NEXT and NODE_PREV nodes.
     */
    private void initGameIds(Node node)
    {
        this.currentGameId = node.getTextForChild(NODE_CURR);
        this.leftGameId = node.getTextForChild(NODE_PREV);
        this.rightGameId = node.getTextForChild(NODE_NEXT);
    }

    public ArrayList<HomeAlert> alerts;

    public ArrayList<FilterBarTab> cardTabs;

    public String defaultCardTabId;

    public List<HeadlineGame> getHeadlineGames()
    {
        return headlineGames;
    }

    public static String dateFormattedStringFromRawList(String rawString)
    {
        // The non-greedy group stops each match at the first closing brace, so several $d{...}
        // segments in one string are found separately.
        Pattern pDate = Pattern.compile("\\$d\\{(.*?)\\}");
        Matcher mDate = pDate.matcher(rawString);
        String formattedString = rawString;

        while (mDate.find())
        {
            // The matched text comes from the raw string and replace swaps every copy of it, so
            // identical segments are formatted once and all replaced.
            String tmpString = rawString.substring(mDate.start(), mDate.end());
            String tmpFormattedString = dateFormattedStringFromRaw("$d{" + mDate.group(1) + "}");
            formattedString = formattedString.replace(tmpString, tmpFormattedString);
        }

        return formattedString.toString();
    }

    /**
     * @param rawString
     *        a string which contains segments formatted as $d{DATE|FORMAT}
     *        where DATE is an iso 8601 UTC date in the format "yyyy-MM-
     *        dd'T'HH:mm:ss"
     *        where FORMAT is expected to be a valid SimpleDateFormat pattern
     * @return The formatted string with $d segments replaced
     */
    public static String dateFormattedStringFromRaw(String rawString)
    {
        // Group 1 is greedy and keeps the trailing '|', so "$d{2020-01-01T00:00:00|MMM d}" gives
        // "2020-01-01T00:00:00|" as the date and "MMM d" as the format. Parsing depends on
        // parseIso8601 accepting that trailing character.
        Pattern pDate = Pattern.compile("\\$d\\{(.*\\|)(.*)\\}");
        Matcher mDate = pDate.matcher(rawString);
        StringBuffer sb = new StringBuffer();

        while (mDate.find())
        {
            String formatStr = mDate.group(2);
            String dateStr = mDate.group(1);

            // An invalid pattern throws IllegalArgumentException, which is not caught here.
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            try
            {
                Date date = DateFormatter.parseIso8601(dateStr);
                String formattedDateStr = sdf.format(date);
                // The formatted date is used as a replacement string, so any '$' or '\' in it is
                // treated as a group reference or escape.
                mDate.appendReplacement(sb, formattedDateStr);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        mDate.appendTail(sb);

        return sb.toString();
    }

    public HeadlineLink getHeadlineLink(String id)
    {
        for (HeadlineLink link : headlineLinks)
        {
            // The lookup id must not be null; the first link with a matching id wins.
            if (id.equals(link.id))
            {
                return link;
            }
        }

        return null;
    }

}
