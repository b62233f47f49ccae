/*
 * Turns one game node from the scores XML into a Serializable model that a list reads through
 * ScoresRecyclerViewAdapter.Item getters. The Node constructor reads the id, TBA text, media,
 * state, venue, timestamp, both teams, two button lists and tickets info. The timestamp is turned
 * into display time and date strings. The second constructor builds an inline ad entry that sets
 * only ad and isInlineAd, so its team, button and media fields stay null. Each getter reads these
 * fields directly, and the row's isInlineAd decides which getters apply.
 */
package com.belravel.nba.mobile.gamestats.scores;

import android.text.TextUtils;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.recycler.ScoresRecyclerViewAdapter;
import com.belravel.nba.mobile.util.config.Config;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ScoresGame implements Serializable, ScoresRecyclerViewAdapter.Item {

	private static final long serialVersionUID = -1645593220660644186L;

	/**
	 * fromString maps "P" or "S" to PREVIEW and "F" to FINAL; any other string, such as "Q3" or an
	 * empty one, becomes CURRENT.
	 */
	public static enum GameState
	{ 
		PREVIEW, CURRENT, FINAL; 
		public static GameState fromString(String input)
		{
			if(input.equals("P") || input.equals("S"))
				return PREVIEW;
			else if(input.equals("F"))
				return FINAL;
			else return CURRENT;
		}
	}
	
	private static final String ATTR_ID = "Id";
	
	private static final String NODE_HOME = "HomeTeam";
	private static final String NODE_AWAY = "AwayTeam";
	private static final String NODE_LINE1 = "Line1";
	private static final String NODE_LINE2 = "Line2";
	
	public String game_id;
	public boolean isTBA;
	public String tBAText = "";
	public boolean isInlineAd;
	public AdsData.Ad ad;
	public boolean disableMatchCentre;	
	
	public GameState state;
	public String state_string;
	public String timestamp;
	public GregorianCalendar timestamp_cal;
    public String time_formatted;
	public String date_formatted;
	public String venue;
	public String venueCity;
	public String period;
	public String clock;
	
	public Team home_team;
	public Team away_team;

	public ArrayList<MediaItem> gameMedia;
	public List<BoxScoreData.HeadlineButton> gameButtons;
	public List<BoxScoreData.HeadlineButton> buttons;

	public AdsData.GameSponsor sponsor;

	private String ticketsUrl;
	private boolean hasTickets;
	private String ticketsLabel;
	private boolean hasButtons;

	public ScoresGame(Node node)
	{
		game_id = node.getAttributeWithName(ATTR_ID);

		this.isTBA = node.getBooleanChildWithName("IsTBA");
		if(isTBA)
		{
			this.tBAText = node.getTextForChild("TBAText");
			// A TBA game with empty TBAText shows "TBA".
			if(tBAText.equalsIgnoreCase("")) tBAText = "TBA";
		}
		this.disableMatchCentre = node.getBooleanChildWithName("DisableMatchcentre");

		gameMedia = new ArrayList<MediaItem>();
		if(node.hasChildWithName("GameMedia"))
		{
			for(Node child : node.getChildWithName("GameMedia").getChildrenWithName("Item"))
			{
				gameMedia.add(new MediaItem(child));
			}
		}

		this.state = GameState.fromString(node.getTextForChild("State"));
		this.state_string = node.getTextForChild("GameState");
		this.period = node.getTextForChild("Period");
		this.clock = node.getTextForChild("Clock");
		this.venue = node.getTextForChild("Venue");
		this.venueCity = node.getTextForChild("VenueCity");

		// Under the BigEastApp config, the timestamp comes from the Date child's Timestamp
		// attribute, falling back to the Timestamp child text when that attribute is empty.
		if (Config.isBigEastApp())
		{
			this.timestamp = node.getChildWithName("Date").getAttributeWithName("Timestamp");
			if (this.timestamp.equals(""))
			{
				this.timestamp = node.getTextForChild("Timestamp");
			}
		} else {
			this.timestamp = node.getTextForChild("Timestamp");
		}
		
		// If parsing fails, time and date become empty strings and timestamp_cal stays null.
		try
		{
			Date date = DateFormatter.parseIso8601(this.timestamp);
			timestamp_cal = new GregorianCalendar();
			timestamp_cal.setTime(date);
			time_formatted = DateFormatter.formatTime(date, false);
			// This pattern yields text such as "Sat, 5 Mar".
			date_formatted = DateFormatter.formatDate(date, new SimpleDateFormat("EEE',' d MMM"));
		} catch (ParseException e)
		{
			time_formatted = "";
			date_formatted = "";
		}
		// TBA replaces only the time; the parsed date is kept.
		if (this.isTBA)
		{
			time_formatted = tBAText;
		}
		
		// Two layouts are accepted. With Team and Opponent children, Team is home and Opponent is
		// away, and the game node's HomeScore and AwayScore overwrite each team's own Score.
		// Otherwise the HomeTeam and AwayTeam children keep their own Score attributes.
		if (node.hasChildWithName("Team") && node.hasChildWithName("Opponent")) 
		{
			home_team = new Team(node.getChildWithName("Team"));
			away_team = new Team(node.getChildWithName("Opponent"));
			
			home_team.score = node.getAttributeWithName("HomeScore");
			away_team.score = node.getAttributeWithName("AwayScore");
		} else {
			home_team = new Team(node.getChildWithName(NODE_HOME));
			away_team = new Team(node.getChildWithName(NODE_AWAY));
		}

		// Stays non-null even when empty, for game entries.
		gameButtons = new ArrayList<BoxScoreData.HeadlineButton>();
		Node button = node.getChildWithName("GameButtons");
		if (button != null && button.hasChildWithName("Button")) 
		{
			List<Node> buttons_nodes = button.getChildrenWithName("Button");
			for(Node bnode : buttons_nodes)
			{
				gameButtons.add(new BoxScoreData.HeadlineButton(bnode));
			}
			
			DLog.v("Added "+gameButtons.size()+" game buttons");
		}

		// hasButtons becomes true only when a Buttons child holds at least one Button; the
		// getButton getters use the first one.
		buttons = new ArrayList<BoxScoreData.HeadlineButton>();
		button = node.getChildWithName("Buttons");
		if (button != null && button.hasChildWithName("Button")) {
			List<Node> buttons_nodes = button.getChildrenWithName("Button");
			for(Node bnode : buttons_nodes)
			{
				buttons.add(new BoxScoreData.HeadlineButton(bnode));
			}
			
			DLog.v("Added "+buttons.size()+" buttons");
			hasButtons = true;
		}

		// Tickets button
		Node ticketsNode = node.getChildWithName("Tickets");
		// A game node without a Tickets child leaves the tickets fields at their defaults, so
		// no tickets link is shown.
		if (ticketsNode != null)
		{
			this.hasTickets = ticketsNode.getBooleanAttributeWithName("HasLink");
			this.ticketsLabel = ticketsNode.getAttributeWithName("Label");
			this.ticketsUrl = ticketsNode.getTextForChild("Link");
		}
	}

	public ScoresGame(AdsData.Ad ad, boolean isInlineAd) {
		this.ad = ad;
		this.isInlineAd = isInlineAd;
	}

	@Override
	public String getId() {
		return game_id;
	}

	@Override
	public boolean isInlineAd() {
		return this.isInlineAd;
	}

	@Override
	public boolean hasTicketsLink() {
		// Both HasLink and a non-empty link are needed; a missing Tickets child leaves both unset,
		// so this returns false.
		return hasTickets && !TextUtils.isEmpty(ticketsUrl);
	}

	@Override
	public String getTicketsLabel() {
		return this.ticketsLabel;
	}

	@Override
	public String getTicketsUrl() {
		return ticketsUrl;
	}

	@Override
	public boolean hasButtons() {
		return hasButtons;
	}

	@Override
	public String getButtonIcon() {
		// Returns null when there are no buttons or the first one is null.
		if (buttons.size() > 0 && buttons.get(0) != null)
			return buttons.get(0).ImageURL;

		return null;
	}

	@Override
	public String getButtonUrl() {
		if (buttons.size() > 0 && buttons.get(0) != null)
			return buttons.get(0).ycUrl.toStringUrl();
		
		return null;
	}

	@Override
	public String getButtonLabel() {
		if (buttons.size() > 0 && buttons.get(0) != null)
			return buttons.get(0).title;

		return null;
	}

	@Override
	public String getAdImageUrl() {
		return ad.image_url;
	}

	@Override
	public String getAdUrl() {
		return ad.clickthrough_url;
	}

	@Override
	public String getAdTitle() {
		return ad.title;
	}

	@Override
	public String getAdId() {
		return ad.id;
	}

	@Override
	public ArrayList<MediaItem> getMediaItems() {
		return this.gameMedia;
	}

	@Override
	public String getHomeTricode() {
		return home_team.triCode;
	}

	@Override
	public String getAwayTricode() {
		return away_team.triCode;
	}

	@Override
	public String getHomeScore() {
		return home_team.score;
	}

	@Override
	public String getAwayScore() {
		return away_team.score;
	}

	@Override
	public boolean isCurrentGame() {
		return state == GameState.CURRENT;
	}

	@Override
	public boolean isGamePreview() {
		return state == GameState.PREVIEW;
	}

	@Override
	public boolean isGameFinal() {
		return state == GameState.FINAL;
	}

	@Override
	public String getGameState() {
		// Returns the enum name, such as "FINAL", not the raw GameState text held in state_string.
		return this.state.name();
	}

	@Override
	public String getHomeTeamName() {
		return home_team.name;
	}

	@Override
	public String getAwayTeamName() {
		return away_team.name;
	}

	@Override
	public String getGameTime() {
		return time_formatted;
	}

	@Override
	public String getGameDate() {
		return date_formatted;
	}

	@Override
	public String getVenue() {
		return venue;
	}

	@Override
	public String getVenueCity() {
		return venueCity;
	}

	@Override
	public String getHomeTeamRecord() {
		return home_team.record;
	}

	@Override
	public String getAwayTeamRecord() {
		return away_team.record;
	}

	@Override
	public void setSponsor(AdsData.GameSponsor sponsor) {
		this.sponsor = sponsor;
	}

	@Override
	public AdsData.GameSponsor getSponsor() {
		return this.sponsor;
	}

	/**
	 * Lets listeners cast back to the game; ScoresActivity.onImageRetreived checks instanceof
	 * ScoresGame on this kind of object.
	 */
	@Override
	public Object getObject() {
		return this;
	}

	/**
	 * This and the getters below return fixed empty values for this kind of game.
	 */
	@Override
	public String getHomeScoreDetail() {
		return null;
	}

	@Override
	public String getAwayScoreDetail() {
		return null;
	}

	@Override
	public String getRoundText() {
		return null;
	}

	@Override
	public String getResult() {
		return null;
	}

	@Override
	public String getHomeLadderPosition() {
		return null;
	}

	@Override
	public String getAwayLadderPosition() {
		return null;
	}

	@Override
	public boolean isBye() {
		return false;
	}

	@Override
	public String getTVInfo() {
		return "";
	}
}
