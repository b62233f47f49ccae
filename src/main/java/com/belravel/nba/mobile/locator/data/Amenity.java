/*
 * Models one amenity as the list of its Location entries, parsed from a node's attributes and
 * children, with an optional food and beverage menu.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class Amenity extends ArrayList<Location> implements Serializable
{
	private static final long serialVersionUID = 1101639718288496056L;
	public static enum Type
	{
		EAT, MER, GUE, MED, MEN, WOM, ELE, STA, ATM, MET, ESC, TEL, FAM, UNI, WTR, SMK, ENT, WHL, RAM;
		
		/**
		 * Matching ignores case, so "atm" gives ATM; an unknown string falls back to EAT, and so
		 * does null, because its toUpperCase throws inside the try.
		 */
		public static Type fromString(String type)
		{
			Type theType;
			
			try
			{
				theType = Type.valueOf(type.toUpperCase());
			}
			catch (Exception e)
			{
				theType = Type.EAT;
			}
			
			return theType;
		}
	}
	
	public String id, name, imgUrl;
	public Type type;
	public ArrayList<String> food, beverages;
	
	private static final String ATTR_NAME="Name", ATTR_TYPE="Type", ATTR_ID="Id", NODE_LOC="Location", NODE_BEV="Beverages", NODE_FOOD="Food", NODE_IMG="ImageUrl";
	
	public Amenity(Node n)
	{
		super(n.countChildrenWithName(NODE_LOC));

		id = n.getAttributeWithName(ATTR_ID);
		name = n.getAttributeWithName(ATTR_NAME);

		type = Type.fromString(n.getAttributeWithName(ATTR_TYPE));
		
		imgUrl = n.getTextForChild(NODE_IMG);

		// FOOD child
		food = (n.hasChildWithName(NODE_FOOD)) ? n.getCSVTextForChild(NODE_FOOD) : new ArrayList<String>();

		// BEV child
		beverages = (n.hasChildWithName(NODE_BEV)) ? n.getCSVTextForChild(NODE_BEV) : new ArrayList<String>();

		// Locations are built last because each Location constructor copies name, id, type and
		// hasMenu() from this amenity, so those fields must already be set.
		for (Node loc : n.getChildrenWithName(NODE_LOC))
		{
			super.add(new Location(loc,this));
		}
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Amenity))
			return false;

		// Equality rests on id alone, ignoring name and locations.
		return ((Amenity) (o)).id.equals(this.id);
	}

	public boolean hasMenu()
	{
		return ((food.size() > 0) || (beverages.size() > 0));
	}

	/**
	 * Joins the sections of all locations with ", " in list order, e.g. sections 101 and 102 give
	 * "101, 102"; no locations gives an empty string.
	 */
	public String getAllSections()
	{
		if(super.size() == 0)
			return "";
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < super.size() - 1; i++)
		{
			sb.append(super.get(i).section);
			sb.append(", ");
		}

		return sb.append(super.get(super.size() - 1).section).toString();
	}
}
