/*
 * Describes the user's seat: coordinates, radial, level, name and suite flag, read from a node,
 * copied from another seat, or built from a name alone. getLocationId forms the prefixed id for a
 * section or suite name.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class SeatingLocation implements Serializable 
{
	private static final long serialVersionUID = -8508936927876951192L;
	
	public static enum SeatingLocationType {SECTION, SUITE};
	
	public float x, y;
	public int radial;
	
	public int level;
	public String name;
	public boolean is_suite;
	/**
	 * Numeric form of name, e.g. "101" gives 101; a non-numeric or absent name gives 0.
	 */
	public int int_name;
	
	private static final String ATTR_NAME = "Name", ATTR_RAD = "Radial",
			ATTR_X = "X", ATTR_Y = "Y",
			ATTR_LEVEL = "Level",
			ATTR_SUITE = "IsSuite";
	
	public SeatingLocation(Node n)
	{
		x = n.getFloatAttributeWithName(ATTR_X, 0);
		y = n.getFloatAttributeWithName(ATTR_Y, 0);
		
		radial = n.getIntAttributeWithName(ATTR_RAD, -1);
		level = n.getIntAttributeWithName(ATTR_LEVEL, -1);
		name = n.getAttributeWithName(ATTR_NAME);
		is_suite = n.getBooleanAttributeWithName(ATTR_SUITE);
		
		
		
		int i_name; 
		
		try
		{
			i_name = Integer.parseInt(name);
		}
		catch(NumberFormatException nfe){
			i_name = 0;
		}
		
		int_name = i_name;
	}
	
	public SeatingLocation(SeatingLocation sloc)
	{
		x = sloc.x;
		y = sloc.y;
		
		radial = sloc.radial;
		level = sloc.level;
		
		name = sloc.name;
		is_suite = sloc.is_suite;
		int_name = sloc.int_name;
	}
	
	/**
	 * x, y, radial and level stay 0 here, and LocationComparator treats radial 0 as a valid
	 * bearing.
	 */
	public SeatingLocation(String name, int i_name, boolean is_suite)
	{
		this.name  = name;
		this.is_suite = is_suite;
		this.int_name = i_name;
	}
	
	public SeatingLocation()
	{
		name = "0";
		is_suite = false;
		int_name = 0;
	}
	
	public static String getLocationId(String request_name, SeatingLocationType type)
	{
		String location_id;
		
		switch (type)
		{
		case SECTION:
			
			location_id = "SEC_" + request_name;
		
			break;
			
		case SUITE:
		
			location_id = "SUI_" + request_name;
		
			break;
			
		default:
		
			// Unreached for the current constants, but needed so location_id is definitely
			// assigned; ("101", SECTION) gives "SEC_101".
			location_id = "";
		}
		
		return location_id;
	}
	
	
}
