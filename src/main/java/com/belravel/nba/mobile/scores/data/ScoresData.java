/*
 * Holds a week of scores as a list of Day objects in XML order, plus the week label and the
 * previous, current and next week ids used for paging.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * Scores data, modeled as a list of days.
 */
public class ScoresData extends ArrayList<Day> implements Serializable
{
	private static final long serialVersionUID = 2526710597050652177L;
	private static final String NODE_DAY = "Day";
	private static final String NODE_WEEK = "Week";
	
	public static class WeekData implements Serializable
	{	
		/**
		 * Previous and next are week ids for loading adjacent weeks, and an empty string means
		 * there is no such week.
		 */
		public String previous; 
		public String current; 
		public String next;
		
		public WeekData(Node node)
		{
			this.previous = node.getTextForChild("Previous"); 
			this.current = node.getTextForChild("Current"); 
			this.next = node.getTextForChild("Next"); 
		}
	}
	
	public String week;
	public WeekData weeks;
	
	public ScoresData(Node node)
	{
		// Presizes the list to the number of Day children before adding them.
		super(node.countChildrenWithName(NODE_DAY));

		week = node.getTextForChild(NODE_WEEK);
		weeks = new WeekData(node.getChildWithName("Weeks"));
	
		for (Node dayNode : node.getChildrenWithName(NODE_DAY))
		{
			super.add(new Day(dayNode));
	    }
	}
}
