/*
 * Builds one bracket game from an XML game node. It reads the id, name, box-score flag and raw
 * timestamp, derives a calendar and display date and time strings from the ISO 8601 timestamp, and
 * builds the home team, away team and media image URL from child nodes.
 */
package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class BracketGame 
{
	public String id;
	public String name;
	public GregorianCalendar timestamp_cal;
	public String date_formatted;
	public String time_formatted;
	public String timestamp;
	public BracketTeam home;
	public BracketTeam away;
	public boolean disableBoxScore;
	public String image_url;
	
	public BracketGame(Node game_node)
	{
		id = game_node.getAttributeWithName("Id");
		name = game_node.getAttributeWithName("Name");
		disableBoxScore = game_node.getBooleanAttributeWithName("DisableBoxscore");
		timestamp = game_node.getTextForChild("Timestamp");
		try
		{
			// If parsing fails, both display strings are set to empty and timestamp_cal keeps its
			// default null, so readers of timestamp_cal must allow for null.
			Date game_date = DateFormatter.parseIso8601(timestamp);
			timestamp_cal = new GregorianCalendar();
			timestamp_cal.setTime(game_date);
			time_formatted = DateFormatter.formatTime(game_date, false);
			// The pattern gives an abbreviated weekday, a comma, the day number and a short month
			// name.
			date_formatted = DateFormatter.formatDate(game_date, new SimpleDateFormat("EEE',' d MMM"));
		}
		catch (ParseException ignore)
		{
			date_formatted = "";
			time_formatted = "";
		}
		home = new BracketTeam(game_node.getChildWithName("HomeTeam"));
		away = new BracketTeam(game_node.getChildWithName("AwayTeam"));
		// The image URL is read from the Item child under GameMedia.
		image_url = game_node.getChildWithName("GameMedia").getChildWithName("Item").getTextForChild("ImageUrl");
	}
}
