/*
 * Parses a team node into display fields: identity texts, win/loss record, push-notification
 * settings, division, recent results and stat sections. It also creates two box-score teams from
 * empty nodes that carry only this team's logo id. The nested SimpleStatSection and Stat classes
 * turn Stat children into name, short name and value triples.
 */
package com.belravel.nba.mobile.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;
import com.belravel.nba.mobile.standings.data.Division;

import java.util.ArrayList;
import java.util.List;

public class TeamData 
{
	public String fullName;
	public String ladderPosition;
	public String id;
	public String description;
	public String logoId;
	
	/**
	 * hasRecord stays true only when a Record child exists; won, lost and draw are left null
	 * otherwise.
	 */
	public boolean hasRecord = true;
	public String won;
	public String lost;
	public String draw;
	
	public boolean hasPushEnabled = false;
	public String pushValue;
	public String pushPrefix;
	
	public String triCode;
	
	public Division division;
	public List<String> last10Matches;
	public List<SimpleStatSection> simpleStatSections;
	public List<BoxScoreStatList> statsSections;
	
	public BoxScoreTeam homeTeam;
	public BoxScoreTeam awayTeam;
	
	public TeamData(Node rawData)
	{
		fullName = rawData.getTextForChild("FullName");
		ladderPosition = rawData.getTextForChild("LadderPosition");
		id = rawData.getTextForChild("Id");
		description = rawData.getTextForChild("Description");
		logoId = rawData.getTextForChild("LogoId");
		
		if(rawData.hasChildWithName("Record"))
		{
			Node recordNode = rawData.getChildWithName("Record");
			won = recordNode.getAttributeWithName("Won");
			lost = recordNode.getAttributeWithName("Lost");
			draw = recordNode.getAttributeWithName("Draw");
		}
		else
			hasRecord = false;
		
		if (rawData.hasChildWithName("PushSettings"))
		{
			DLog.v("PushSettings", "Got the child!");
			Node pushSettingsNode = rawData.getChildWithName("PushSettings");
			pushValue = pushSettingsNode.getAttributeWithName("Enabled");
			// Only the exact, case-sensitive text "true" enables push; "True" or "1" leaves it
			// disabled.
			if (pushValue.equals("true"))
			{
				// If it's true then hasPushEnabled = true
				hasPushEnabled = true;
			}
			else
			{
				// If the value is set to anything other than "true" -and "that's it"- 
				// Then default to false
				hasPushEnabled = false;
			}
			pushPrefix = pushSettingsNode.getAttributeWithName("PushTagPrefix");
		}
		else
		{
			hasPushEnabled = false;
		}
		
		
		triCode = rawData.getTextForChild("TriCode");
		Node last = rawData.getChildWithName("Last");

		// division stays null when the node has no Division child.
		if(rawData.hasChildWithName("Division"))
			division = new Division(rawData.getChildWithName("Division"));
		
		// The list is presized to the number of Result children but starts empty; one value per
		// result is then appended in order.
		last10Matches = new ArrayList<String>(last.countChildrenWithName("Result"));
		for(Node n : last.getChildrenWithName("Result"))
			last10Matches.add(n.getAttributeWithName("Value"));
		
		simpleStatSections = new ArrayList<SimpleStatSection>();
		for(Node n : rawData.getChildrenWithName("Section"))
			simpleStatSections.add(new SimpleStatSection(n));
		
		statsSections = new ArrayList<BoxScoreStatList>();
		for(Node n : rawData.getChildrenWithName("Stats"))
			statsSections.add(new BoxScoreStatList(n));
		
		// Both box-score teams start from empty nodes and get this team's logo id, so either side
		// shows the same logo.
		awayTeam = new BoxScoreTeam(new Node());
		homeTeam = new BoxScoreTeam(new Node());
		
		homeTeam.logoId = logoId;
		awayTeam.logoId = logoId;
	}

	public class SimpleStatSection
	{
		public Stat stat1;
		public Stat stat2;
		
		public SimpleStatSection(Node rawData)
		{
			List<Node> stats = rawData.getChildrenWithName("Stat");
			// A section needs at least two Stat children; with fewer, both stats are built from
			// empty nodes, and any beyond the second are ignored.
			if(stats.size() > 1)
			{
				stat1 = new Stat(stats.get(0));
				stat2 = new Stat(stats.get(1));
			}
			else
			{
				stat1 = new Stat(new Node());
				stat2 = new Stat(new Node());
			}
		}
	}
	
	public class Stat
	{
		public String name;
		public String shortName;
		public String value;
		
		public Stat(Node rawData)
		{
			name = rawData.getAttributeWithName("Name");
			shortName = rawData.getAttributeWithName("ShortName");
			value = rawData.getAttributeWithName("Value");
		}
	}

}
