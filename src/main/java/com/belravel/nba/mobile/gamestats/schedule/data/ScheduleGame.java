/*
 * Turns one Game node of the schedule XML into a flat record: opponent, teams, scores, venue,
 * broadcasters, ticket and media links, headline buttons, and date and time strings ready for
 * display. The constructor reads everything in one pass, but a bye stops it early, so most fields
 * of a bye keep their defaults. Type decides how the list adapter draws the row, and the card data
 * is exposed through CardDataProvider.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.data.Team;
import com.belravel.nba.mobile.util.config.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScheduleGame extends Event implements CardData.CardDataProvider
{
	private static final String ATTR_HOME = "Home";
	private static final String ATTR_RESULT = "Result";
	private static final String NODE_OPPONENT = "Opponent";
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_ID = "Id";
	private static final String ATTR_RADIO = "Radio";
	private static final String ATTR_TV = "TV";
    private static final String NODE_TEAM = "Team";
    private static final String ATTR_TYPE = "Type";
	
	public String opponent, opponentFull, opponentTriCode, opponentRecord, opponentLogoUrl, homeLogoUrl;
    public String round,sport, gameStateString;
    public Team team;
    public boolean disable_boxscore, home, is_clickable;
	public String homeScore, awayScore,homeScoreDetail,awayScoreDetail;

    public Type type;
	public String venue,venueCity,id,tv,radio,result,quarterShortHand,clock, opponentLadderPosition;
	public boolean has_tickets_link;
	public String scheduleHeader, tickets_label,tickets_url;
	public boolean isTBA = false;
	public String tBAText = "";

    public ArrayList<MediaItem> mediaList;
    public ArrayList<BoxScoreData.HeadlineButton> itemButton = new ArrayList<>();

    //Date and time inputs
    public String text_date, numeric_date, time;
    public Calendar timeStamp;
    public String date_formatted,time_formatted;
    public Date dateObject;
    public String broadcasts;

	private CardData cardData;
	
	public ScheduleGame(Node game) {
		super(game);

        Node teamNode = game.getChildWithName(NODE_OPPONENT);
        opponent = teamNode.getAttributeWithName(ATTR_NAME);
        opponentFull = teamNode.getAttributeWithName("FullName");
        opponentTriCode = teamNode.getAttributeWithName(ATTR_TRI);
        opponentRecord = teamNode.getAttributeWithName("Record");
        opponentLogoUrl = teamNode.getAttributeWithName("LogoUrl");
        opponentLadderPosition = teamNode.getAttributeWithName("LadderPosition");

        round= game.getAttributeWithName("Week");

        disable_boxscore = game.getBooleanAttributeWithName("DisableBoxscore");

        // An explicit Type attribute wins over GameState. A bye returns here, before the team,
        // tickets, media, date and card data are read, so for a bye those fields stay null, false
        // or empty and getCardData returns null.
        if(game.hasAttributeWithName(ATTR_TYPE)){
            type = Type.fromString(game.getAttributeWithName(ATTR_TYPE));
            if (type == Type.BYE) return;
        } else {
            type = Type.fromString(game.getAttributeWithName("GameState"));
        }

        team = new Team(game.getChildWithName("Team"));
        // Football rows are always clickable, and basketball rows only when the box score is not
        // disabled. Any other sport type is not clickable.
        is_clickable =  (team.sport_type.equals("football") || (team.sport_type.equals("basketball") && !disable_boxscore));

        // From here on, this local Node shadows the team field. Sport and home logo therefore come
        // from the XML node, while the field keeps the parsed Team.
        Node team = game.getChildWithName("Team");
        sport = team.getAttributeWithName("Name");
        homeLogoUrl = team.getAttributeWithName("LogoUrl");
        home = game.getBooleanAttributeWithName("Home");

        gameStateString = game.getAttributeWithName("GameState");
        homeScore = game.getAttributeWithName("HomeScore");
        awayScore = game.getAttributeWithName("AwayScore");
        homeScoreDetail = game.getAttributeWithName("HomeScoreDetail");
        awayScoreDetail = game.getAttributeWithName("AwayScoreDetail");
        venue = game.getAttributeWithName("Venue");
        venueCity = game.getAttributeWithName("VenueCity");
        id = game.getAttributeWithName(ATTR_ID);
        tv = game.getAttributeWithName("TV");
        radio = game.getAttributeWithName("Radio");
        result = game.getAttributeWithName(ATTR_RESULT);
        quarterShortHand = game.getAttributeWithName("QuarterShorthand");
        clock = game.getAttributeWithName("Clock");
        scheduleHeader =  game.getAttributeWithName("ScheduleHeader");

        Node buttons = game.getChildWithName("Buttons");
        // Each Button child becomes a HeadlineButton, which the adapter turns into the image or
        // text button on a scheduled row.
        if (buttons.hasChildren()) {
            for (Node button : buttons.getChildrenWithName("Button")) {
                itemButton.add(new BoxScoreData.HeadlineButton(button));
            }
        }

        Node tickets = game.getChildWithName("Tickets");
        has_tickets_link = tickets.getBooleanAttributeWithName("HasLink");
        tickets_label = tickets.getAttributeWithName("Label");
        tickets_url = tickets.getTextForChild("Link");

        mediaList = new ArrayList<MediaItem>();
        // GameMedia is optional; without it the list stays empty rather than null.
        if (game.hasChildWithName("GameMedia")) {
            for (Node item : game.getChildWithName("GameMedia").getChildrenWithName("Item")) {
                mediaList.add(new MediaItem(item));
            }
        }

        Node dateNode = game.getChildWithName("Date");
        // The flag is accepted from either attribute spelling on the Date node. Only when neither
        // is set is the game's IsTBA child checked, and in both places an empty label becomes TBA.
        isTBA = dateNode.getBooleanAttributeWithName("IsTba") || dateNode.getBooleanAttributeWithName("IsTBA");

        if (isTBA) {
            tBAText  = dateNode.getAttributeWithName("TBAText");
            if (tBAText.equalsIgnoreCase(""))
                tBAText = "TBA";
        } else {
            isTBA = game.getBooleanChildWithName("IsTBA");
            if (isTBA) {
                tBAText = game.getTextForChild("TBAText");
                if (tBAText.equalsIgnoreCase(""))
                    tBAText = "TBA";
            }
        }

        text_date = dateNode.getAttributeWithName("Text");
        numeric_date = dateNode.getAttributeWithName("Numeric");
        time = dateNode.getAttributeWithName("Time");

        String timestamp = dateNode.getAttributeWithName("Timestamp");

        // This starts at the current time and moves to the game time only when the timestamp
        // parses, so after a parse failure it still holds the moment of construction.
        timeStamp = Calendar.getInstance();

        SimpleDateFormat formatter;

        try {
            dateObject = DateFormatter.parseIso8601(timestamp);
            // Upper-cases the formatted time and removes every dot, so a formatted 7:30 p.m.
            // becomes 7:30 PM.
            time_formatted = DateFormatter.formatTime(dateObject, false).toUpperCase().replaceAll("\\.", "");
            // The AFL build puts the day before the month, so a date reads Sat, 5 Mar there and
            // Sat, Mar 5 otherwise, using the default locale.
            if (Config.isAFLApp())
                formatter = new SimpleDateFormat("EEE',' d MMM");
            else formatter = new SimpleDateFormat("EEE',' MMM d");
            date_formatted = formatter.format(dateObject);

            timeStamp.setTime(dateObject);
        } catch (ParseException e) {
            //If we can't parse the ISO 8601 String, fall back to the text values provided
            time_formatted = time;
            date_formatted = text_date;
        }

        //If the game is to-be-announced, replace the time with To Be Announced
        if (isTBA) {
            time_formatted = tBAText;
        }

        //Populate a string containing the broadcasters
        tv = game.getAttributeWithName(ATTR_TV);
        radio = game.getAttributeWithName(ATTR_RADIO);
        // Joins both with a bar, so TV A and radio B give A | B. With both empty, broadcasts stays
        // null.
        if(!tv.isEmpty() && !radio.isEmpty()){
            broadcasts = tv + " | " + radio;
        } else if(!tv.isEmpty()) {
            broadcasts = tv;
        } else if(!radio.isEmpty()){
            broadcasts = radio;
        }

		cardData = new CardData(game.getChildWithName("CardData"));
    }

	@Override
	public CardData getCardData() {
		return cardData;
	}

    /**
     * State of a game, parsed from the Type attribute or else from GameState.
     */
    public enum Type {
        CURRENT,
        SCHEDULED,
        FINAL,
        BYE;


        /**
         * Single letters match case-sensitively and full words ignore case, so S and scheduled
         * both give SCHEDULED, but s does not. Every unmatched value, including an empty one,
         * falls through to FINAL.
         */
        public static Type fromString(String type){
            if(type.equals("S") || type.equalsIgnoreCase("Scheduled")){
                return SCHEDULED;
            } else if(type.equals("C") || type.equalsIgnoreCase("Current")){
                return CURRENT;
            } else if(type.equals("B") || type.equalsIgnoreCase("Bye")){
                return BYE;
            } else { // anything else, e.g. F or Final
                return FINAL;
            }
        }
    }

}
