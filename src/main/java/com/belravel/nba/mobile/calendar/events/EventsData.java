/*
 * Builds a list of VenueEvent objects, one for each Event child under the node's Events child.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.util.ArrayList;

public class EventsData extends ArrayList<VenueEvent>{

	private static final long serialVersionUID = 1462175853180834296L;
	
	public VenueEvent feature;
	public EventsData(Node eventsNode)
	{
		// Capacity is preset to the number of Event children.
		super(eventsNode.getChildWithName("Events").countChildrenWithName("Event"));
		
		ArrayList<Node> eventNodesList = eventsNode.getChildWithName("Events").getChildrenWithName("Event");
		
		for(int i=0; i<eventNodesList.size(); i++)
		{
			// An event that throws ParseException is skipped, so the list can be shorter than the
			// node count.
			try {
				this.add(new VenueEvent(eventNodesList.get(i)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
