/*
 * Splits a seating node's Location children into two maps keyed by name. A location goes into
 * suites_map when SeatingLocation.is_suite is set and into sections_map otherwise.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The venue's seat locations by name: sections and suites,
 * e.g. {@code <Seating><Location Name="101" X=".." Y=".." Level="1"/><Location Name="S12" IsSuite="true" .../></Seating>}.
 */
public class Seating implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String NODE_LOC = "Location";

	public HashMap<String, SeatingLocation> sections_map;
	public HashMap<String, SeatingLocation> suites_map;

	public Seating(Node n)
	{
		sections_map = new HashMap<String, SeatingLocation>();
		suites_map = new HashMap<String, SeatingLocation>();
		for (Node loc : n.getChildrenWithName(NODE_LOC))
		{
			SeatingLocation location = new SeatingLocation(loc);
			// A repeated name replaces the earlier entry in the same map, while a section and a
			// suite can share a name because they sit in separate maps.
			if (location.is_suite)
				suites_map.put(location.name, location);
			else
				sections_map.put(location.name, location);
		}
	}
}
