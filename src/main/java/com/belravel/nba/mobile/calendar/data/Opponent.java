package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;

/**
 * This class contains information about opponents
 * 
 *
 */
public class Opponent {
	/**
	 * Attributes missing from the node leave the matching field as whatever getAttributeWithName
	 * returns for an absent name.
	 */
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_TRI = "TriCode";

	/**
	 * The team's alphabetical abbreviation (i.e. CLE, NYK, GSW, LAS)
	 */
	public String tricode;

	/**
	 * The team's first name ("Cavaliers", "Knicks")
	 */
	public String name;

	/**
	 * The team's full name, which is the location followed by its first name ("Cleveland
	 * Cavaliers")
	 */
	public String fullName;

	/**
	 * <WINS>-<LOSSES> (i.e. 30-10)
	 */
	public String record;

	/**
	 * Creates a new team data from the provided node
	 * 
	 * @param n
	 *            that node from which to read information
	 */
	public Opponent(Node n) {
		tricode = n.getAttributeWithName(ATTR_TRI);
		name = n.getAttributeWithName(ATTR_NAME);
		// FullName and Record are read by literal name, not through constants like Name and
		// TriCode.
		fullName = n.getAttributeWithName("FullName");
		record = n.getAttributeWithName("Record");
	}
}
