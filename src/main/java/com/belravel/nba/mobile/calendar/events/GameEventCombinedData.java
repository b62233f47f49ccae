/*
 * Parses one XML node describing a scheduled game or calendar event into public fields, on top of
 * the start date that UtcEvent reads from the same node's Date attribute. Nested enums turn short
 * attribute codes into types, each falling back to a default for unknown text, and EventButton
 * reads each child of a Buttons element. The constructor reads plain attributes first, then
 * optional children (buttons, ticket link, Date element), then re-reads the Date attribute, and
 * finally derives display strings from the inherited date. The two extra constructors run that
 * same parse and then set the game or the feature flag.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.data.Opponent;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GameEventCombinedData extends UtcEvent implements Serializable
{
    private static final long serialVersionUID = 8302331811785044197L;

    public enum EventType
    {
        NFL, NHL, NBA, MLL, HOCKEY, BASKETBALL, SPECIAL, MLS, ALL, OTHERS, S;

        /**
         * Exact codes map to their like-named constants, while the single letters H and B map to
         * HOCKEY and BASKETBALL. Anything else, including an empty string, gives SPECIAL, so ALL
         * and OTHERS never come from here, and a null argument throws because equals is called on
         * it.
         */
        public static EventType fromString(String string)
        {
            if (string.equals("NHL"))
                return NHL;
            else if (string.equals("NBA"))
                return NBA;
            else if (string.equals("NFL"))
                return NFL;
            else if (string.equals("MLL"))
                return MLL;
            else if (string.equals("H"))
                return HOCKEY;
            else if (string.equals("B"))
                return BASKETBALL;
            else if (string.equals("MLS"))
                return MLS;
            else if (string.equals("S"))
                return S;
            else
                return SPECIAL;
        }
    };

    public enum ItemType
    {
        EVENT, GAME;

        /**
         * Only "G" yields GAME and any other value is treated as EVENT, while a null string throws
         * because a switch on a String dereferences it.
         */
        public static ItemType fromString(String s)
        {
            switch (s)
            {
                case "G":
                    return GAME;
                default:
                    return EVENT;
            }
        }
    };

    public enum Type
    {
        CURRENT, SCHEDULED, FINAL, BYE;

        public static Type fromString(String s)
        {
            // Letters are matched exactly and words case-insensitively, so "S" or "scheduled"
            // gives SCHEDULED. Any unrecognised value, such as "X", falls through to FINAL rather
            // than failing.
            if (s.equals("S") || s.equalsIgnoreCase("Scheduled"))
            {
                return SCHEDULED;
            }
            else if (s.equals("C") || s.equalsIgnoreCase("Current"))
            {
                return CURRENT;
            }
            else if (s.equals("B") || s.equalsIgnoreCase("Bye"))
            {
                return BYE;
            }
            else
            {
                return FINAL;
            }
        }
    };

    public enum DetailType
    {
        WEB, NATIVE;

        /**
         * Only "W" selects WEB; every other value, empty included, gives NATIVE.
         */
        public static DetailType fromString(String s)
        {
            if (s.equals("W"))
                return WEB;
            else
                return NATIVE;
        }
    };

    public enum LinkType
    {
        TICKET, DEFAULT;

        public static LinkType fromString(String s)
        {
            // Only the exact upper-case text "TICKETS" gives TICKET.
            switch (s)
            {
                case "TICKETS":
                    return TICKET;
                default:
                    return DEFAULT;
            }
        }
    }

    public static class EventButton
    {
        public String ImageURL;
        public YCUrl ycUrl;
        public LinkType linkType;
        public String title;

        public EventButton(com.belravel.common.android.xml.Node buttonNode)
        {
            this.title = buttonNode.getTextForChild("Title");
            // The upper-case URL child wins when both spellings are present, and with neither,
            // ycUrl stays null.
            if (buttonNode.hasChildWithName("URL"))
            {
                this.ycUrl = new YCUrl(buttonNode.getTextForChild("URL"));
            }
            else if (buttonNode.hasChildWithName("Url"))
            {
                this.ycUrl = new YCUrl(buttonNode.getTextForChild("Url"));
            }
            this.ImageURL = buttonNode.getTextForChild("ImageURL");
            this.linkType = LinkType.fromString(buttonNode.getTextForChild("LinkType"));

        }
    }

    /**
     * These three are filled only from a Tickets child, so without one has_tickets_link stays
     * false and the label stays null.
     */
    public boolean has_tickets_link;
    public String tickets_label;
    public String tickets_url;

    /**
     * This is the Timestamp attribute of a Date child element, separate from the Date attribute
     * that UtcEvent parses.
     */
    public String venueDateTimestamp;

    public String venueDateNumeric;

    public String venueDateText;

    public String venueDateTimeNumeric;

    public String dow_month;
    public String event_month;
    public String event_month_year;

    /**
     * These three are set only when the node carries a Date attribute and stay null otherwise.
     */
    public String venueDateTime;
    public String venueDate;
    public String venueTime;

    public Type type;

    public String id;

    public String seasonType;

    public String title;

    public String description;

    public String gameState;

    public String state;

    public String url;

    public String team;

    public boolean is_home;

    public String tv;

    public ScheduleGame game;

    public String network;

    public String result;

    public String short_result;

    public Opponent opponent;

    public String homeScore;

    public String awayScore;

    public String clock;

    public String quarter;

    public String down;

    public String week;

    public String downDistance;

    public String yardLine;

    public String itemTypeString;

    public String eventTypeString;

    public boolean show_time;

    public DetailType detail_type;

    public String image_url;
    public String icon_url;

    public boolean is_feature;

    public boolean thumb_loaded;

    public ItemType itemType;

    public EventType event_type;

    public String subVenue;

    /**
     * These start empty and stay empty when the inherited date is null, so the list adapter
     * receives text rather than null.
     */
    public String month_short = "";

    public String day = "";

    public String dow_time;

    /**
     * This becomes true only when a Date child element was found and parsed.
     */
    public boolean hasDateChild = false;

    public ArrayList<EventButton> buttonsList;

    public GameEventCombinedData(com.belravel.common.android.xml.Node node, ScheduleGame game) throws ParseException
    {
        // The full parse runs first, and game is attached afterwards; the other constructors leave
        // it null.
        this(node);

        this.game = game;
    }

    public GameEventCombinedData(com.belravel.common.android.xml.Node node, boolean is_feature) throws ParseException
    {
        this(node);
        // The flag is set after the shared parse and stays false when the single-argument
        // constructor is used.
        this.is_feature = is_feature;
    }

    public GameEventCombinedData(com.belravel.common.android.xml.Node node) throws ParseException
    {
        super(node);

        // The list is created before any parsing, so it is empty rather than null when there is no
        // Buttons child.
        buttonsList = new ArrayList<GameEventCombinedData.EventButton>();
        
        id = node.getAttributeWithName("Id");
        seasonType = node.getAttributeWithName("SeasonTypeString");
        title = node.getAttributeWithName("Title");
        description = node.getAttributeWithName("Description");
        gameState = node.getAttributeWithName("GameState");
        state = node.getAttributeWithName("State");
        tv = node.getAttributeWithName("TV");
        homeScore = node.getAttributeWithName("HomeScore");
        awayScore = node.getAttributeWithName("AwayScore");
        clock = node.getAttributeWithName("Clock");
        quarter = node.getAttributeWithName("Quarter");
        down = node.getAttributeWithName("Down");
        week = node.getAttributeWithName("Week");
        downDistance = node.getAttributeWithName("DownDistance");
        yardLine = node.getAttributeWithName("YardLine");
        itemTypeString = node.getAttributeWithName("ItemTypeString");
        eventTypeString = node.getAttributeWithName("EventTypeString");

        image_url = node.getTextForChild("ImageUrl");
        icon_url = node.getTextForChild("IconUrl");
        url = node.getTextForChild("Url");
        type = Type.fromString(node.getAttributeWithName("Type"));
        itemType = ItemType.fromString(node.getAttributeWithName("ItemType"));
        event_type = EventType.fromString(node.getAttributeWithName("EventType"));
        subVenue = node.getTextForChild("SubVenue");


        // Get buttons if exist
        if (node.hasChildWithName("Buttons"))
        {
            // Each Button child becomes one EventButton, added in the order the node returns them.
            ArrayList<com.belravel.common.android.xml.Node> buttonsNode = node.getChildWithName("Buttons").getChildrenWithName("Button");

            for (com.belravel.common.android.xml.Node buttonNode : buttonsNode)
            {
                buttonsList.add(new EventButton(buttonNode));
            }
        }

        // Ticket sources are checked in priority order: a Tickets element wins, then
        // TicketsDeepLinkUrl, then DeepLinkUrl. With none of them, tickets_url stays null.
        if (node.hasChildWithName("Tickets"))
        {
            com.belravel.common.android.xml.Node ticket = node.getChildWithName("Tickets");
            has_tickets_link = ticket.getBooleanAttributeWithName("HasLink");
            tickets_label = ticket.getAttributeWithName("Label");
            tickets_url = ticket.getTextForChild("Link");
        }
        else if (node.hasChildWithName("TicketsDeepLinkUrl"))
        {
            tickets_url = node.getTextForChild("TicketsDeepLinkUrl");
        }
        else if (node.hasChildWithName("DeepLinkUrl"))
        {
            tickets_url = node.getTextForChild("DeepLinkUrl");
        }

        if (node.hasChildWithName("Date"))
        {
            hasDateChild = true;
            venueDateTimestamp = node.getChildWithName("Date").getAttributeWithName("Timestamp");
            // A malformed timestamp surfaces as the ParseException that the constructor declares,
            // so the whole object fails to build.
            Date date = DateFormatter.parseIso8601(venueDateTimestamp);

            venueDateNumeric = node.getChildWithName("Date").getAttributeWithName("Numeric");
            venueDateText = node.getChildWithName("Date").getAttributeWithName("Text");
            venueDateTimeNumeric = DateFormatter.formatTime(date, false);

            // These formatters use the device's default locale and time zone, so "EEEE, MMM dd"
            // gives a full weekday name, an abbreviated month and a two-digit day in that locale,
            // unlike month_short below, which is fixed to US English.
            SimpleDateFormat dowDateFormat = new SimpleDateFormat("EEEE, MMM dd");
            dow_month = dowDateFormat.format(date);

            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
            event_month = monthFormat.format(date);

            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM, yyyy");
            event_month_year = monthYearFormat.format(date);
        }

        if (node.hasAttributeWithName("Date"))
        {
            // This is the same attribute UtcEvent already parsed into this.date, read again here
            // to build the weekday-style date and the 12-hour time strings.
            venueDateTime = node.getAttributeWithName("Date");
            Date date = DateFormatter.parseIso8601(venueDateTime);

            SimpleDateFormat dowDateFormat = new SimpleDateFormat("EEEE, MMM dd");
            venueDate = dowDateFormat.format(date);

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            timeFormat = new SimpleDateFormat("h:mm a");
            // The "h:mm a" pattern gives a 12-hour time with an AM/PM marker, such as 7:05 PM.
            venueTime = timeFormat.format(date);
        }

        team = node.getAttributeWithName("Team");
        
        is_home = node.getBooleanAttributeWithName("Home");
        network = node.getAttributeWithName("Network");
        result = node.getAttributeWithName("Result");
        short_result = node.getAttributeWithName("ShortResult");
        opponent = new Opponent(node.getChildWithName("Opponent"));
        show_time = node.getBooleanAttributeWithName("ShowTime");
        detail_type = DetailType.fromString(node.getAttributeWithName("DetailType"));

        // date is null when the Date attribute was empty, and then month_short and day keep their
        // empty defaults while dow_time stays null.
        if (this.date != null)
        {
            // Locale.US keeps the month abbreviation and the day number in English form regardless
            // of the device locale.
            this.month_short = DateFormatter.formatDate(this.date, new SimpleDateFormat("MMM", Locale.US));
            this.day = DateFormatter.formatDate(this.date, new SimpleDateFormat("d", Locale.US));
            if (show_time)
            {
                this.dow_time = DateFormatter.formatDateCustom(this.date, "EEEE h':'mm a");
            }
            else
            {
                // When ShowTime is false, the weekday and time text is replaced by TBA.
                this.dow_time = "TBA";
            }
        }
    }
}
