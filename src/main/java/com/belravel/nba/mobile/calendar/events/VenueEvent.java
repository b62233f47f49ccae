/*
 * Turns one event XML node into a flat record of public fields. The superclass constructor runs
 * first, then attributes and child elements are read, and short codes are mapped to enums through
 * the nested fromString methods. Display strings for the month abbreviation, the day of month and
 * the weekday with time (or "TBA") are built from the inherited date once, at construction. The
 * two extra constructors run the node constructor and then set the feature flag or attach a
 * ScheduleGame. Card data and any buttons are parsed up front, and getCardData hands back the
 * stored CardData.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Opponent;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.data.HomeData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VenueEvent extends UtcEvent implements Serializable, CardData.CardDataProvider
{
	private static final long serialVersionUID = 8382331811780044193L;
	
	public String title, heading, image_url, icon_url, url, tickets_label, tickets_url, dow_time, month_short = "", day = "", deepLinkUrl;
	public String subVenue;
	public boolean has_tickets_link, is_home, show_time;
	public String id;
	public String tv, gameState, team, network;
	public Type type;
	public EventType event_type;
	public State state;
	public String result, short_result;
	public Opponent opponent;

	// To keep track of the game's loaded image
	public boolean thumb_loaded;
	private CardData data;
	public ArrayList<Button> buttons;

	public boolean is_feature;
	public boolean isLive;
	public boolean isExpired;
	public ScheduleGame game;
	public DetailType detail_type;
	public String description;
	public enum Type
	{
		EVENT, SCHEDULED_GAME, FINAL_GAME, DROP;

		/**
		 * Both "S" and any code not listed give SCHEDULED_GAME, so an unknown code is treated as a
		 * scheduled game.
		 */
		public static Type fromString(String t)
		{
			switch (t)
			{
				case "E":
					return EVENT;
				case "F":
					return FINAL_GAME;
				case "D":
					return DROP;
				case "S":
				default:
					return SCHEDULED_GAME;
			}
		}
	}

	public enum EventType
	{
		NFL, NHL, NBA, MLL, HOCKEY, BASKETBALL, SPECIAL, MLS, ALL, OTHERS, S, DROP;

		/**
		 * Codes are checked in order as exact, case-sensitive matches, so "nba" or an empty string
		 * falls through to SPECIAL; ALL and OTHERS are never produced here.
		 */
		public static EventType fromString(String et)
		{
			if(et.equals("NHL"))
			{
				return NHL;
			}
			else if(et.equals("NBA"))
			{
				return NBA;
			}
			else if(et.equals("NFL"))
			{
				return NFL;
			}
			else if(et.equals("MLL"))
			{
				return MLL;
			}
			else if(et.equals("H"))
			{
				return HOCKEY;
			}
			else if(et.equals("B"))
			{
				return BASKETBALL;
			}
			else if(et.equals("MLS"))
			{
				return MLS;
			}
			else if (et.equals("S"))
			{
				return S;
			}
			else if (et.equals("D"))
			{
				return DROP;
			}
			else{
				return SPECIAL;
			}
		}
	}

	public enum State
	{
		LIVE, EXPIRED, FUTURE, UNKNOWN;

		public static State fromString(String expr)
		{
			// Lower-casing with Locale.ROOT keeps the match independent of the device locale, so
			// "NotStarted" becomes "notstarted" and gives FUTURE; any other value gives UNKNOWN.
			expr = expr.toLowerCase(Locale.ROOT);
			switch (expr)
			{
				case "notstarted":
					return FUTURE;
				case "live":
					return LIVE;
				case "expired":
					return EXPIRED;
				default:
					return UNKNOWN;
			}
		}
	}
	
	public enum DetailType
	{
		WEB, NATIVE;

		public static DetailType fromString(String expr)
		{
			// Only "W" selects WEB; "N" and every other code give NATIVE.
			switch (expr)
			{
				case "W":
					return WEB;
				case "N":
					return NATIVE;
				default:
					return NATIVE;
			}
		}
	}

	/**
	 * This is a non-static inner class, so each Button holds a reference to its enclosing
	 * VenueEvent, and serializing a button also serializes that event.
	 */
	public class Button implements Serializable
	{
		public String Title;
		public String URL;
		public String imageUrl;
		public YCUrl ycUrl;

		public Button(Node node)
		{
			Title = node.getTextForChild("Title");
			// A "URL" child takes precedence over "Url"; when neither exists, URL stays null while
			// ycUrl is built from an empty string.
			if (node.hasChildWithName("URL"))
			{
				URL = node.getTextForChild("URL");
				ycUrl = new YCUrl(node.getTextForChild("URL"));
			}
			else if (node.hasChildWithName("Url"))
			{
				URL = node.getTextForChild("Url");
				ycUrl = new YCUrl(node.getTextForChild("Url"));

			}
			else
			{
				ycUrl = new YCUrl("");
			}

			imageUrl = node.getTextForChild("ImageURL");
		}
	}

	public VenueEvent(Node n) throws ParseException 
	{
		// The date field used below for the display strings is not set in this class, so it must
		// already hold the event time when super(n) returns.
		super(n);
		id = n.getAttributeWithName("Id");
		title = n.getAttributeWithName("Title");
		heading = n.getAttributeWithName("Heading");
		image_url = n.getTextForChild("ImageUrl");
		icon_url = n.getTextForChild("IconUrl");
		url = n.getTextForChild("Url");

		type = Type.fromString(n.getAttributeWithName("Type"));

		event_type = EventType.fromString(n.getAttributeWithName("EventType"));

		state = State.fromString(n.getAttributeWithName("State"));

		subVenue = n.getTextForChild("SubVenue");

		// Without a Description attribute, description stays null.
		if (n.hasAttributeWithName("Description"))
			description = HomeData.dateFormattedStringFromRawList(n.getAttributeWithName("Description"));

		// A Tickets child takes precedence, then TicketsDeepLinkUrl, then DeepLinkUrl; only the
		// Tickets branch sets has_tickets_link and tickets_label, so in the other cases they keep
		// false and null.
		if (n.hasChildWithName("Tickets"))
		{
			Node ticket_node = n.getChildWithName("Tickets");
			has_tickets_link = ticket_node.getBooleanAttributeWithName("HasLink");
			tickets_label = ticket_node.getAttributeWithName("Label");
			tickets_url = ticket_node.getTextForChild("Link");
		}
		else if (n.hasChildWithName("TicketsDeepLinkUrl"))
		{
			tickets_url =  n.getTextForChild("TicketsDeepLinkUrl");
		}
		else if (n.hasChildWithName("DeepLinkUrl"))
		{
			tickets_url =  n.getTextForChild("DeepLinkUrl");
		}

		team = n.getAttributeWithName("Team");
		is_home = n.getBooleanAttributeWithName("Home");
		network = n.getAttributeWithName("Network");
		result = n.getAttributeWithName("Result");
		short_result = n.getAttributeWithName("ShortResult");
		opponent = new Opponent(n.getChildWithName("Opponent"));

		show_time = n.getBooleanAttributeWithName("ShowTime");

		isLive = n.getBooleanAttributeWithName("IsLive");
		isExpired = n.getBooleanAttributeWithName("IsExpired");
		detail_type = DetailType.fromString(n.getAttributeWithName("DetailType"));

		// With Locale.US, "MMM" gives English abbreviations such as "Mar", and "d" gives the day
		// without padding, such as "7".
		SimpleDateFormat inFormat = new SimpleDateFormat("MMM", Locale.US);
		month_short = DateFormatter.formatDate(date, inFormat);
		inFormat = new SimpleDateFormat("d", Locale.US);
		day = DateFormatter.formatDate(date, inFormat);


		// The pattern yields text such as "Saturday 7:30 PM"; when ShowTime is false the time is
		// shown as "TBA" instead.
		if (show_time)
			dow_time = DateFormatter.formatDateCustom(date,"EEEE h':'mm a");
		else
			dow_time = "TBA";

		deepLinkUrl = n.getTextForChild("DeepLinkUrl");

		Node cardNode = n.getChildWithName("CardData");
		data = new CardData(cardNode);

		// buttons is never null; it stays empty when there is no Buttons child.
		buttons = new ArrayList<>();

		if (n.hasChildWithName("Buttons"))
		{
			Node buttonNode = n.getChildWithName("Buttons");
			for (Node bNode : buttonNode.getChildrenWithName("Button"))
			{
				buttons.add(new Button(bNode));
			}
		}
	}

	public VenueEvent(Node n, boolean is_feature) throws ParseException
	{
		this(n);
		this.is_feature = is_feature;
	}

	public VenueEvent(Node node, ScheduleGame game) throws ParseException
	{
		this(node);
		this.game = game;
	}

	@Override
	public CardData getCardData()
	{
		return data;
	}
}
