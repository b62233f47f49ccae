package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Type representing some quick and dirty data about a game that is about to take place.
 */
public class Preview implements Serializable {

	/**
	 * Any change to the serialized fields should come with a new value here so stale instances are
	 * rejected.
	 */
	private static final long serialVersionUID = 0;

	private static final String ATTR_DATE = "Date";
	private static final String ATTR_TIME = "Time";
	private static final String ATTR_NETWORK = "Network";
	private static final String ATTR_LOC = "Location";
	private static final String ATTR_WEEK = "Week";
	
	public String date, time, network, location, week;

	/**
	 * Constructor, which uses the XML node to configure preliminary game data.
	 * 
	 * @param node		XML node containing preview data.
	 */
	public Preview(Node node)
	{
		// Every field is copied verbatim from the node's attributes; none is parsed or validated
		// here.
		date = node.getAttributeWithName(ATTR_DATE);
		time = node.getAttributeWithName(ATTR_TIME);
		network = node.getAttributeWithName(ATTR_NETWORK);
		location = node.getAttributeWithName(ATTR_LOC);
		week = node.getAttributeWithName(ATTR_WEEK);		
	}
}
