/*
 * Indexes amenities by every lowercase prefix of each keyword, so a partially typed word looks up
 * the same amenities as the full word. Each keyword node names comma-separated amenity ids, which
 * are resolved against the given Amenities.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

public class Keywords extends HashMap<String,HashSet<Amenity>> implements Serializable
{	
	private static final long serialVersionUID = -3093044720122442369L;
	
	/**
	 * Keywords in document order with their original case; only the map keys are lowercased.
	 */
	private ArrayList<String> keywords;

	private static final String ATTR_NAME="Value", NODE_LOC="Locations", NODE_WORD="Keyword";

	public Keywords(Node n, Amenities a)
	{
		keywords = new ArrayList<String>();
		for (Node word : n.getChildrenWithName(NODE_WORD))
		{
			String wordName = word.getAttributeWithName(ATTR_NAME);
			keywords.add(wordName);
			
			String loc = word.getTextForChild(NODE_LOC);
			putSubstrings(wordName.toLowerCase(),getAmenities(loc,a));
		}
	}
	
	public ArrayList<String> getAllKeywords()
	{
		return keywords;
	}

	public ArrayList<Amenity> getList(String key)
	{
		// Returns a new list on each call, empty for an unknown key, so callers can change it
		// without altering the index.
		HashSet<Amenity> set = super.get(key);
		
		if(null==set) // Not found
			set = new HashSet<Amenity>();
		
		ArrayList<Amenity> list = new ArrayList<Amenity>();
		list.addAll(set);
		
		return list;
	}
	
	// Map every prefix of the word to the given amenities
	private void putSubstrings(String substring,ArrayList<Amenity> amenities)
	{		
		// "ATM" arrives as "atm" and adds its amenities under "a", "at" and "atm"; the sets merge
		// duplicates when keywords share a prefix, and an empty word adds nothing.
		for (int i=1; i<=substring.length(); i++)
		{
			String prefix = substring.substring(0,i);
			if(!super.containsKey(prefix))
			{
				HashSet<Amenity> set = new HashSet<Amenity>();

				super.put(prefix, set);
			}
			super.get(prefix).addAll(amenities);
		}
	}

	private static ArrayList<Amenity> getAmenities(String str, Amenities amenities)
	{
		ArrayList<Amenity> list = new ArrayList<Amenity>();

		StringTokenizer tok = new StringTokenizer(str,",");
		while (tok.hasMoreElements())
		{
			// Tokens are not trimmed, so " 12" must match an id that includes the space; ids
			// absent from Amenities are skipped.
			String locId = tok.nextToken();
			if (amenities.containsKey(locId))
				list.add(amenities.get(locId));
		}

		return list;
	}

	
	
}
