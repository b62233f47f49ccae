/*
 * Parses one event's XML node into plain fields for the detail screen, and serves that event to
 * sharing through the ShareData getters. The constructor reads attributes and child text, parses
 * the start and end times, picks a ticket URL from several possible children, and builds the
 * action buttons. It is Serializable, so the activity can keep it in its saved-instance bundle.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Sharing reads only the id, title, image URL and social block through the four getters.
 */
public class EventDetailData implements Serializable, ShareData{

	private static final String NODE_ID = "Id";
	private static final String NODE_DATE = "Date";
	private static final String NODE_SOCIAL = "Social";
	private static final String NODE_SOCIAL_URL = "SocialUrl";

	private static final String NODE_HEAD = "Headline";
	private static final String NODE_STORY = "Story";
	private static final String NODE_IMG = "ImageUrl";
	private static final String NODE_AUTH = "Author";
    private static final String NODE_URL = "Url";

	public String id;
	public String title;
	public String description;
	public String info;

	public String date_formatted;
    public String time_formatted;
	public String endDateFormatted;
	public String endTimeFormatted;
    public String utc_string;
    public Date date;
	public Date endDate;
	public String endTimeString;
	public String iconUrl;
    public String imageUrl;
	public String infoUrl;
	public String cardsUrl;


	public String favKeyNode;
	public String favKeyValue;

	public String favoriteKey;
	public String ticketUrl;
	public String ticketLabel;
	public boolean hasTicketLink;
	public boolean show_time;
	public String dropEndsText;
	public String pushTag;
	public String pushSwitchCopy;
	
	/**
	 * Decides which state label, if any, the detail screen shows.
	 */
	public EventDetailData.State state;
	public String descriptionHtml;
	public String subVenue;

	public enum State {
		LIVE,
		EXPIRED,
		FUTURE,
		UNKNOWN;


		/**
		 * Matching is case-insensitive: "NotStarted" gives FUTURE and "LIVE" gives LIVE.
		 * Locale.ROOT keeps lowercasing independent of the device locale, and any other value
		 * gives UNKNOWN.
		 */
		public static State fromString(String s) {
			switch (s.toLowerCase(Locale.ROOT)) {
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
	
	/**
	 * A fixed UID lets saved bundles deserialize across builds while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5238252246546280856L;

	public ArrayList<Button> buttons;
	public SocialShareData social;

	public EventDetailData(Node root_node)
	{
		// Id, Date, Title, Description, EndTime and State are attributes; most of the other values
		// are child text.
		id = root_node.getAttributeWithName(NODE_ID);
		utc_string =  root_node.getAttributeWithName(NODE_DATE);

		social = new SocialShareData(root_node.getChildWithName(NODE_SOCIAL));

		title = root_node.getAttributeWithName("Title");
		description = root_node.getAttributeWithName("Description");
        endTimeString = root_node.getAttributeWithName("EndTime");
        state = State.fromString(root_node.getAttributeWithName("State"));
		iconUrl = root_node.getTextForChild("IconUrl");
        imageUrl = root_node.getTextForChild(NODE_IMG);
		infoUrl = root_node.getTextForChild(NODE_URL);
		cardsUrl = root_node.getTextForChild("CardsUrl");
		info = root_node.getTextForChild("MoreInfo");
		favoriteKey = root_node.getTextForChild("FavoriteKey");
		dropEndsText = root_node.getTextForChild("DropEndText");
		pushTag = root_node.getTextForChild("PushCategory");
		pushSwitchCopy = root_node.getTextForChild("PushSwitchCopy");
		descriptionHtml = root_node.getTextForChild("DetailHtml");
		subVenue = root_node.getTextForChild("SubVenue");

		// FavoriteKey names another child that holds the value: if its text is "TicketUrl",
		// favKeyValue is the text of the TicketUrl child. Without FavoriteKey, the Url child is
		// used.
		if (root_node.hasChildWithName("FavoriteKey")) {
			favKeyNode = root_node.getTextForChild("FavoriteKey");
			favKeyValue = root_node.getTextForChild(favKeyNode);
		} else {
			favKeyNode = "Url";
			favKeyValue = root_node.getTextForChild("Url");
		}
        // If parsing fails, date stays null and both strings are empty, and the activity then
        // hides its date views.
        try {
            date = DateFormatter.parseIso8601(this.utc_string);
            date_formatted = DateFormatter.formatDate(date, true);
            time_formatted = DateFormatter.formatTime(date, true);
        } catch(ParseException exc)
        {
            date_formatted = "";
            time_formatted = "";
        }

		// End time gets the same handling; endDate stays null when parsing fails.
		try {
			endDate = DateFormatter.parseIso8601(this.endTimeString);
			endDateFormatted = DateFormatter.formatDate(endDate, true);
			endTimeFormatted = DateFormatter.formatTime(endDate, true);
		} catch(ParseException exc)
		{
			endDateFormatted = "";
			endTimeFormatted = "";
		}
		show_time = root_node.getBooleanAttributeWithName("ShowTime");

        // The ticket URL comes from the first of these that exists: Tickets, TicketsDeepLinkUrl,
        // DeepLinkUrl, TicketUrl. Only Tickets sets a label and HasLink, so otherwise
        // hasTicketLink stays false.
        if (root_node.hasChildWithName("Tickets")) {
            Node ticketNode = root_node.getChildWithName("Tickets");
            hasTicketLink = ticketNode.getBooleanAttributeWithName("HasLink");
            ticketLabel = ticketNode.getAttributeWithName("Label");
            ticketUrl = ticketNode.getTextForChild("Link");
        } else if (root_node.hasChildWithName("TicketsDeepLinkUrl")) {
            ticketUrl = root_node.getTextForChild("TicketsDeepLinkUrl");
        } else if (root_node.hasChildWithName("DeepLinkUrl")) {
            ticketUrl = root_node.getTextForChild("DeepLinkUrl");
        } else if (root_node.hasChildWithName("TicketUrl")){
            ticketUrl = root_node.getTextForChild("TicketUrl");
        }

		// Never null; the list is empty when there is no Buttons child.
		buttons = new ArrayList<>();
		if (root_node.hasChildWithName("Buttons")) {
			ArrayList<Node> node_list = root_node.getChildWithName("Buttons").getChildrenWithName("Button");
			for(Node n : node_list) {
				buttons.add(new Button(n));

			}
		}
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public SocialShareData getSocial() {
		return social;
	}

	@Override
	public String getHeadline() {
		return title;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * One action button; ycUrl stays null when the node has neither URL child, and the activity
	 * then leaves the button without a click listener.
	 */
	public class Button implements Serializable{
        public String imageUrl;
		public String Title;
		public String URL;
		public YCUrl ycUrl;

		public Button(Node button) {
			Title = button.getTextForChild("Title");
			// The "URL" spelling is checked before "Url", so when both exist the uppercase one
			// wins.
			if (button.hasChildWithName("URL")) {
				URL = button.getTextForChild("URL");
				ycUrl = new YCUrl(button.getTextForChild("URL"));
			} else if (button.hasChildWithName("Url")){
				URL =  button.getTextForChild("Url");
				ycUrl = new YCUrl(button.getTextForChild("Url"));
			}
            imageUrl = button.getTextForChild("ImageURL");
		}
	}
}
