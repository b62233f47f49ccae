/*
 * Builds one schedule entry from an XML game node. The constructor reads the node's attributes and
 * its Opponent, Team, Date, Tickets, Buttons, SecondaryButtons, CardData and Sponsor children into
 * public fields. It then derives display strings from the Date child's timestamp. The nested
 * Button type parses each button entry and resolves its colours against a Context when drawn.
 * Callers may later replace the team or set a section heading, and read the fields directly.
 */
package com.belravel.nba.mobile.schedule.data;

import android.content.Context;
import android.text.TextUtils;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScheduleGame implements CardData.CardDataProvider, Serializable {
	
	private static final long serialVersionUID = -4821337836768727997L;
	
	private static final String 
		NODE_OPPONENT = "Opponent",
		ATTR_ID = "Id",
		ATTR_DATE = "Date",
		ATTR_TIME = "Time",
		ATTR_NET = "Network",
		ATTR_RESULT = "Result",
		ATTR_TYPE = "Type",
		ATTR_NAME = "Name",
		ATTR_TRI = "TriCode",
		ATTR_HOME = "Home";

	public enum Type {
		SCHEDULED, FINAL, BYE, CURRENT;
		
		/**
		 * Maps S, B and C to their states; any other code, including an empty one, is treated as
		 * FINAL.
		 */
		public static Type fromString(String string) {
			if(string.equals("S")) return SCHEDULED;
			else if (string.equals("B")) return BYE;
			else if (string.equals("C")) return CURRENT;
			return FINAL;	
		}
	}
	
	public Type type;
	
	/**
	 * Raw attribute values plus strings derived in the constructor; week is read from the Label
	 * attribute and weekLabel from the Week attribute.
	 */
	public String
		id,
		date, 
		time,
		dateTime,
		time_formatted,
		timestamp,
		date_formatted,
		weekLabel,
		network,
		result,
		home_score,
		away_score,
		clock,
		quarter,
		quarterShortHand,
		radio,
		tv,
		scheduleHeader,
		resultToString,
		state,
		dateText,
		week;

	public Team team;
	
	/**
	 * home decides which side of a schedule row the opponent is drawn on; isTBA comes from the
	 * Date child, not the game node.
	 */
	public boolean home, isDefault,isTBA;
	
	public Opponent opponent;
	
	public Date dateObject;
	
	public boolean has_tickets_link;
	public String tickets_url; 
	public String tickets_label;
	public ArrayList<Button> buttons, secondaryButtons;
	private CardData cardData;
	
	public String gameSectionHeading;
	/**
	 * Opponent, Date, Tickets, CardData and Sponsor children are read without a presence check,
	 * while Team, Buttons and SecondaryButtons are optional.
	 */
	public ScheduleGame (Node node){

		
		Node opponent = node.getChildWithName(NODE_OPPONENT);
		this.opponent = new Opponent(opponent);
		
		if (node.hasChildWithName("Team")){
			this.team = new Team(node.getChildWithName("Team"));
		}
		
		this.home = node.getBooleanAttributeWithName(ATTR_HOME);
		
		this.type = Type.fromString(node.getAttributeWithName(ATTR_TYPE));
		this.id = node.getAttributeWithName(ATTR_ID);
		this.date = node.getAttributeWithName(ATTR_DATE);
		this.time = node.getAttributeWithName(ATTR_TIME);
		this.network = node.getAttributeWithName(ATTR_NET);
		this.tv = node.getAttributeWithName("TV");
		this.radio = node.getAttributeWithName("Radio");
		this.result = node.getAttributeWithName(ATTR_RESULT);
		this.home_score = node.getAttributeWithName("HomeScore");
		this.away_score = node.getAttributeWithName("AwayScore");
		this.clock = node.getAttributeWithName("Clock");
		this.quarter = node.getAttributeWithName("Quarter");
		this.resultToString = node.getAttributeWithName("WLT");
		this.quarterShortHand = node.getAttributeWithName("QuarterShorthand");
		this.scheduleHeader = node.getAttributeWithName("ScheduleHeader");
		this.venue = node.getAttributeWithName("Venue");
		this.state = node.getAttributeWithName("GameState");
		this.week = node.getAttributeWithName("Label");
		this.weekLabel = node.getAttributeWithName("Week");
		
		// The Date child carries the Timestamp parsed below, separate from the plain Date
		// attribute read above.
		Node thisdate = node.getChildWithName(ATTR_DATE);
		
		this.timestamp = thisdate.getAttributeWithName("Timestamp");
		this.dateTime = thisdate.getAttributeWithName("Time");
		this.dateText = thisdate.getAttributeWithName("Text");
		this.isTBA = thisdate.getBooleanAttributeWithName("IsTBA"); 		
		buttons = new ArrayList<Button>();
		secondaryButtons = new ArrayList<Button>();	
		
		// Formats the time, and the date as abbreviated weekday, comma, abbreviated month and day
		// number in US English; a header is generated only when the feed gave none.
		try {
			dateObject = DateFormatter.parseIso8601(timestamp);
			this.time_formatted = DateFormatter.formatTime(dateObject, false);
			this.date_formatted = DateFormatter.formatDate(dateObject, new SimpleDateFormat("EEE',' MMM d", Locale.US));
			
			if( TextUtils.isEmpty(scheduleHeader)){
				this.scheduleHeader = DateFormatter.formatDate(dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT_NO_YEAR);
			}
			
		} catch (ParseException e) {
			// On a parse failure dateObject stays null, the raw Time and Date attributes are shown
			// instead, and scheduleHeader keeps the feed's value.
			this.time_formatted = this.time;
			this.date_formatted = this.date;
		}
		
		Node tickets = node.getChildWithName("Tickets");
		this.has_tickets_link = tickets.getBooleanAttributeWithName("HasLink");
		this.tickets_url = tickets.getTextForChild("Link");
		this.tickets_label = tickets.getAttributeWithName("Label");
		// An empty feed label falls back to the fixed text.
		if (tickets_label.length() == 0) this.tickets_label = "BUY TICKETS";
		
		// Both button lists stay empty, not null, when their container is absent, so callers can
		// check size directly.
		if(node.hasChildWithName("Buttons")){
			for(Node buttonNode : node.getChildWithName("Buttons").getChildrenWithName("Button")){
				buttons.add(new Button(buttonNode));
			}
		}
		if(node.hasChildWithName("SecondaryButtons")){
			for(Node buttonNode : node.getChildWithName("SecondaryButtons").getChildrenWithName("Button")){
				secondaryButtons.add(new Button(buttonNode));
			}
		}
		
		cardData = new CardData(node.getChildWithName("CardData"));

		sponsorLabel = node.getChildWithName("Sponsor").getTextForChild("Label");
		sponsorImageUrl = node.getChildWithName("Sponsor").getTextForChild("ImageUrl");
		
	}
	public void setGameSectionHeading(String heading){
		this.gameSectionHeading = heading;
	}
	public void setTeam(Team t){
		team = t;
	}
	 /**
	  * venue comes from the Venue attribute, and the sponsor fields from the Sponsor child's Label
	  * and ImageUrl text.
	  */
	 public String venue,sponsorLabel, sponsorImageUrl;
	/**
	 * Class to contain info for a Schedule Button
	 */	
	public class Button implements Serializable{
		private static final long serialVersionUID = 3360825948108853252L;
		public String Title, URL, backgroudColor, textColor, imageUrl;
		public YCUrl ycUrl;
		public Button (  Node element){
			this.Title  = element.getTextForChild("Title");
			// A URL child is preferred over Url; when neither exists, URL and ycUrl both stay
			// null.
			if (element.hasChildWithName("URL")){
				this.URL = element.getTextForChild("URL");
				this.ycUrl = new YCUrl(element.getTextForChild("URL"));
			}else if (element.hasChildWithName("Url")){
				this.URL = element.getTextForChild("Url");
				this.ycUrl = new YCUrl(element.getTextForChild("Url"));
			}			
			this.imageUrl = element.getTextForChild("ImageURL");
			this.backgroudColor = element.getTextForChild("BackgroundColor");
			this.textColor = element.getTextForChild("TextColor");
			}
		/**
		 * Passes the stored hex string to UiUtils.colorFromHex along with the card background
		 * color resource.
		 */
		public int getButtonBGcolor(Context context){
			return UiUtils.colorFromHex(context,backgroudColor, R.color.cards_BG_color);
		}
		public int getButtonTextcolor(Context context){
			return UiUtils.colorFromHex(context,textColor, com.alletec.storyteller.R.color.cards_primary_text_color);		
		}
	}
	/**
	 * Returns the CardData built from the CardData child in the constructor.
	 */
	@Override
	public CardData getCardData() {
		return cardData;
	}


}
